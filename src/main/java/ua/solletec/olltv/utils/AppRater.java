/*
 * Decides whether to show the rating dialog from two values in a private preferences file: a
 * cancel flag and a counter.
 */
package ua.solletec.olltv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.RateDialog;

public class AppRater {

    private static final String TAG = AppRater.class.getCanonicalName();
    public static final String RATE_KEY = "RATE.KEY";
    public static final String CANCEL_KEY = "CANCEL.KEY";

    private Context mContext;

    public AppRater(Context mContext) {
        this.mContext = mContext;
    }

    public void showPopupIfNeeded() {
        SharedPreferences prefs = mContext.getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mContext.getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE).edit();
        boolean cancelled = prefs.getBoolean(CANCEL_KEY, false);
        int rateCount = prefs.getInt(RATE_KEY, 0);
        Log.d(TAG, String.valueOf(rateCount) + "  " + cancelled);
        // Once cancelled, the dialog is never shown again and the counter is left unchanged.
        if (cancelled) {
            return;
        }
        // At a count of 5 or more the dialog is shown and the counter reset to 0, so a stored 7
        // becomes 0 after one showing.
        if (rateCount >= 5) {
            RateDialog.createPopup(mContext).show();
            editor.putInt(RATE_KEY, 0);
            editor.apply();
        }
    }

}
