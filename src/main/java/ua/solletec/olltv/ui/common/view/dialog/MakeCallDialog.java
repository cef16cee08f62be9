package ua.solletec.olltv.ui.common.view.dialog;

import android.app.Activity;
import android.app.Dialog;

import ua.solletec.olltv.R;

/**
 * Asks whether to call the provider's phone number; "call" runs the given action, which opens the
 * dialer.
 */
public class MakeCallDialog extends MessageLayoutDialog {

    public MakeCallDialog(Activity activity) {
        super(activity);
    }

    public Dialog createPopup(Activity activity, String phone, Runnable callAction) {
        setTexts(activity.getString(R.string.make_call_title), phone);
        setOkAction(activity.getString(R.string.make_call_action), callAction);
        setCancelAction(activity.getString(R.string.cancel), null);
        return this;
    }
}
