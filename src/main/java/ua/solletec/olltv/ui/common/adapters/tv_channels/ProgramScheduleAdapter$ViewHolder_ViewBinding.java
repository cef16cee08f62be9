/*
 * ButterKnife binding for a schedule row holder. The constructor looks up the online mark image
 * and the time, program name and channel name TextViews in the row view and assigns each to the
 * holder, failing if any is missing or of another type.
 */
package ua.solletec.olltv.ui.common.adapters.tv_channels;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class ProgramScheduleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProgramScheduleAdapter.ViewHolder target;

  @UiThread
  public ProgramScheduleAdapter$ViewHolder_ViewBinding(ProgramScheduleAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mOnlineMark = Utils.findRequiredViewAsType(source, R.id.online_mark, "field 'mOnlineMark'", ImageView.class);
    target.mProgramTime = Utils.findRequiredViewAsType(source, R.id.program_time, "field 'mProgramTime'", TextView.class);
    target.mProgramName = Utils.findRequiredViewAsType(source, R.id.program_name, "field 'mProgramName'", TextView.class);
    target.mChannelName = Utils.findRequiredViewAsType(source, R.id.channel_name, "field 'mChannelName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target to a local, nulls the field, then clears the four views; a second unbind finds
    // null and throws.
    ProgramScheduleAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOnlineMark = null;
    target.mProgramTime = null;
    target.mProgramName = null;
    target.mChannelName = null;
  }
}
