/*
 * Connects each view field of MainActivity to its view by id, and disconnects them all later. The
 * constructor looks up every view under the source view and assigns it to the activity's field;
 * unbind sets each of those fields back to null. The two must be called in that order, once each.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.tablet.view.videoview.TextureVideoView;

/**
 * Binds the views of the tablet home screen. Every view is required, so the content view must be
 * set and hold them all before binding.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind relies on this to detect a second call.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Without an explicit source, views are looked up in the window's decor view, which covers the
    // whole content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mChannelProgress = Utils.findRequiredViewAsType(source, R.id.channelProgress, "field 'mChannelProgress'", ProgressBar.class);
    target.mPopularProgress = Utils.findRequiredViewAsType(source, R.id.popularProgress, "field 'mPopularProgress'", ProgressBar.class);
    target.mRecommendProgress = Utils.findRequiredViewAsType(source, R.id.recommendProgress, "field 'mRecommendProgress'", ProgressBar.class);
    target.mNewProgress = Utils.findRequiredViewAsType(source, R.id.newProgress, "field 'mNewProgress'", ProgressBar.class);
    target.mVideoProgress = Utils.findRequiredViewAsType(source, R.id.videoProgress, "field 'mVideoProgress'", ProgressBar.class);
    target.mBestTextView = Utils.findRequiredViewAsType(source, R.id.best_text_view, "field 'mBestTextView'", TextView.class);
    target.mRecommendTextView = Utils.findRequiredViewAsType(source, R.id.recommend_text_view, "field 'mRecommendTextView'", TextView.class);
    target.mNewTextView = Utils.findRequiredViewAsType(source, R.id.new_text_view, "field 'mNewTextView'", TextView.class);
    target.mLeftPartRelativeLayout = Utils.findRequiredViewAsType(source, R.id.left_part_relative_layout, "field 'mLeftPartRelativeLayout'", RelativeLayout.class);
    target.mMuteButton = Utils.findRequiredViewAsType(source, R.id.mute_button, "field 'mMuteButton'", ImageView.class);
    target.mMiniPlayerButton = Utils.findRequiredViewAsType(source, R.id.mini_player_button, "field 'mMiniPlayerButton'", ImageView.class);
    target.mMiniPlayerLine = Utils.findRequiredViewAsType(source, R.id.horizontal_line, "field 'mMiniPlayerLine'", View.class);
    target.mMiniPlayerRoot = Utils.findRequiredViewAsType(source, R.id.player_root, "field 'mMiniPlayerRoot'", View.class);
    target.mMiniPlayerText = Utils.findRequiredViewAsType(source, R.id.mini_player_text, "field 'mMiniPlayerText'", TextView.class);
    target.mVideoWrapper = Utils.findRequiredViewAsType(source, R.id.video_wrapper, "field 'mVideoWrapper'", RelativeLayout.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", TextureVideoView.class);
    target.mChannelListWrapper = Utils.findRequiredViewAsType(source, R.id.channel_list_wrapper, "field 'mChannelListWrapper'", RelativeLayout.class);
    // The toolbar id comes from the tv.utk.app R class, not this package's R, so a layout must use
    // that id for the binding to find it.
    target.mToolbar = Utils.findRequiredViewAsType(source, tv.utk.app.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRoot'", LinearLayout.class);
    target.mSlideMenu = Utils.findRequiredViewAsType(source, R.id.list_slidermenu, "field 'mSlideMenu'", ListView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mFragmentRoot = Utils.findRequiredViewAsType(source, R.id.search_content_frame, "field 'mFragmentRoot'", FrameLayout.class);
    // Field names and ids do not line up by name: the popular list is right_grid_view, the new
    // list mid_grid_view and the recommended list left_grid_view.
    target.mPopularListView = Utils.findRequiredViewAsType(source, R.id.right_grid_view, "field 'mPopularListView'", ListView.class);
    target.mNewListView = Utils.findRequiredViewAsType(source, R.id.mid_grid_view, "field 'mNewListView'", ListView.class);
    target.mRecomendedListView = Utils.findRequiredViewAsType(source, R.id.left_grid_view, "field 'mRecomendedListView'", ListView.class);
    // The ids below are also looked up directly by other screens, such as the match card's drawer
    // and search frame.
    target.mChannelsList = Utils.findRequiredViewAsType(source, R.id.channels_list, "field 'mChannelsList'", ListView.class);
    target.mFrameVideoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'mFrameVideoLayout'", FrameLayout.class);
    target.mCurrentChannelTextView = Utils.findRequiredViewAsType(source, R.id.now_show_channel, "field 'mCurrentChannelTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so the binding keeps no reference to the activity
    // afterwards.
    this.target = null;

    // Each field bound in the constructor is set to null here, so the activity holds no views once
    // unbound; a field added there needs a matching line here.
    target.mChannelProgress = null;
    target.mPopularProgress = null;
    target.mRecommendProgress = null;
    target.mNewProgress = null;
    target.mVideoProgress = null;
    target.mBestTextView = null;
    target.mRecommendTextView = null;
    target.mNewTextView = null;
    target.mLeftPartRelativeLayout = null;
    target.mMuteButton = null;
    target.mMiniPlayerButton = null;
    target.mMiniPlayerLine = null;
    target.mMiniPlayerRoot = null;
    target.mMiniPlayerText = null;
    target.mVideoWrapper = null;
    target.mVideoView = null;
    target.mChannelListWrapper = null;
    target.mToolbar = null;
    target.mRoot = null;
    target.mSlideMenu = null;
    target.mDrawerLayout = null;
    target.mFragmentRoot = null;
    target.mPopularListView = null;
    target.mNewListView = null;
    target.mRecomendedListView = null;
    target.mChannelsList = null;
    target.mFrameVideoLayout = null;
    target.mCurrentChannelTextView = null;
  }
}
