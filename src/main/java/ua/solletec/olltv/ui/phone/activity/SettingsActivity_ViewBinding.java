/*
 * Binds the settings screen's view fields by finding each required view by id inside a source
 * view, and clears those fields again on unbind. The one-argument constructor searches the
 * activity window's decor view. The target reference doubles as the bound state: unbind sets it to
 * null, so a second unbind throws.
 */
package ua.solletec.olltv.ui.phone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Held only between binding and unbind; null afterwards marks the bindings as cleared.
   */
  private SettingsActivity target;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // The decor view is the window's top view, so the lookup covers the whole screen, including
    // the drawer and toolbar.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type throws rather than leaving
    // the field null, and the quoted field name appears in that error.
    target.mListSlidermenu = Utils.findRequiredViewAsType(source, R.id.list_slidermenu, "field 'mListSlidermenu'", ListView.class);
    target.mMiniPlayerButton = Utils.findRequiredViewAsType(source, R.id.mini_player_button, "field 'mMiniPlayerButton'", ImageView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRoot'", LinearLayout.class);
    target.mSearchFrame = Utils.findRequiredViewAsType(source, R.id.search_content_frame, "field 'mSearchFrame'", FrameLayout.class);
    target.mMiniPlayerText = Utils.findRequiredViewAsType(source, R.id.mini_player_text, "field 'mMiniPlayerText'", TextView.class);
    // These two views are kept as plain View, so no type check is made.
    target.mMiniPlayerLine = Utils.findRequiredView(source, R.id.horizontal_line, "field 'mMiniPlayerLine'");
    target.mMiniPlayerRoot = Utils.findRequiredView(source, R.id.player_root, "field 'mMiniPlayerRoot'");
    target.mProgressBar = Utils.findRequiredViewAsType(source, tv.utk.app.R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, tv.utk.app.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying into a local and nulling the field first makes any repeat call fail at the check
    // below instead of clearing twice.
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListSlidermenu = null;
    target.mMiniPlayerButton = null;
    target.mDrawerLayout = null;
    target.mRoot = null;
    target.mSearchFrame = null;
    target.mMiniPlayerText = null;
    target.mMiniPlayerLine = null;
    target.mMiniPlayerRoot = null;
    target.mProgressBar = null;
    target.mToolbar = null;
  }
}
