/*
 * Binds the fragment's three annotated views to their layout ids and clears them again.
 * ButterKnife.bind calls the constructor with the fragment and its inflated root, and
 * findRequiredViewAsType throws if a view is missing or of the wrong type. unbind nulls the fields
 * and works once; a second call throws IllegalStateException.
 */
package ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import ua.solletec.olltv.R;

public class TVProgramsFragmentPhone_ViewBinding implements Unbinder {
  private TVProgramsFragmentPhone target;

  @UiThread
  public TVProgramsFragmentPhone_ViewBinding(TVProgramsFragmentPhone target, View source) {
    this.target = target;

    target.mChannelsSchedule = Utils.findRequiredViewAsType(source, R.id.programs_schedule, "field 'mChannelsSchedule'", StickyListHeadersListView.class);
    target.mTopProgressBar = Utils.findRequiredViewAsType(source, R.id.top_progress_bar, "field 'mTopProgressBar'", ProgressBar.class);
    target.mBottomProgressBar = Utils.findRequiredViewAsType(source, R.id.bottom_progress_bar, "field 'mBottomProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TVProgramsFragmentPhone target = this.target;
    // target is nulled right after this check, so any repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChannelsSchedule = null;
    target.mTopProgressBar = null;
    target.mBottomProgressBar = null;
  }
}
