/*
 * Connects each view field of SubscriberProfileSettingsFragment to its view in the inflated
 * layout, and disconnects them in unbind. The constructor looks each id up in source. The required
 * lookups throw if the view is missing or has the wrong type. The optional ones leave the field
 * null, which the fragment's null checks and isPhone rely on. The fragment hands this object back
 * through getViewUnbinder.
 */
package ua.solletec.olltv.ui.common.fragments.settings.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

@SuppressWarnings("ALL")
public class SubscriberProfileSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind, where null marks the bindings as cleared.
   */
  private SubscriberProfileSettingsFragment target;

  @UiThread
  public SubscriberProfileSettingsFragment_ViewBinding(SubscriberProfileSettingsFragment target,
      View source) {
    this.target = target;

    target.mSubscriptionNumber = Utils.findRequiredViewAsType(source, R.id.subs_number, "field 'mSubscriptionNumber'", TextView.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", TextView.class);
    target.mEmailLayout = Utils.findRequiredViewAsType(source, R.id.email_layout, "field 'mEmailLayout'", RelativeLayout.class);
    target.mSubsLayout = Utils.findRequiredViewAsType(source, R.id.subs_layout, "field 'mSubsLayout'", RelativeLayout.class);
    // The spinner, title and tariff header use optional lookups, because each may be absent from
    // the inflated layout.
    target.mCardProgress = Utils.findOptionalViewAsType(source, R.id.cardProgress, "field 'mCardProgress'", ProgressBar.class);
    target.mTextViewTitle = Utils.findOptionalViewAsType(source, R.id.right_fragment_text, "field 'mTextViewTitle'", TextView.class);
    target.mTariffsList = Utils.findRequiredViewAsType(source, R.id.tariffs_list, "field 'mTariffsList'", ListView.class);
    target.mTarrifsWrapper = Utils.findOptionalViewAsType(source, R.id.tariff_title_layout, "field 'mTarrifsWrapper'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriberProfileSettingsFragment target = this.target;
    // A second unbind fails here instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSubscriptionNumber = null;
    target.mEmail = null;
    target.mEmailLayout = null;
    target.mSubsLayout = null;
    target.mCardProgress = null;
    target.mTextViewTitle = null;
    target.mTariffsList = null;
    target.mTarrifsWrapper = null;
  }
}
