/*
 * Links SystemPhoneFragment's annotated fields to the system list and the progress bar in its
 * inflated layout. unbind sets those fields to null and clears the target, so a second call throws
 * IllegalStateException.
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

public class SystemPhoneFragment_ViewBinding implements Unbinder {
  private SystemPhoneFragment target;

  @UiThread
  public SystemPhoneFragment_ViewBinding(SystemPhoneFragment target, View source) {
    this.target = target;

    // Both views are required; a missing id or a view of the wrong type makes the lookup fail.
    target.rvSystemList = Utils.findRequiredViewAsType(source, R.id.rvSystem, "field 'rvSystemList'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, tv.utk.app.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemPhoneFragment target = this.target;
    // Guards against a double unbind after the target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSystemList = null;
    target.progressBar = null;
  }
}
