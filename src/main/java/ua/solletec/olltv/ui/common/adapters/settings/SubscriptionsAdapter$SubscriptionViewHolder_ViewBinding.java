/*
 * ButterKnife binding for the subscription row holder. The constructor looks up the tariff and
 * date TextViews in the row view and stores them in the holder, failing if either is missing, and
 * unbind clears them.
 */
package ua.solletec.olltv.ui.common.adapters.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class SubscriptionsAdapter$SubscriptionViewHolder_ViewBinding implements Unbinder {
  private SubscriptionsAdapter.SubscriptionViewHolder target;

  @UiThread
  public SubscriptionsAdapter$SubscriptionViewHolder_ViewBinding(SubscriptionsAdapter.SubscriptionViewHolder target,
      View source) {
    this.target = target;

    target.mTarrif = Utils.findRequiredViewAsType(source, R.id.tariff, "field 'mTarrif'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriptionsAdapter.SubscriptionViewHolder target = this.target;
    // unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTarrif = null;
    target.mDate = null;
  }
}
