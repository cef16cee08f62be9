/* Stand-in for Crashlytics Answers (not served by the registry): takes the events and only logs them. */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final String TAG = "Answers";
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.d(TAG, "logCustom " + event);
    }

    public void logPurchase(PurchaseEvent event) {
        Log.d(TAG, "logPurchase " + event);
    }
}
