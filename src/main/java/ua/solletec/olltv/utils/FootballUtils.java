/*
 * Turns a live football match's status and server-reported elapsed time into a match clock, in
 * minutes or seconds, or into display text. Every public path first checks that the broadcast is
 * live and that the status id lies strictly between NotStarted and Ended. Only the four playing
 * periods (first half, second half and both extra-time halves) produce a clock; other live
 * statuses give 0 or a localized status label. The clock is corrected by a clock difference stored
 * in the "UTK.TV.PREFS.FILE" preferences under "prefs.time.diff", shifted by the time already
 * played before the current period and capped at that period's end.
 */
package ua.solletec.olltv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.ParseException;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.football.status.FootballStatus;

public class FootballUtils {

    /**
     * Status labels are looked up at matchStatusId - 120, so the order of these eleven entries
     * must follow the status ids counting up from 120.
     */
    private static final int MATCH_STATUSES[] = {R.string.not_started, R.string.first_half, R.string.second_half, R.string.halftime,
            R.string.awaiting_extra_time, R.string.extra_time_halftime, R.string.awaiting_penalties, R.string.first_extra_time, R.string.second_extra_time,
            R.string.penalties, R.string.ended};

    /**
     * Returns the clock in whole minutes, or 0 when the match is not live, is not in a playing
     * period, or has a blank passed time.
     */
    public static int getMatchPassedTime(Context context, FootballMatch match) {
        SharedPreferences prefs = context.getSharedPreferences("UTK.TV.PREFS.FILE", 0);
        // The stored difference is in seconds, since the seconds variant subtracts it unchanged.
        // Here it is divided by 60 with integer truncation, so a 119 second difference removes 1
        // minute.
        final int timeDelta = (int) prefs.getLong("prefs.time.diff", 0);

        final int matchStatusId = match.getStatusId();

        if (!match.isTranslationLive() ||
                matchStatusId <= FootballStatus.NotStarted.id() ||
                matchStatusId >= FootballStatus.Ended.id()) {
            return 0;
        }

        boolean isAfterFirstHalf = matchStatusId == FootballStatus.FirstHalf.id();
        boolean isAfterSecondHalf = matchStatusId == FootballStatus.SecondHalf.id();
        boolean isAfterFirstExtraTime = matchStatusId == FootballStatus.FirstExtraTime.id();
        boolean isAfterSecondExtraTime = matchStatusId == FootballStatus.SecondExtraTime.id();

        if (!isAfterFirstHalf && !isAfterSecondHalf && !isAfterFirstExtraTime && !isAfterSecondExtraTime) {
            return 0;
        }

        if (match.hasBlankPassedTime()) {
            return 0;
        }

        int passedTime;

        try {
            passedTime = (int) match.getPassedTime();
        } catch (ParseException p) {
            // An unparsable time is treated as 1 minute and still goes through the correction and
            // offset steps below.
            passedTime = 1;
        }

        // A zero reading returns 1 straight away, before the delta and the period offset are
        // applied.
        if (passedTime==0) {
            return 1;
        }

        // Example: 10 minutes into the period with a 120 second delta gives 10 - 2 + 1 = 9; in the
        // second half that becomes 9 + 45 = 54, below the cap of 90.
        passedTime = passedTime - timeDelta / 60 + 1;

        // Later periods are only capped from above; the first half alone is also clamped from
        // below, to the range 1..45.
        if (isAfterSecondHalf) {
            int secondHalfLength = 90;
            passedTime += 45;

            if (passedTime > secondHalfLength) {
                passedTime = secondHalfLength;
            }
        } else if (isAfterFirstExtraTime) {
            int firstExtraTimeLength = 105;
            passedTime += 90;

            if (passedTime > firstExtraTimeLength) {
                passedTime = firstExtraTimeLength;
            }
        } else if (isAfterSecondExtraTime) {
            int secondExtraTimeLength = 120;
            passedTime += 105;

            if (passedTime > secondExtraTimeLength) {
                passedTime = secondExtraTimeLength;
            }
        } else {
            if (passedTime <= 1) {
                passedTime = 1;
            } else if (passedTime > 45) {
                passedTime = 45;
            }
        }

        return passedTime;
    }

