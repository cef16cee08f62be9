package ua.solletec.olltv.ui.common.fragments.login;

import android.app.Activity;
import android.app.Dialog;

/**
 * Popups of the login screens that take the title as a string resource; they look like the
 * common {@link ua.solletec.olltv.ui.common.view.dialog.LoginDialog}.
 */
public class LoginDialog {

    private LoginDialog() {
    }

    public static Dialog createErrorPopup(Activity activity, int titleRes, String message) {
        return ua.solletec.olltv.ui.common.view.dialog.LoginDialog.createErrorPopup(activity,
                activity.getString(titleRes), message);
    }

    public static Dialog createPopup(Activity activity, int titleRes, String message) {
        return ua.solletec.olltv.ui.common.view.dialog.LoginDialog.createPopup(activity,
                activity.getString(titleRes), message);
    }
}
