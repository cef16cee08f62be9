/*
 * Looks up the single channel icon of a tariff row and stores it in the holder. It throws if icon1
 * is missing or is not an ImageView. unbind nulls that field again.
 */
package ua.solletec.olltv.ui.tablet.adapters.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class TariffsChannelIconsAdapter$TariffIconHolder_ViewBinding implements Unbinder {
  private TariffsChannelIconsAdapter.TariffIconHolder target;

  @UiThread
  public TariffsChannelIconsAdapter$TariffIconHolder_ViewBinding(
      TariffsChannelIconsAdapter.TariffIconHolder target, View source) {
    this.target = target;

    target.mFirstIcon = Utils.findRequiredViewAsType(source, R.id.icon1, "field 'mFirstIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TariffsChannelIconsAdapter.TariffIconHolder target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFirstIcon = null;
  }
}
