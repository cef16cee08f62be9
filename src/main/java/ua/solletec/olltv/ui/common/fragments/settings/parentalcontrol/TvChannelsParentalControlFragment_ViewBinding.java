/*
 * Binds the views of TvChannelsParentalControlFragment by id and clears them again through the
 * Unbinder contract. The constructor fills two required and two optional fields, and unbind nulls
 * all four.
 */
package ua.solletec.olltv.ui.common.fragments.settings.parentalcontrol;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class TvChannelsParentalControlFragment_ViewBinding implements Unbinder {
  private TvChannelsParentalControlFragment target;

  @UiThread
  public TvChannelsParentalControlFragment_ViewBinding(TvChannelsParentalControlFragment target,
      View source) {
    this.target = target;

    // Optional lookups leave the field null when the id is missing, while the required lookups
    // throw instead.
    target.mRightFragmentText = Utils.findOptionalViewAsType(source, R.id.right_fragment_text, "field 'mRightFragmentText'", TextView.class);
    target.mChannelsListView = Utils.findRequiredViewAsType(source, R.id.pc_tv_channels_list_view, "field 'mChannelsListView'", RecyclerView.class);
    target.mCardProgress = Utils.findOptionalViewAsType(source, R.id.cardProgress, "field 'mCardProgress'", ProgressBar.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TvChannelsParentalControlFragment target = this.target;
    // A second unbind call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRightFragmentText = null;
    target.mChannelsListView = null;
    target.mCardProgress = null;
    target.mEmptyLayout = null;
  }
}
