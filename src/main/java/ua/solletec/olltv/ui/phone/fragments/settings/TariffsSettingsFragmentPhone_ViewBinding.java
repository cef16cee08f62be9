/*
 * Attaches the tariffs fragment's list and progress bar from the inflated layout and detaches them
 * again. The constructor looks up each view by id and requires it to exist with the expected type.
 * unbind sets both fields to null and throws if it is called a second time, because the first call
 * clears target.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class TariffsSettingsFragmentPhone_ViewBinding implements Unbinder {
  private TariffsSettingsFragmentPhone target;

  @UiThread
  public TariffsSettingsFragmentPhone_ViewBinding(TariffsSettingsFragmentPhone target, View source) {
    this.target = target;

    target.mTariffsList = Utils.findRequiredViewAsType(source, R.id.tariffs_list, "field 'mTariffsList'", ListView.class);
    target.mCardProgress = Utils.findRequiredViewAsType(source, R.id.cardProgress, "field 'mCardProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TariffsSettingsFragmentPhone target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTariffsList = null;
    target.mCardProgress = null;
  }
}
