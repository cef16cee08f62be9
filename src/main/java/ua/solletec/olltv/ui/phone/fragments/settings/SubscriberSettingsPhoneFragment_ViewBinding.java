/*
 * Links the fragment's annotated fields to views in its inflated layout. The constructor looks up
 * each required view by id and assigns it to the matching field. unbind sets those fields to null
 * and drops the target, so a second call throws. The progress bar id comes from the tv.utk.app
 * resources, and the other ids come from ua.solletec.olltv.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class SubscriberSettingsPhoneFragment_ViewBinding implements Unbinder {
  private SubscriberSettingsPhoneFragment target;

  /**
   * Each lookup fails if the layout has no view with that id or if the view has a different type,
   * so the layout must contain all six views.
   */
  @UiThread
  public SubscriberSettingsPhoneFragment_ViewBinding(SubscriberSettingsPhoneFragment target,
      View source) {
    this.target = target;

    target.tvAgreementNumber = Utils.findRequiredViewAsType(source, R.id.tvAgreementNumber, "field 'tvAgreementNumber'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tvEmail, "field 'tvEmail'", TextView.class);
    target.tvEmailTitle = Utils.findRequiredViewAsType(source, R.id.tvEmailTitle, "field 'tvEmailTitle'", TextView.class);
    target.rvPlan = Utils.findRequiredViewAsType(source, R.id.rvPlan, "field 'rvPlan'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, tv.utk.app.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvPlanTitle = Utils.findRequiredViewAsType(source, R.id.tvPlanTitle, "field 'tvPlanTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriberSettingsPhoneFragment target = this.target;
    // Clearing target before the fields makes a repeated unbind fail fast instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAgreementNumber = null;
    target.tvEmail = null;
    target.tvEmailTitle = null;
    target.rvPlan = null;
    target.progressBar = null;
    target.tvPlanTitle = null;
  }
}
