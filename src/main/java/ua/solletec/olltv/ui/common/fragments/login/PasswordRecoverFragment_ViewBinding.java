/*
 * Connects PasswordRecoverFragment's five view fields to views in a given root, and clears them
 * again. The constructor looks up each view by id and type, and every lookup is required. A layout
 * that lacks any of these ids, or holds a different view type there, fails in the constructor
 * instead of leaving a null field.
 */
package ua.solletec.olltv.ui.common.fragments.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class PasswordRecoverFragment_ViewBinding implements Unbinder {
    private PasswordRecoverFragment target;

    @UiThread
    public PasswordRecoverFragment_ViewBinding(PasswordRecoverFragment target, View source) {
        this.target = target;

        target.mNumberError = Utils.findRequiredViewAsType(source, R.id.number_error, "field 'mNumberError'", RelativeLayout.class);
        target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.login, "field 'mPhoneNumber'", EditText.class);
        target.mLoginButton = Utils.findRequiredViewAsType(source, R.id.enter, "field 'mLoginButton'", Button.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, tv.utk.app.R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        target.mLoginClear = Utils.findRequiredViewAsType(source, R.id.clear_login_button, "field 'mLoginClear'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PasswordRecoverFragment target = this.target;
        // A second unbind call fails here, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the view references lets the old view tree be collected while the fragment
        // object lives on.
        target.mNumberError = null;
        target.mPhoneNumber = null;
        target.mLoginButton = null;
        target.mProgressBar = null;
        target.mLoginClear = null;
    }
}
