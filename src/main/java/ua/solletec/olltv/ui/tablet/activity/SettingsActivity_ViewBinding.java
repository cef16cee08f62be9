/*
 * Assigns the views of a SettingsActivity layout to its fields and clears them again. With only
 * the activity given, the views are looked up in the window's decor view. Each required lookup
 * throws if its view is missing or of another type, while the two optional progress circles are
 * left null when absent. unbind nulls every field that was set and can run only once per binding.
 */
package ua.solletec.olltv.ui.tablet.activity;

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

/**
 * Binds the views of the tablet settings screen. The two progress circles are optional; every
 * other view must be in the layout.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; set to null by unbind, which is how a second unbind is detected.
   */
  private SettingsActivity target;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // The decor view is the root of the whole window, so views anywhere in the activity layout are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // The quoted text names the field in the error thrown when the view is missing or has another
    // type.
    target.mSlideMenu = Utils.findRequiredViewAsType(source, R.id.list_slidermenu, "field 'mSlideMenu'", ListView.class);
    target.mSettingsCategories = Utils.findRequiredViewAsType(source, R.id.settings_categories, "field 'mSettingsCategories'", ListView.class);
    // The view with id search_content_frame goes into mFragmentRoot.
    target.mFragmentRoot = Utils.findRequiredViewAsType(source, R.id.search_content_frame, "field 'mFragmentRoot'", FrameLayout.class);
    target.mMainRoot = Utils.findRequiredViewAsType(source, R.id.rootLinearLayout, "field 'mMainRoot'", LinearLayout.class);
    target.mMiniPlayerButton = Utils.findRequiredViewAsType(source, R.id.mini_player_button, "field 'mMiniPlayerButton'", ImageView.class);
    target.mMiniPlayerRoot = Utils.findRequiredViewAsType(source, R.id.player_root, "field 'mMiniPlayerRoot'", View.class);
    target.mMiniPlayerText = Utils.findRequiredViewAsType(source, R.id.mini_player_text, "field 'mMiniPlayerText'", TextView.class);
    target.mMiniPlayerLine = Utils.findRequiredViewAsType(source, R.id.horizontal_line, "field 'mMiniPlayerLine'", View.class);
    // Optional lookups give null instead of throwing; this id comes from tv.utk.app.R, as the
    // toolbar's does.
    target.mProgressCircle = Utils.findOptionalViewAsType(source, tv.utk.app.R.id.progress_circle_top, "field 'mProgressCircle'", ProgressBar.class);
    target.mProgressCircleRight = Utils.findOptionalViewAsType(source, R.id.progress_circle_right, "field 'mProgressCircleRight'", ProgressBar.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersion'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, tv.utk.app.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRightFragmentLayout = Utils.findRequiredViewAsType(source, R.id.right_fragment, "field 'mRightFragmentLayout'", LinearLayout.class);
    target.mLoginBackground = Utils.findRequiredViewAsType(source, R.id.login_background, "field 'mLoginBackground'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind throws, since the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the binding counts as unbound from here on.
    this.target = null;

    // Every bound field is nulled, so the activity keeps no references to its views after
    // unbinding.
    target.mSlideMenu = null;
    target.mSettingsCategories = null;
    target.mFragmentRoot = null;
    target.mMainRoot = null;
    target.mMiniPlayerButton = null;
    target.mMiniPlayerRoot = null;
    target.mMiniPlayerText = null;
    target.mMiniPlayerLine = null;
    target.mProgressCircle = null;
    target.mProgressCircleRight = null;
    target.mDrawerLayout = null;
    target.mVersion = null;
    target.mToolbar = null;
    target.mRightFragmentLayout = null;
    target.mLoginBackground = null;
  }
}
