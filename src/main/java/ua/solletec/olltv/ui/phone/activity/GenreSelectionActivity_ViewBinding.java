/*
 * Finds the four views that GenreSelectionActivity binds and assigns them to its fields. A lookup
 * fails if a view is missing or has the wrong type. unbind nulls those fields again and can be
 * called only once.
 */
package ua.solletec.olltv.ui.phone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.utk.app.R;

public class GenreSelectionActivity_ViewBinding implements Unbinder {
  private GenreSelectionActivity target;

  @UiThread
  public GenreSelectionActivity_ViewBinding(GenreSelectionActivity target) {
    // Uses the window's decor view as the search root, so every view in the activity's layout can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GenreSelectionActivity_ViewBinding(GenreSelectionActivity target, View source) {
    this.target = target;

    target.mList = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mList'", ListView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The toolbar id comes from tv.utk.app.R, while the drawer and search-frame ids come from
    // ua.solletec.olltv.R.
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, ua.solletec.olltv.R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mSearchContentFrame = Utils.findRequiredViewAsType(source, ua.solletec.olltv.R.id.search_content_frame, "field 'mSearchContentFrame'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GenreSelectionActivity target = this.target;
    // A second unbind throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;
    target.mToolbar = null;
    target.mDrawerLayout = null;
    target.mSearchContentFrame = null;
  }
}
