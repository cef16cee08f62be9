package ua.solletec.olltv.utils;

import com.crashlytics.android.Crashlytics;

/**
 * Reports errors the program recovers from to the crash reporter.
 */
public final class ErrorUtils {

    private ErrorUtils() {
    }

    public static void reportNonFatal(Throwable throwable) {
        Crashlytics.getInstance().core.logException(throwable);
    }
}
