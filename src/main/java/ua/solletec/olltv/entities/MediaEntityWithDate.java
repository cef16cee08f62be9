/*
 * Adds a time window to a media entity for scheduled programmes: subclasses supply start and stop
 * dates plus name, description, DVR flag and a now value, and this class builds on them. It
 * formats the start time as two-digit hours and minutes and decides whether the programme is
 * airing by comparing the window with the current time.
 */
package ua.solletec.olltv.entities;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.util.Date;

public abstract class MediaEntityWithDate extends MediaEntity {
    private static final String TAG = "MediaEntityWithDate";

    /**
     * Catalogue id of the programme, mapped from the server's FK_catalog key.
     */
    @SerializedName("FK_catalog")
    protected int programCatalogId;

    public MediaEntityWithDate() {
        super();
    }

    public abstract String getName();

    public abstract String getDescription();

    public abstract Date getStartDate() throws ParseException;

    public abstract Date getStopDate() throws ParseException;

    public abstract boolean isDvr();

    public abstract Integer getNow();

    /**
     * Pads single digits so 9 hours and 5 minutes give "09:05"; a ParseException from getStartDate
     * is passed on to the caller.
     */
    public String getStartHoursAndMinutes() throws ParseException {
        Date date = getStartDate();
        return formatZeroHours(String.valueOf(date.getHours()))
                + ":" +
                formatZeroMinutes(String.valueOf(date.getMinutes()));
    }

    public int getProgramCatalogId() {
        return programCatalogId;
    }
    public void setProgramCatalogId(int programCatalogId) {
        this.programCatalogId = programCatalogId;
    }

    private String formatZeroMinutes(String minutes) {
        if (minutes != null && minutes.length() == 1) {
            minutes = "0" + minutes;
        }
        return minutes;
    }

    private String formatZeroHours(String hours) {
        if (hours != null && hours.length() == 1) {
            hours = "0" + hours;
        }
        return hours;
    }

    /**
     * Live only while start <= now < stop; if either date is null, or parsing throws, it logs the
     * error and returns false.
     */
    public boolean isOnline() {
        boolean isLive = false;
        Date startTime;
        boolean hasLinkDate;
        try {
            startTime = getStartDate();
            Date stopDate = getStopDate();
            hasLinkDate = stopDate != null && startTime != null;

            if (hasLinkDate) {
                Date now = new Date();
                isLive = stopDate.compareTo(now) > 0;
                if (isLive) {
                    isLive = startTime.compareTo(now) <= 0;
                }
            }
        } catch (ParseException e) {
            Log.e(TAG, "Cant get Date for channel " + getId(), e);
        }
        return isLive;
    }

    /**
     * DVR availability is checked first, so a DVR programme counts without any date parsing.
     */
    public boolean isDvrOrOnline() {
        return isDvr() || isOnline();
    }
}
