/*
 * Builds an AlertDialog with three buttons and returns it without showing it; the caller shows it.
 * The positive and negative buttons both write true under AppRater.CANCEL_KEY into a private
 * shared-preferences file. The neutral button has no listener, so it only dismisses the dialog and
 * writes nothing.
 */
package ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import ua.solletec.olltv.R;
import ua.solletec.olltv.utils.AppRater;

/**
 * Asks the user to rate the application. Rating opens the store page; rating or refusing stops
 * the question for good, "later" lets AppRater ask again after more launches.
 */
public class RateDialog {

    public static Dialog createPopup(final Context context) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.rate_dialog_title)
                .setMessage(R.string.rate_dialog_message)
                .setPositiveButton(R.string.rate_dialog_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is written before the store is opened, so it is kept even when
                        // no app handles the intent.
                        stopAsking(context);
                        try {
                            // ACTION_VIEW on a store URI built from this app's package name.
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + context.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            // no store on the device
                        }
                    }
                })
                .setNeutralButton(R.string.rate_dialog_later, null)
                .setNegativeButton(R.string.rate_dialog_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopAsking(context);
                    }
                })
                .create();
    }

    private static void stopAsking(Context context) {
        // apply writes to disk in the background. Readers of the same preferences object see the
        // flag at once.
        context.getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE).edit()
                .putBoolean(AppRater.CANCEL_KEY, true).apply();
    }
}
