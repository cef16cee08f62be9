package ua.solletec.olltv.entities;

/**
 * A span of time split for a countdown: whole days, whole hours (all of them, not only those
 * past the days), and the minutes and seconds past the hours.
 */
public class DetailedDate {

    private int mDays;
    private int mHours;
    private int mMinutes;
    private int mSeconds;

    public DetailedDate() {
    }

    public DetailedDate(int days, int hours, int minutes, int seconds) {
        mDays = days;
        mHours = hours;
        mMinutes = minutes;
        mSeconds = seconds;
    }

    public int getDays() {
        return mDays;
    }

    public int getHours() {
        return mHours;
    }

    public int getMinutes() {
        return mMinutes;
    }

    public int getSeconds() {
        return mSeconds;
    }
}
