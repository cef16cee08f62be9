/*
 * Binds and releases the view fields of TariffsContentFragment for ButterKnife. The constructor
 * looks up each view by id in the inflated layout and assigns it to the fragment's package-private
 * fields, and unbind nulls the same fields. ButterKnife.bind in onCreateView creates it, and the
 * fragment keeps the returned object for getViewUnbinder.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class TariffsContentFragment_ViewBinding implements Unbinder {
  private TariffsContentFragment target;

  /**
   * Every lookup is required: ButterKnife throws if an id is absent from source or the view has
   * another type, so the layout must contain all twelve ids.
   */
  @UiThread
  public TariffsContentFragment_ViewBinding(TariffsContentFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mClipsLayout = Utils.findRequiredViewAsType(source, R.id.tariff_clip_layout, "field 'mClipsLayout'", RelativeLayout.class);
    target.mVideoLibraryLayout = Utils.findRequiredViewAsType(source, R.id.tariff_video_Layout, "field 'mVideoLibraryLayout'", RelativeLayout.class);
    target.mRadioLayout = Utils.findRequiredViewAsType(source, R.id.tariff_radio_layout, "field 'mRadioLayout'", RelativeLayout.class);
    target.mTariffsTitle = Utils.findRequiredViewAsType(source, R.id.tariffs_title, "field 'mTariffsTitle'", TextView.class);
    target.mAdditionalTitle = Utils.findRequiredViewAsType(source, R.id.additional_text, "field 'mAdditionalTitle'", TextView.class);
    target.mControlTitle = Utils.findRequiredViewAsType(source, R.id.tariffs_control, "field 'mControlTitle'", TextView.class);
    target.mCardProgress = Utils.findRequiredViewAsType(source, R.id.cardProgress, "field 'mCardProgress'", ProgressBar.class);
    // The horizontal line is bound as a plain View, so no type check is needed.
    target.mHorizontalLine = Utils.findRequiredView(source, R.id.horizontal_line, "field 'mHorizontalLine'");
    target.mDetailButton = Utils.findRequiredViewAsType(source, R.id.tariff_detail_button, "field 'mDetailButton'", Button.class);
    target.mTariffPoster = Utils.findRequiredViewAsType(source, R.id.tariff_poster, "field 'mTariffPoster'", ImageView.class);
    target.mGrid = Utils.findRequiredViewAsType(source, R.id.tariffs_items_grid, "field 'mGrid'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TariffsContentFragment target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view hierarchy while the
    // fragment itself may live on.
    target.mRecyclerView = null;
    target.mClipsLayout = null;
    target.mVideoLibraryLayout = null;
    target.mRadioLayout = null;
    target.mTariffsTitle = null;
    target.mAdditionalTitle = null;
    target.mControlTitle = null;
    target.mCardProgress = null;
    target.mHorizontalLine = null;
    target.mDetailButton = null;
    target.mTariffPoster = null;
    target.mGrid = null;
  }
}
