/*
 * Links TariffsAllChannelsFragment's annotated fields to the channel grid and its root layout in
 * the inflated view. unbind sets both fields to null and clears the target, so a second call
 * throws IllegalStateException.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class TariffsAllChannelsFragment_ViewBinding implements Unbinder {
  private TariffsAllChannelsFragment target;

  @UiThread
  public TariffsAllChannelsFragment_ViewBinding(TariffsAllChannelsFragment target, View source) {
    this.target = target;

    // Both lookups fail if the layout lacks the id or the view has a different type.
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.channels_grid, "field 'mGridView'", GridView.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.grid_root_view, "field 'mRoot'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TariffsAllChannelsFragment target = this.target;
    // Stops a repeated unbind once the target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridView = null;
    target.mRoot = null;
  }
}
