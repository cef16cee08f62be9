/*
 * Binds the two TextViews of a subscription row holder from its inflated row view and clears them
 * again on unbind. The constructor looks up tvTariff and tvDate and requires each to be a
 * TextView. unbind nulls the target before the fields.
 */
package ua.solletec.olltv.ui.phone.adapters.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class SubscriptionPhoneAdapter$SubscriptionPhoneViewHolder_ViewBinding implements Unbinder {
  private SubscriptionPhoneAdapter.SubscriptionPhoneViewHolder target;

  @UiThread
  public SubscriptionPhoneAdapter$SubscriptionPhoneViewHolder_ViewBinding(SubscriptionPhoneAdapter.SubscriptionPhoneViewHolder target,
      View source) {
    this.target = target;

    target.tariff = Utils.findRequiredViewAsType(source, R.id.tvTariff, "field 'tariff'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'date'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriptionPhoneAdapter.SubscriptionPhoneViewHolder target = this.target;
    // The target is nulled on the first call, so each binding can be released only once and a
    // second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tariff = null;
    target.date = null;
  }
}
