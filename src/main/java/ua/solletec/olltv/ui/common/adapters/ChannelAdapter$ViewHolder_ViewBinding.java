/*
 * Connects each view field of a ChannelAdapter.ViewHolder to the view with the matching id inside
 * a channel row, and empties those fields again on unbind. Views looked up as required make
 * construction fail when the row has no such id. Optional lookups leave the field null instead,
 * which is why ChannelAdapter checks the trolley, lock, time, radio-button and chevron fields for
 * null before using them. unbind can run only once per instance.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class ChannelAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind; null afterwards marks the bindings as cleared.
   */
  private ChannelAdapter.ViewHolder target;

  @UiThread
  public ChannelAdapter$ViewHolder_ViewBinding(ChannelAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted field description is only used in the error raised when the id is missing from
    // the row.
    target.mNumberOfElement = Utils.findRequiredViewAsType(source, R.id.number_of_chanel, "field 'mNumberOfElement'", TextView.class);
    target.mChannelIcon = Utils.findRequiredViewAsType(source, R.id.chanel_image, "field 'mChannelIcon'", ImageView.class);
    // Optional lookup: the field is null when the inflated row layout has no view with this id.
    target.mTrolleyIcon = Utils.findOptionalViewAsType(source, R.id.trolley_img, "field 'mTrolleyIcon'", ImageView.class);
    target.mLockIcon = Utils.findOptionalViewAsType(source, R.id.lock_img, "field 'mLockIcon'", ImageView.class);
    target.mFavIcon = Utils.findRequiredViewAsType(source, R.id.fav_img, "field 'mFavIcon'", ImageView.class);
    target.mFirstTextLine = Utils.findRequiredViewAsType(source, R.id.first_text_line, "field 'mFirstTextLine'", TextView.class);
    target.mSecondTextLine = Utils.findRequiredViewAsType(source, R.id.second_text_line, "field 'mSecondTextLine'", TextView.class);
    target.mNowTime = Utils.findOptionalViewAsType(source, R.id.now_shows_time, "field 'mNowTime'", TextView.class);
    target.mNextTime = Utils.findOptionalViewAsType(source, R.id.next_shows_time, "field 'mNextTime'", TextView.class);
    target.mRadioListButton = Utils.findOptionalViewAsType(source, R.id.radio_list_button, "field 'mRadioListButton'", ImageView.class);
    target.mRightArrow = Utils.findOptionalViewAsType(source, R.id.right_chevron, "field 'mRightArrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelAdapter.ViewHolder target = this.target;
    // A second unbind throws rather than clearing the fields again; the target reference is
    // dropped before its fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNumberOfElement = null;
    target.mChannelIcon = null;
    target.mTrolleyIcon = null;
    target.mLockIcon = null;
    target.mFavIcon = null;
    target.mFirstTextLine = null;
    target.mSecondTextLine = null;
    target.mNowTime = null;
    target.mNextTime = null;
    target.mRadioListButton = null;
    target.mRightArrow = null;
  }
}