    /**
     * Follows the same steps as getMatchPassedTime, but in seconds: 60 plays the part of 1 minute,
     * and the offsets and caps are 2700, 5400, 6300 and 7200 seconds.
     */
    public static int getMatchPassedTimeSeconds(Context context, FootballMatch match) {
        SharedPreferences prefs = context.getSharedPreferences("UTK.TV.PREFS.FILE", 0);
        final int timeDelta = (int) prefs.getLong("prefs.time.diff", 0);

        final int matchStatusId = match.getStatusId();

        if (!match.isTranslationLive() ||
                matchStatusId <= FootballStatus.NotStarted.id() ||
                matchStatusId >= FootballStatus.Ended.id()) {
            return 0;
        }

        boolean isAfterFirstHalf = matchStatusId == FootballStatus.FirstHalf.id();
        boolean isAfterSecondHalf = matchStatusId == FootballStatus.SecondHalf.id();
        boolean isAfterFirstExtraTime = matchStatusId == FootballStatus.FirstExtraTime.id();
        boolean isAfterSecondExtraTime = matchStatusId == FootballStatus.SecondExtraTime.id();

        if (!isAfterFirstHalf && !isAfterSecondHalf && !isAfterFirstExtraTime && !isAfterSecondExtraTime) {
            return 0;
        }

        if (match.hasBlankPassedTime()) {
            return 0;
        }

        int passedTime;

        try {
            passedTime = (int) match.getPassedTimeSeconds();
        } catch (ParseException p) {
            // A parse failure falls back to 60 seconds, which is then corrected and offset like a
            // real reading.
            passedTime = 60;
        }

        if (passedTime==0) {
            return 60;
        }

        // The delta is subtracted in seconds here. Example: 600 seconds with a 30 second delta
        // gives 600 - 30 + 60 = 630; in the first extra-time half that becomes 630 + 5400 = 6030,
        // under the 6300 cap.
        passedTime = passedTime - timeDelta + 60;

        if (isAfterSecondHalf) {
            int secondHalfLength = 5400;
            passedTime += 2700;

            if (passedTime > secondHalfLength) {
                passedTime = secondHalfLength;
            }
        } else if (isAfterFirstExtraTime) {
            int firstExtraTimeLength = 6300;
            passedTime += 5400;

            if (passedTime > firstExtraTimeLength) {
                passedTime = firstExtraTimeLength;
            }
        } else if (isAfterSecondExtraTime) {
            int secondExtraTimeLength = 7200;
            passedTime += 6300;

            if (passedTime > secondExtraTimeLength) {
                passedTime = secondExtraTimeLength;
            }
        } else {
            if (passedTime <= 60) {
                passedTime = 60;
            } else if (passedTime > 2700) {
                passedTime = 2700;
            }
        }

        return passedTime;
    }

