package ua.solletec.olltv.ui.common.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;

/**
 * Dialog that is not shown over, nor dismissed from, an activity that is finishing or already gone,
 * which would otherwise throw a window token or "not attached to window manager" error. It keeps
 * the context it was created with, since getContext() returns a theme wrapper around it.
 */
public class SafeDialog extends Dialog {

    private static final String TAG = SafeDialog.class.getSimpleName();

    private final Context mRawContext;

    public SafeDialog(Context context) {
        super(context);
        mRawContext = context;
    }

    public SafeDialog(Context context, int themeResId) {
        super(context, themeResId);
        mRawContext = context;
    }

    /**
     * The context given to the constructor, usually the activity the dialog belongs to.
     */
    public Context getRawContext() {
        return mRawContext;
    }

    @Override
    public void show() {
        if (isOwnerGone()) {
            Log.w(TAG, "show() skipped: the activity is finishing or destroyed");
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // The window was already removed together with its activity.
            Log.w(TAG, "dismiss() after the window was gone", e);
        }
    }

    private boolean isOwnerGone() {
        return mRawContext instanceof Activity
                && (((Activity) mRawContext).isFinishing() || ((Activity) mRawContext).isDestroyed());
    }
}
