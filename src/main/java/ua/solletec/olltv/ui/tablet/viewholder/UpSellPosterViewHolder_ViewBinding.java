/*
 * Fills and clears the two text fields of an UpSellPosterViewHolder: the constructor resolves each
 * id in the source view and assigns it, failing if a required view is absent, and unbind nulls
 * them.
 */
package ua.solletec.olltv.ui.tablet.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.utk.app.R;

public class UpSellPosterViewHolder_ViewBinding implements Unbinder {
  private UpSellPosterViewHolder target;

  @UiThread
  public UpSellPosterViewHolder_ViewBinding(UpSellPosterViewHolder target, View source) {
    this.target = target;

    target.mMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessage'", TextView.class);
    target.mPhoneMessage = Utils.findRequiredViewAsType(source, R.id.phone_message, "field 'mPhoneMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpSellPosterViewHolder target = this.target;
    // Guards against a repeated unbind; the target is dropped before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessage = null;
    target.mPhoneMessage = null;
  }
}
