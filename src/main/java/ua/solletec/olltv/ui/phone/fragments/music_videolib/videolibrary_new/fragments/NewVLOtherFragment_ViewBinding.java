/*
 * Binds the eight view fields of a NewVLOtherFragment to views found under a given root view, then
 * clears them again. The constructor looks up each id with Utils.findRequiredViewAsType, which
 * throws when a view is missing or has the wrong type, so it can only run once the layout holding
 * these ids has been inflated. unbind() later nulls every bound field so the fragment no longer
 * holds its views.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.view.GridViewWithHeaderAndFooter;

public class NewVLOtherFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() treats null here as the sign that the
   * bindings were already cleared.
   */
  private NewVLOtherFragment target;

  @UiThread
  public NewVLOtherFragment_ViewBinding(NewVLOtherFragment target, View source) {
    this.target = target;

    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rlRoot'", RelativeLayout.class);
    target.rlGenresSelector = Utils.findRequiredViewAsType(source, R.id.genres_selector, "field 'rlGenresSelector'", RelativeLayout.class);
    target.tvGenreName = Utils.findRequiredViewAsType(source, R.id.genre_name, "field 'tvGenreName'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.grid, "field 'gridView'", GridViewWithHeaderAndFooter.class);
    // This id is taken from tv.utk.app.R, not the ua.solletec.olltv.R used for the other ids, so the
    // inflated layout must carry it under that R class.
    target.progressBar = Utils.findRequiredViewAsType(source, tv.utk.app.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'rlEmpty'", RelativeLayout.class);
    target.rlEmptyMyPurchases = Utils.findRequiredViewAsType(source, R.id.rlEmptyMyPurchases, "field 'rlEmptyMyPurchases'", RelativeLayout.class);
    target.llSeparatorTop = Utils.findRequiredViewAsType(source, R.id.llSeparatorTop, "field 'llSeparatorTop'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewVLOtherFragment target = this.target;
    // A second unbind() call throws instead of passing silently, because the first call nulled
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields means any later call fails at the check above.
    this.target = null;

    // After this point every bound field is null, so fragment code that runs after unbind() must
    // not touch these views.
    target.rlRoot = null;
    target.rlGenresSelector = null;
    target.tvGenreName = null;
    target.gridView = null;
    target.progressBar = null;
    target.rlEmpty = null;
    target.rlEmptyMyPurchases = null;
    target.llSeparatorTop = null;
  }
}