    /**
     * Builds the text shown for a match. It returns the formatted start time when the match is not
     * live, a status label for live non-playing statuses, and an empty string for a zero passed
     * time. Otherwise it returns "<minutes> <min>", computed as in getMatchPassedTime. Parse
     * errors from the match's time fields are passed on to the caller instead of being replaced.
     */
    public static String getMatchStatusText(Context context, FootballMatch match, boolean isFutureTimeWithMonth) throws ParseException{
        SharedPreferences prefs = context.getSharedPreferences("UTK.TV.PREFS.FILE", 0);
        final long timeDelta = prefs.getLong("prefs.time.diff", 0);

        final int matchStatusId = match.getStatusId();

        if (!match.isTranslationLive() ||
                matchStatusId <= FootballStatus.NotStarted.id() ||
                matchStatusId >= FootballStatus.Ended.id()) {
            if (isFutureTimeWithMonth) {
                return match.getFormattedWebStartWithMonth(context);
            } else {
                return match.getFormattedWebStart();
            }
        }

        boolean isAfterFirstHalf = matchStatusId == FootballStatus.FirstHalf.id();
        boolean isAfterSecondHalf = matchStatusId == FootballStatus.SecondHalf.id();
        boolean isAfterFirstExtraTime = matchStatusId == FootballStatus.FirstExtraTime.id();
        boolean isAfterSecondExtraTime = matchStatusId == FootballStatus.SecondExtraTime.id();

        if (!isAfterFirstHalf && !isAfterSecondHalf && !isAfterFirstExtraTime && !isAfterSecondExtraTime) {
            // Halftime, awaiting penalties and similar live statuses show their label instead of a
            // clock.
            return context.getString(MATCH_STATUSES[matchStatusId - 120]);
        }

        if (match.hasBlankPassedTime()) {
            return context.getString(MATCH_STATUSES[matchStatusId - 120]);
        }

        // Unlike the int variant, a zero reading yields an empty string rather than 1 minute.
        if (match.getPassedTime()==0) {
            return "";
        }

        // The delta stays a long here. The result then follows the same offsets and caps as
        // getMatchPassedTime, so 54, for example, becomes "54 " followed by the min string.
        long passedTime = match.getPassedTime() - (timeDelta / 60) + 1;

        if (isAfterSecondHalf) {
            long secondHalfLength = 90;
            passedTime += 45;

            if (passedTime > secondHalfLength) {
                passedTime = secondHalfLength;
            }
            return getMatchTime(passedTime, context);
        } else if (isAfterFirstExtraTime) {
            long firstExtraTimeLength = 105;
            passedTime += 90;

            if (passedTime > firstExtraTimeLength) {
                passedTime = firstExtraTimeLength;
            }
            return getMatchTime(passedTime, context);
        } else if (isAfterSecondExtraTime) {
            long secondExtraTimeLength = 120;
            passedTime += 105;

            if (passedTime > secondExtraTimeLength) {
                passedTime = secondExtraTimeLength;
            }
            return FootballUtils.getMatchTime(passedTime, context);
        }

        if (passedTime <= 1) {
            passedTime = 1;
        } else if (passedTime > 45) {
            passedTime = 45;
        }

        return FootballUtils.getMatchTime(passedTime, context);
    }

    /**
     * Formats an already computed clock, such as the result of getMatchPassedTime, without reading
     * preferences, correcting it or clamping it. A start-time parse failure is logged and gives an
     * empty string.
     */
    public static String getMatchStatusText(Context context, FootballMatch match, long passedTime) {
        final int matchStatusId = match.getStatusId();

        String statusText;

        if (!match.isTranslationLive() || matchStatusId <= FootballStatus.NotStarted.id() || matchStatusId >= FootballStatus.Ended.id()) {
            try {
                statusText = match.getFormattedWebStart();
            } catch (ParseException p) {
                Log.e("FootballUtils", "can not parse FormatedWebStart", p);
                statusText = "";
            }
        } else {
            boolean isAfterFirstHalf = matchStatusId == FootballStatus.FirstHalf.id();
            boolean isAfterSecondHalf = matchStatusId == FootballStatus.SecondHalf.id();
            boolean isAfterFirstExtraTime = matchStatusId == FootballStatus.FirstExtraTime.id();
            boolean isAfterSecondExtraTime = matchStatusId == FootballStatus.SecondExtraTime.id();
            if (isAfterFirstHalf || isAfterSecondHalf || isAfterFirstExtraTime || isAfterSecondExtraTime) {
                if (match.hasBlankPassedTime()) {
                    statusText = context.getString(MATCH_STATUSES[matchStatusId - 120]);
                } else {
                    statusText = getMatchTime(passedTime, context);
                }
            } else {
                statusText = context.getString(MATCH_STATUSES[matchStatusId - 120]);
            }
        }

        return statusText;
    }

    /**
     * Joins the number, a space and the localized R.string.min text, so 54 becomes "54 " plus that
     * text.
     */
    public static String getMatchTime(long passedTime, Context context) {
        return String.valueOf(passedTime) + " " + context.getString(R.string.min);
    }
}
