/*
 * Fills the bound fields of a PlaybackProgressViewHolder from the source and nulls them on
 * unbind(). PlaybackProgressViewHolder.reInjectView() calls unbind() and then binds afresh, so
 * this class may be built many times for one holder.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class PlaybackProgressViewHolder_ViewBinding implements Unbinder {
  private PlaybackProgressViewHolder target;

  @UiThread
  public PlaybackProgressViewHolder_ViewBinding(PlaybackProgressViewHolder target, View source) {
    this.target = target;

    // Plain findViewById: mRoot is a View, so there is no class check, and the field is null when
    // play_bar is absent.
    target.mRoot = source.findViewById(R.id.play_bar);
    target.mSeekbarContainer = Utils.findOptionalViewAsType(source, R.id.seekbar_container, "field 'mSeekbarContainer'", ViewGroup.class);
    // Only the progress container and the seek bar are required; the rest stay null when missing.
    target.mProgressContainer = Utils.findRequiredView(source, R.id.progress_container, "field 'mProgressContainer'");
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.media_controller_progress, "field 'mProgressBar'", SeekBar.class);
    target.mTopTitle = Utils.findOptionalViewAsType(source, R.id.playbar_top_title, "field 'mTopTitle'", TextView.class);
    target.mBottomTitle = Utils.findOptionalViewAsType(source, R.id.playbar_bottom_title, "field 'mBottomTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaybackProgressViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target makes this Unbinder single-use, which is why reInjectView() takes a new one
    // from each bind.
    this.target = null;

    target.mRoot = null;
    target.mSeekbarContainer = null;
    target.mProgressContainer = null;
    target.mProgressBar = null;
    target.mTopTitle = null;
    target.mBottomTitle = null;
  }
}
