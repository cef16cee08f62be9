/*
 * Fills the PlayButtonsViewHolder fields from the source layout and nulls them on unbind().
 * Play/pause and previous must be ImageButtons or construction throws IllegalStateException; the
 * other four are optional and left null when absent.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class PlayButtonsViewHolder_ViewBinding implements Unbinder {
  private PlayButtonsViewHolder target;

  @UiThread
  public PlayButtonsViewHolder_ViewBinding(PlayButtonsViewHolder target, View source) {
    this.target = target;

    target.mPlayPause = Utils.findRequiredViewAsType(source, R.id.play_pause, "field 'mPlayPause'", ImageButton.class);
    target.mPrevious = Utils.findRequiredViewAsType(source, R.id.prev, "field 'mPrevious'", ImageButton.class);
    // A missing next view gives null, but a view of another class under this id still throws.
    target.mNext = Utils.findOptionalViewAsType(source, R.id.next, "field 'mNext'", ImageButton.class);
    target.mFfwd = Utils.findOptionalViewAsType(source, R.id.ffwd_container, "field 'mFfwd'", ViewGroup.class);
    // Plain findViewById with no cast, matching mFfwdText's View type; the result is null when the
    // view is missing.
    target.mFfwdText = source.findViewById(R.id.ffwd_text);
    target.mBehindTime = Utils.findOptionalViewAsType(source, R.id.behind_time, "field 'mBehindTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayButtonsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target makes a second unbind() throw at the check above.
    this.target = null;

    target.mPlayPause = null;
    target.mPrevious = null;
    target.mNext = null;
    target.mFfwd = null;
    target.mFfwdText = null;
    target.mBehindTime = null;
  }
}
