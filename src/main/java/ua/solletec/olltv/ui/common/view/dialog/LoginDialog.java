package ua.solletec.olltv.ui.common.view.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Message popup of the login and activation screens: a title, a text and an OK button that closes
 * it.
 */
public class LoginDialog extends MessageLayoutDialog {

    private LoginDialog(Context context) {
        super(context);
    }

    public static Dialog createErrorPopup(Context context, String title, String message) {
        return createPopup(context, title, message);
    }

    public static Dialog createPopup(Context context, String title, String message) {
        LoginDialog dialog = new LoginDialog(context);
        dialog.setTexts(title, message);
        dialog.setOkAction(context.getString(android.R.string.ok), null);
        return dialog;
    }
}
