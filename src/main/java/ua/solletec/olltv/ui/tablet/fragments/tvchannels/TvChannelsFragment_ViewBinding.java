/*
 * Connects the widget fields of a TvChannelsFragment to views found under a root view, and later
 * clears them. The constructor looks up each field by id and casts the view to the field's widget
 * type. unbind nulls every field and drops the target, so it can run only once per binding.
 */
package ua.solletec.olltv.ui.tablet.fragments.tvchannels;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

/**
 * Binds the views of the tablet TV channels page. All of them are optional, so a layout without
 * one leaves that field null.
 */
public class TvChannelsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks a binding that has been cleared.
   */
  private TvChannelsFragment target;

  @UiThread
  public TvChannelsFragment_ViewBinding(TvChannelsFragment target, View source) {
    this.target = target;

    // A missing id gives null; the quoted text names the field in the error raised when the view
    // has the wrong type.
    target.tabHost = Utils.findOptionalViewAsType(source, R.id.channel_tabhost, "field 'tabHost'", TabHost.class);
    target.mChannelHeader = Utils.findOptionalViewAsType(source, R.id.channel_header, "field 'mChannelHeader'", TextView.class);
    target.mChannelLogo = Utils.findOptionalViewAsType(source, R.id.channel_logo, "field 'mChannelLogo'", ImageView.class);
    target.mRoot = Utils.findOptionalViewAsType(source, R.id.linear_root, "field 'mRoot'", LinearLayout.class);
    target.mShareimg = Utils.findOptionalViewAsType(source, R.id.share_img, "field 'mShareimg'", ImageView.class);
    target.mLockImg = Utils.findOptionalViewAsType(source, R.id.lock_img, "field 'mLockImg'", ImageView.class);
    target.mFavoriteImg = Utils.findOptionalViewAsType(source, R.id.favorite_img, "field 'mFavoriteImg'", ImageView.class);
    target.mChannelsHeader = Utils.findOptionalViewAsType(source, R.id.channels_list_header, "field 'mChannelsHeader'", TextView.class);
    target.mScheduleProgress = Utils.findOptionalViewAsType(source, R.id.scheduleProgress, "field 'mScheduleProgress'", ProgressBar.class);
    target.mDataListView = Utils.findOptionalViewAsType(source, R.id.channels_list, "field 'mDataListView'", ListView.class);
    target.mPlayButton = Utils.findOptionalViewAsType(source, tv.utk.app.R.id.play_button, "field 'mPlayButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TvChannelsFragment target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the destroyed views be garbage-collected while the fragment object
    // lives on.
    target.tabHost = null;
    target.mChannelHeader = null;
    target.mChannelLogo = null;
    target.mRoot = null;
    target.mShareimg = null;
    target.mLockImg = null;
    target.mFavoriteImg = null;
    target.mChannelsHeader = null;
    target.mScheduleProgress = null;
    target.mDataListView = null;
    target.mPlayButton = null;
  }
}
