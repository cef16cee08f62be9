/*
 * Binds the icon ImageView and the "more channels" RelativeLayout of a tariff icon holder from its
 * row view, and clears both on unbind. Each lookup requires its id to be present in the row with
 * the given type. unbind nulls the target before the fields, so a second call throws
 * IllegalStateException instead of clearing twice.
 */
package ua.solletec.olltv.ui.phone.adapters.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class TariffsChannelIconsAdapter$TariffsIconHolder_ViewBinding implements Unbinder {
  private TariffsChannelIconsAdapter.TariffsIconHolder target;

  @UiThread
  public TariffsChannelIconsAdapter$TariffsIconHolder_ViewBinding(
      TariffsChannelIconsAdapter.TariffsIconHolder target, View source) {
    this.target = target;

    target.mTariffsIcon = Utils.findRequiredViewAsType(source, R.id.tariffs_icon, "field 'mTariffsIcon'", ImageView.class);
    target.mAdditionalLayout = Utils.findRequiredViewAsType(source, R.id.additional_channels_button, "field 'mAdditionalLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TariffsChannelIconsAdapter.TariffsIconHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTariffsIcon = null;
    target.mAdditionalLayout = null;
  }
}
