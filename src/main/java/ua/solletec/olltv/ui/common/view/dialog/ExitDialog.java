/*
 * Builds the logout confirmation from ready-made title and text strings: "exit" closes the dialog
 * and then calls removeDevice on the callback, and "cancel" only closes it.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.app.Activity;

import ua.solletec.olltv.R;

/**
 * Confirms logging out of the account on this device.
 */
public class ExitDialog extends MessageLayoutDialog {

    public interface ICallback {
        void removeDevice();
    }

    private ExitDialog(Activity activity) {
        super(activity);
    }

    /**
     * Title and text come in as plain strings, and only the button labels are read from resources.
     */
    public static ExitDialog createPopup(Activity activity, String title, String text,
                                         final ICallback callback) {
        ExitDialog dialog = new ExitDialog(activity);
        dialog.setTexts(title, text);
        dialog.setOkAction(activity.getString(R.string.exit), new Runnable() {
            @Override
            public void run() {
                callback.removeDevice();
            }
        });
        dialog.setCancelAction(activity.getString(R.string.cancel), null);
        return dialog;
    }
}
