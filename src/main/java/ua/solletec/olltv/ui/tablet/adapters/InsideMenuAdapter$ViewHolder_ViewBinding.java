/*
 * Binds the two views of an InsideMenuAdapter.ViewHolder to a row view. The constructor looks up
 * the category text and the icon by id, casts each to its type, and stores them on the holder.
 * unbind later clears them so the holder no longer keeps those views.
 */
package ua.solletec.olltv.ui.tablet.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class InsideMenuAdapter$ViewHolder_ViewBinding implements Unbinder {
  private InsideMenuAdapter.ViewHolder target;

  @UiThread
  public InsideMenuAdapter$ViewHolder_ViewBinding(InsideMenuAdapter.ViewHolder target, View source) {
    this.target = target;

    target.categoryName = Utils.findRequiredViewAsType(source, R.id.category_name, "field 'categoryName'", TextView.class);
    target.categoryIcon = Utils.findRequiredViewAsType(source, R.id.category_icon, "field 'categoryIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InsideMenuAdapter.ViewHolder target = this.target;
    // Because target is cleared on the first call, a second unbind throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryName = null;
    target.categoryIcon = null;
  }
}
