/*
 * Looks up the cast icon row and the device name label in a layout, stores them in a
 * CastIconsViewHolder, and nulls them again in unbind(), which may run only once per binding.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class CastIconsViewHolder_ViewBinding implements Unbinder {
  private CastIconsViewHolder target;

  @UiThread
  public CastIconsViewHolder_ViewBinding(CastIconsViewHolder target, View source) {
    this.target = target;

    // If the view is missing or of the wrong class, this throws IllegalStateException naming the
    // field.
    target.mCastDeviceIcon = Utils.findRequiredViewAsType(source, R.id.cast_device_icons, "field 'mCastDeviceIcon'", LinearLayout.class);
    target.mCastDeviceName = Utils.findRequiredViewAsType(source, R.id.cast_device_name, "field 'mCastDeviceName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CastIconsViewHolder target = this.target;
    // A second unbind() ends here, because target is cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCastDeviceIcon = null;
    target.mCastDeviceName = null;
  }
}
