/*
 * ButterKnife binding for the schedule header holder. The constructor finds the schedule date
 * TextView in the header view and stores it in the holder, failing if it is absent, and unbind
 * clears it.
 */
package ua.solletec.olltv.ui.common.adapters.tv_channels;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class ProgramScheduleAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private ProgramScheduleAdapter.HeaderViewHolder target;

  @UiThread
  public ProgramScheduleAdapter$HeaderViewHolder_ViewBinding(ProgramScheduleAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.mScheduleDate = Utils.findRequiredViewAsType(source, R.id.schedule_date, "field 'mScheduleDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgramScheduleAdapter.HeaderViewHolder target = this.target;
    // Calling unbind twice throws, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScheduleDate = null;
  }
}
