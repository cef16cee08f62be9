/*
 * Assigns the nine view fields of OllLoginFragment from the inflated layout by id and sets them
 * all to null again in unbind. findRequiredViewAsType fails when an id is missing or holds a view
 * of another type, so the login layout must provide each of these nine views with the type
 * declared in the fragment. The fragment stores this binding as the Unbinder it returns from
 * getViewUnbinder.
 */
package ua.solletec.olltv.ui.common.fragments.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class OllLoginFragment_ViewBinding implements Unbinder {

    private OllLoginFragment target;

    @UiThread
    public OllLoginFragment_ViewBinding(OllLoginFragment target, View source) {
        this.target = target;

        // The quoted field name is only used to build the error message when the lookup fails.
        target.login = Utils.findRequiredViewAsType(source, R.id.login_name_field, "field 'login'",
                EditText.class);
        target.pass = Utils.findRequiredViewAsType(source, R.id.login_pass_field, "field 'pass'",
                EditText.class);
        target.mLoginBackground = Utils.findRequiredViewAsType(source, R.id.login_background,
                "field 'mLoginBackground'", ImageView.class);
        target.mBackButton = Utils.findRequiredViewAsType(source, R.id.back_button,
                "field 'mBackButton'", ImageView.class);
        target.mLoginClearButton = Utils.findRequiredViewAsType(source, R.id.login_edit_clear,
                "field 'mLoginClearButton'", ImageButton.class);
        target.mPasswordClearButton = Utils.findRequiredViewAsType(source, R.id.pass_edit_clear,
                "field 'mPasswordClearButton'", ImageButton.class);
        target.mButton = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'mButton'",
                Button.class);
        target.mErrorMessage = Utils.findRequiredViewAsType(source, R.id.login_error_message,
                "field 'mErrorMessage'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.cardProgress,
                "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper public void unbind() {

        OllLoginFragment target = this.target;
        // A second unbind throws, because the target reference is cleared on the first call; it
        // must run at most once per binding.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Every field assigned in the constructor is cleared here, so a field added there must
        // also be set to null here.
        target.login = null;
        target.pass = null;
        target.mLoginBackground = null;
        target.mBackButton = null;
        target.mLoginClearButton = null;
        target.mPasswordClearButton = null;
        target.mButton = null;
        target.mErrorMessage = null;
        target.mProgressBar = null;

    }

}
