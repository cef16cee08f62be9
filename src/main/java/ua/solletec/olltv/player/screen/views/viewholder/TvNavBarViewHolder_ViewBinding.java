/*
 * Binds the root, channels button and channel programs button of a TvNavBarViewHolder to views
 * under a source view, and releases them on unbind. Every lookup is required, so the layout must
 * contain all three ids or construction throws.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class TvNavBarViewHolder_ViewBinding implements Unbinder {
  private TvNavBarViewHolder target;

  @UiThread
  public TvNavBarViewHolder_ViewBinding(TvNavBarViewHolder target, View source) {
    this.target = target;

    // The string names the field in the exception thrown when the id is missing.
    target.mRoot = Utils.findRequiredView(source, R.id.tv_nav_bar_root, "field 'mRoot'");
    target.mTvChannelsButton = Utils.findRequiredView(source, R.id.tv_channels_button, "field 'mTvChannelsButton'");
    target.mChannelProgramsButton = Utils.findRequiredView(source, R.id.channel_programs_button, "field 'mChannelProgramsButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TvNavBarViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mTvChannelsButton = null;
    target.mChannelProgramsButton = null;
  }
}
