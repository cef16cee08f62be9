package ua.solletec.olltv.utils

import android.content.Context
import ua.solletec.olltv.R
import ua.solletec.olltv.entities.DetailedDate
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Date helpers. The server sends programme times as GMT text without a zone. Server-to-device
 * clock offsets are in seconds, positive when the device clock runs ahead (as stored under
 * "prefs.time.diff").
 */
object DateUtils {

    private const val MILLIS_IN_SECOND = 1000L

    /**
     * Milliseconds to add to a server time parsed in the device's zone so that it gives the right
     * instant: the device zone's current offset from GMT.
     */
    @JvmStatic
    val gsmOfset: Int
        get() = TimeZone.getDefault().getOffset(System.currentTimeMillis())

    /**
     * Milliseconds from now until a subscription ends, by the server's clock.
     *
     * @param nowMillis the device time
     * @param endSeconds the end, in server seconds
     * @param diffSeconds the device clock's lead over the server
     */
    @JvmStatic
    fun getMillisecondsLeftSubscription(nowMillis: Long, endSeconds: Long, diffSeconds: Long): Long =
            endSeconds * MILLIS_IN_SECOND - (nowMillis - diffSeconds * MILLIS_IN_SECOND)

    /**
     * A span as whole days when it is at least hoursLimit hours, else as whole hours, with the
     * unit word ("3 days", "20 hours"). A duration (isDuration, such as a purchase period) is
     * rounded up to the next whole unit; time left is rounded down.
     */
    @JvmStatic
    fun secondsToDaysOrHours(seconds: Long, hoursLimit: Int, isDuration: Boolean, context: Context): String {
        val hours = TimeUnit.SECONDS.toHours(seconds)
        return if (hours >= hoursLimit) {
            val days = wholeUnits(seconds, TimeUnit.DAYS.toSeconds(1), isDuration)
            "$days ${context.resources.getQuantityString(R.plurals.prurals_days, days)}"
        } else {
            val wholeHours = wholeUnits(seconds, TimeUnit.HOURS.toSeconds(1), isDuration)
            "$wholeHours ${context.resources.getQuantityString(R.plurals.prurals_hours, wholeHours)}"
        }
    }

    private fun wholeUnits(seconds: Long, unit: Long, roundUp: Boolean): Int =
            (if (roundUp) (seconds + unit - 1) / unit else seconds / unit).toInt()

    /**
     * The word for a number of minutes, by its last digits: 1, 21, 31... take the first form,
     * 2-4, 22-24... the second, the rest (and 11-14) the third.
     */
    @JvmStatic
    fun getMinutesStringRes(minutes: Long): Int {
        val lastTwo = minutes % 100
        val last = minutes % 10
        return when {
            lastTwo in 11..14 -> R.string.date_minutes_3
            last == 1L -> R.string.date_minutes_1
            last in 2..4 -> R.string.date_minutes_2
            else -> R.string.date_minutes_3
        }
    }

    /**
     * The month's name (as after a day number) for its two-digit number, "01" to "12".
     */
    @JvmStatic
    fun monthIntToString(context: Context, month: String): String =
            context.resources.getStringArray(R.array.date_months)[month.toInt() - 1]

    /**
     * The weekday's name for a Calendar.DAY_OF_WEEK value.
     */
    @JvmStatic
    fun dayOfWeekToString(context: Context, dayOfWeek: Int): String =
            context.resources.getStringArray(R.array.date_week_days)[dayOfWeek - Calendar.SUNDAY]

    /**
     * "Today", "Tomorrow" or "Yesterday" for a date on one of those days, else an empty string.
     */
    @JvmStatic
    fun dayRelatedToCurrent(context: Context, date: Date, now: Date): String =
            when (daysBetween(now, date)) {
                0 -> context.getString(R.string.date_today)
                1 -> context.getString(R.string.date_tomorrow)
                -1 -> context.getString(R.string.date_yesterday)
                else -> ""
            }

    /**
     * A date as day, month and weekday ("5 March, Friday"), led by "Today", "Tomorrow" or
     * "Yesterday" when withDayLabel is set and the date falls on one of those days.
     */
    @JvmStatic
    fun convertDate(context: Context, date: Date, now: Date, withDayLabel: Boolean): String {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val month = context.resources.getStringArray(R.array.date_months)[calendar.get(Calendar.MONTH)]
        val weekDay = dayOfWeekToString(context, calendar.get(Calendar.DAY_OF_WEEK))
        val label = if (withDayLabel) dayRelatedToCurrent(context, date, now) else ""
        return (if (label.isEmpty()) "" else "$label, ") + "$day $month, $weekDay"
    }

    /**
     * Whether the second calendar's day is the first one's day or later.
     */
    @JvmStatic
    fun isTodayOrFuture(today: Calendar, other: Calendar): Boolean = daysBetween(today.time, other.time) >= 0

    /**
     * Milliseconds from now until start, by the server's clock (diffSeconds: the device clock's
     * lead). Negative once start has passed.
     */
    @JvmStatic
    fun getTimeDiff(start: Date, diffSeconds: Long): Long =
            start.time - (System.currentTimeMillis() - diffSeconds * MILLIS_IN_SECOND)

    /**
     * The time left until start, diff milliseconds, split for a countdown.
     */
    @JvmStatic
    fun getElapsedTimeWithDiff(start: Date, diff: Long): DetailedDate {
        val left = if (diff < 0) 0 else diff
        return DetailedDate(
                TimeUnit.MILLISECONDS.toDays(left).toInt(),
                TimeUnit.MILLISECONDS.toHours(left).toInt(),
                (TimeUnit.MILLISECONDS.toMinutes(left) % 60).toInt(),
                (TimeUnit.MILLISECONDS.toSeconds(left) % 60).toInt())
    }

    /**
     * A clock part with two digits: 5 gives "05".
     */
    @JvmStatic
    fun addZeroToTime(value: Int): String = String.format("%02d", value)

    private fun daysBetween(from: Date, to: Date): Int {
        val a = dayStart(from)
        val b = dayStart(to)
        return Math.round((b - a) / TimeUnit.DAYS.toMillis(1).toDouble()).toInt()
    }

    private fun dayStart(date: Date): Long {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }
}
