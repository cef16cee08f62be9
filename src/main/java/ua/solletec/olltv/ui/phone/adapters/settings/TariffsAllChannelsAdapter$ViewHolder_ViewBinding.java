/*
 * Binds the channel icon ImageView of the all-channels grid holder and clears it on unbind. The
 * lookup requires tariffs_channel_item to exist in the row and to be an ImageView. unbind nulls
 * the target first, so a second call throws IllegalStateException.
 */
package ua.solletec.olltv.ui.phone.adapters.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class TariffsAllChannelsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TariffsAllChannelsAdapter.ViewHolder target;

  @UiThread
  public TariffsAllChannelsAdapter$ViewHolder_ViewBinding(TariffsAllChannelsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mChannelIcon = Utils.findRequiredViewAsType(source, R.id.tariffs_channel_item, "field 'mChannelIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TariffsAllChannelsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChannelIcon = null;
  }
}
