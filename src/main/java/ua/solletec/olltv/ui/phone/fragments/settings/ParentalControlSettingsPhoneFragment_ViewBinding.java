/*
 * Wires the fragment's two @BindView fields from the inflated root when ButterKnife.bind creates
 * this object, and undoes that in unbind. The fragment hands this object out through
 * getViewUnbinder.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

/**
 * Binds the menu list and the progress bar, both required. unbind nulls them and throws if it is
 * called twice.
 */
public class ParentalControlSettingsPhoneFragment_ViewBinding implements Unbinder {
  private ParentalControlSettingsPhoneFragment target;

  @UiThread
  public ParentalControlSettingsPhoneFragment_ViewBinding(ParentalControlSettingsPhoneFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // field name goes into that message.
    target.rvParentalList = Utils.findRequiredViewAsType(source, R.id.rvParental, "field 'rvParentalList'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParentalControlSettingsPhoneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second call fails at the check above.
    this.target = null;

    target.rvParentalList = null;
    target.progressBar = null;
  }
}
