/*
 * Binds the channel and program name labels into a LiveTvInfoBarViewHolder and nulls them on
 * unbind(); both are required TextViews.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class LiveTvInfoBarViewHolder_ViewBinding implements Unbinder {
  private LiveTvInfoBarViewHolder target;

  @UiThread
  public LiveTvInfoBarViewHolder_ViewBinding(LiveTvInfoBarViewHolder target, View source) {
    this.target = target;

    // Throws IllegalStateException naming the field if channel_name is absent or not a TextView;
    // the same holds for program_name.
    target.mChannelName = Utils.findRequiredViewAsType(source, R.id.channel_name, "field 'mChannelName'", TextView.class);
    target.mProgramName = Utils.findRequiredViewAsType(source, R.id.program_name, "field 'mProgramName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveTvInfoBarViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this, a repeated unbind() fails at the null check.
    this.target = null;

    target.mChannelName = null;
    target.mProgramName = null;
  }
}
