/*
 * Builds a title-less spinner from the dialog_loading layout that a tap outside cannot close,
 * though Back still can.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import ua.solletec.olltv.R;

/**
 * Spinner shown over the screen while content is being prepared for playback.
 */
public class LoadingDialog extends SafeDialog {

    public LoadingDialog(Context context) {
        super(context, R.style.Theme_ApplicationDialogTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // A fully transparent colour replaces the theme's window background, so only the
            // layout itself is drawn over the screen.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }
}
