/*
 * Looks up the device card views in the source view and stores them in the holder. Five of them
 * are required and throw if missing or wrongly typed. The top_view divider uses a plain
 * findViewById, so it stays null in layouts that lack it. unbind nulls all six fields.
 */
package ua.solletec.olltv.ui.tablet.adapters.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class DevicesListAdapter$DeviceViewHolder_ViewBinding implements Unbinder {
  private DevicesListAdapter.DeviceViewHolder target;

  @UiThread
  public DevicesListAdapter$DeviceViewHolder_ViewBinding(DevicesListAdapter.DeviceViewHolder target,
      View source) {
    this.target = target;

    target.mDeviceLayout = Utils.findRequiredViewAsType(source, R.id.device_card, "field 'mDeviceLayout'", LinearLayout.class);
    // Not required: a null here is allowed, and the adapter checks for it before use.
    target.mTopView = source.findViewById(R.id.top_view);
    target.mDeviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'mDeviceName'", TextView.class);
    target.mDeviceSerial = Utils.findRequiredViewAsType(source, R.id.device_serial, "field 'mDeviceSerial'", TextView.class);
    target.mDeviceMac = Utils.findRequiredViewAsType(source, R.id.device_mac, "field 'mDeviceMac'", TextView.class);
    target.mDeleteButton = Utils.findRequiredViewAsType(source, R.id.delete_device_one, "field 'mDeleteButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DevicesListAdapter.DeviceViewHolder target = this.target;
    // Refuses to clear twice; the second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceLayout = null;
    target.mTopView = null;
    target.mDeviceName = null;
    target.mDeviceSerial = null;
    target.mDeviceMac = null;
    target.mDeleteButton = null;
  }
}
