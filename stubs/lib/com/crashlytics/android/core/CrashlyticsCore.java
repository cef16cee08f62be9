/* Stand-in for the Crashlytics core (not served by the registry): keys and caught exceptions go to the log only. */
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {
    private static final String TAG = "Crashlytics";

    public void setInt(String key, int value) {
        Log.d(TAG, "setInt " + key + " = " + value);
    }

    public void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }
}
