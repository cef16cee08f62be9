/*
 * Fills OllAuthorizationFragment's view fields from an inflated layout and connects the
 * i_have_code click to target.onClick(); this is the binding object that ButterKnife.bind returns.
 * unbind() undoes this by nulling every field and removing the click listener. Required lookups
 * throw if an id is missing or the view has another type. pass_forgot alone is optional and leaves
 * mPasswordRecover null when absent.
 */
package ua.solletec.olltv.ui.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class OllAuthorizationFragment_ViewBinding implements Unbinder {
  private OllAuthorizationFragment target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View iHaveCodeView;

  @UiThread
  public OllAuthorizationFragment_ViewBinding(final OllAuthorizationFragment target, View source) {
    this.target = target;

    View view;
    target.mNumber = Utils.findRequiredViewAsType(source, R.id.login, "field 'mNumber'", EditText.class);
    target.mNumberError = Utils.findRequiredViewAsType(source, R.id.number_error, "field 'mNumberError'", RelativeLayout.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.pass, "field 'mPassword'", EditText.class);
    target.mLoginClear = Utils.findRequiredViewAsType(source, R.id.clear_login_button, "field 'mLoginClear'", ImageView.class);
    target.mPassClear = Utils.findRequiredViewAsType(source, R.id.clear_pass_button, "field 'mPassClear'", ImageView.class);
    target.mPasswordError = Utils.findRequiredViewAsType(source, R.id.pass_error, "field 'mPasswordError'", RelativeLayout.class);
    target.mEnter = Utils.findRequiredViewAsType(source, R.id.enter, "field 'mEnter'", Button.class);
    // One lookup serves both the click binding and the typed field, so i_have_code must exist in
    // the layout.
    view = Utils.findRequiredView(source, R.id.i_have_code, "method 'onClick'");
    target.mIHaveCodeButton = Utils.castView(view, R.id.i_have_code, "field 'mIHaveCodeButton'", Button.class);
    iHaveCodeView = view;
    // The debouncing listener filters rapid repeat clicks before it calls the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mPasswordRecover = Utils.findOptionalViewAsType(source, R.id.pass_forgot, "field 'mPasswordRecover'", TextView.class);
    target.mRegistration = Utils.findRequiredViewAsType(source, R.id.registration, "field 'mRegistration'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, tv.utk.app.R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OllAuthorizationFragment target = this.target;
    // target is cleared before the fields are, so a second unbind call finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNumber = null;
    target.mNumberError = null;
    target.mPassword = null;
    target.mLoginClear = null;
    target.mPassClear = null;
    target.mPasswordError = null;
    target.mEnter = null;
    target.mIHaveCodeButton = null;
    target.mPasswordRecover = null;
    target.mRegistration = null;
    target.mProgressBar = null;

    // Removing the listener stops the anonymous listener, which captures target, from keeping the
    // fragment alive through the view.
    iHaveCodeView.setOnClickListener(null);
    iHaveCodeView = null;
  }
}
