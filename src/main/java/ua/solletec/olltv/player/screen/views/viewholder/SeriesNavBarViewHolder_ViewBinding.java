/*
 * Binds a SeriesNavBarViewHolder's root and series button fields to views found under a source
 * view, and clears them again on unbind. Both lookups are required, so the constructor fails if
 * the layout lacks either id.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class SeriesNavBarViewHolder_ViewBinding implements Unbinder {
  private SeriesNavBarViewHolder target;

  @UiThread
  public SeriesNavBarViewHolder_ViewBinding(SeriesNavBarViewHolder target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent, and the quoted field name goes into that
    // error message.
    target.mRoot = Utils.findRequiredView(source, R.id.player_nav_bar_series_root, "field 'mRoot'");
    target.mSeriesList = Utils.findRequiredView(source, R.id.series_button, "field 'mSeriesList'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SeriesNavBarViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mSeriesList = null;
  }
}
