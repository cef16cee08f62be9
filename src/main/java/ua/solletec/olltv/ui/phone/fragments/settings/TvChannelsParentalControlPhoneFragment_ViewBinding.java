package ua.solletec.olltv.ui.phone.fragments.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

/**
 * Binds the channel list and the empty layout, both required, and the progress bar, which the
 * layout may leave out. unbind nulls them and throws if it is called twice.
 */
public class TvChannelsParentalControlPhoneFragment_ViewBinding implements Unbinder {
  private TvChannelsParentalControlPhoneFragment target;

  @UiThread
  public TvChannelsParentalControlPhoneFragment_ViewBinding(TvChannelsParentalControlPhoneFragment target, View source) {
    this.target = target;

    target.rvChannels = Utils.findRequiredViewAsType(source, R.id.rvTvChannels, "field 'rvChannels'", RecyclerView.class);
    target.cardProgress = Utils.findOptionalViewAsType(source, R.id.cardProgress, "field 'cardProgress'", ProgressBar.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TvChannelsParentalControlPhoneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvChannels = null;
    target.cardProgress = null;
    target.emptyLayout = null;
  }
}
