/*
 * Looks up the phone content screen's views and assigns them to the activity's fields, then clears
 * those fields again on unbind. Every lookup is required, so a layout missing any of these ids
 * fails at bind time with an error that names the field. Typed lookups also check that the view's
 * class matches the field. The binding keeps the activity only until unbind, which clears its own
 * reference first, so a second call throws.
 */
package ua.solletec.olltv.ui.phone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.view.CustomViewPager;

public class ContentActivityPhone_ViewBinding implements Unbinder {
  private ContentActivityPhone target;

  @UiThread
  public ContentActivityPhone_ViewBinding(ContentActivityPhone target) {
    // Searching from the decor view finds ids anywhere in the window, including the toolbar and
    // the app bar.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContentActivityPhone_ViewBinding(ContentActivityPhone target, View source) {
    this.target = target;

    // The quoted text names the field in the exception thrown when the id is missing or the view
    // has the wrong class.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'tabLayout'", TabLayout.class);
    target.mListSlidermenu = Utils.findRequiredViewAsType(source, R.id.list_slidermenu, "field 'mListSlidermenu'", ListView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mSearchContentFrame = Utils.findRequiredViewAsType(source, R.id.search_content_frame, "field 'mSearchContentFrame'", FrameLayout.class);
    target.mMiniPlayerButton = Utils.findRequiredViewAsType(source, R.id.mini_player_button, "field 'mMiniPlayerButton'", ImageView.class);
    target.mMiniPlayerText = Utils.findRequiredViewAsType(source, R.id.mini_player_text, "field 'mMiniPlayerText'", TextView.class);
    // Untyped lookups return a plain View, so no class check is made for these fields.
    target.mMiniPlayerLine = Utils.findRequiredView(source, R.id.horizontal_line, "field 'mMiniPlayerLine'");
    target.mMiniPlayerRoot = Utils.findRequiredView(source, R.id.player_root, "field 'mMiniPlayerRoot'");
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.fragment_placeholder, "field 'mRoot'", ViewGroup.class);
    // These two ids come from the tv.utk.app R class rather than the imported one; the lookup uses
    // whatever id value that class holds.
    target.mProgressBar = Utils.findRequiredViewAsType(source, tv.utk.app.R.id.progress_circle_top, "field 'mProgressBar'", ProgressBar.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, tv.utk.app.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAppbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppbar'", AppBarLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", CustomViewPager.class);
    target.actionBarLogoPhone = Utils.findRequiredView(source, R.id.action_bar_logo_phone, "field 'actionBarLogoPhone'");
    target.mCastController = Utils.findRequiredView(source, R.id.castMiniController, "field 'mCastController'");
    // The cast mini controller and its fragment container are bound as plain views, so any view
    // type in the layout is accepted.
    target.mCastMiniControllerFragment = Utils.findRequiredView(source, R.id.castMiniControllerFragment, "field 'mCastMiniControllerFragment'");
    target.mToolbarRoot = Utils.findRequiredView(source, R.id.toolbar_root, "field 'mToolbarRoot'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ContentActivityPhone target = this.target;
    // Clearing this reference before the fields makes any repeat call fail here instead of nulling
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This binding set no listeners, so nulling the fields is the only cleanup; afterwards the
    // activity no longer holds these views.
    target.tabLayout = null;
    target.mListSlidermenu = null;
    target.mDrawerLayout = null;
    target.mSearchContentFrame = null;
    target.mMiniPlayerButton = null;
    target.mMiniPlayerText = null;
    target.mMiniPlayerLine = null;
    target.mMiniPlayerRoot = null;
    target.mRoot = null;
    target.mProgressBar = null;
    target.mToolbar = null;
    target.mAppbar = null;
    target.mViewPager = null;
    target.actionBarLogoPhone = null;
    target.mCastController = null;
    target.mCastMiniControllerFragment = null;
    target.mToolbarRoot = null;
  }
}
