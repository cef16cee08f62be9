/*
 * Fills the activation dialog's four view fields from a source view and nulls them again on
 * unbind. The one-argument constructor searches the dialog's window decor view, so the content
 * view must already be set. Each lookup is required and type-checked, so a missing id or a wrong
 * widget class fails at bind time with a message naming the field.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class ActivationPopup_ViewBinding implements Unbinder {
  private ActivationPopup target;

  @UiThread
  public ActivationPopup_ViewBinding(ActivationPopup target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivationPopup_ViewBinding(ActivationPopup target, View source) {
    this.target = target;

    target.dismiss = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'dismiss'", TextView.class);
    target.ok = Utils.findRequiredViewAsType(source, R.id.ok_button, "field 'ok'", TextView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.activation_code, "field 'code'", EditText.class);
    target.progressBar = Utils.findRequiredViewAsType(source, tv.utk.app.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivationPopup target = this.target;
    // The first unbind clears target, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dismiss = null;
    target.ok = null;
    target.code = null;
    target.progressBar = null;
  }
}
