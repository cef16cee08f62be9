/*
 * Binds the eight views of a MusicRecommendedListAdapter.ViewHolder to one inflated
 * item_music_list row. The constructor looks up each view by its id, casts it, and assigns it to
 * the matching holder field. ViewHolder calls this through ButterKnife.bind. unbind nulls the same
 * eight fields so the holder stops keeping the row's views.
 */
package ua.solletec.olltv.ui.tablet.adapters.music;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class MusicRecommendedListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MusicRecommendedListAdapter.ViewHolder target;

  @UiThread
  public MusicRecommendedListAdapter$ViewHolder_ViewBinding(MusicRecommendedListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Every lookup is required, so the row layout must contain all eight ids with these view
    // types. A missing id or a wrong type fails at this point, not later during drawing.
    target.mPosterMark = Utils.findRequiredViewAsType(source, R.id.music_list_poster_mark, "field 'mPosterMark'", ImageView.class);
    target.mMusicPoster = Utils.findRequiredViewAsType(source, R.id.music_list_poster, "field 'mMusicPoster'", ImageView.class);
    target.mMusicName = Utils.findRequiredViewAsType(source, R.id.music_list_name, "field 'mMusicName'", TextView.class);
    target.mMusicBand = Utils.findRequiredViewAsType(source, R.id.music_list_band, "field 'mMusicBand'", TextView.class);
    target.mGreyForeground = Utils.findRequiredViewAsType(source, R.id.music_list_grey, "field 'mGreyForeground'", ImageView.class);
    target.mLockImg = Utils.findRequiredViewAsType(source, R.id.lock_img, "field 'mLockImg'", ImageView.class);
    target.mTrolleyImg = Utils.findRequiredViewAsType(source, R.id.trolley_img, "field 'mTrolleyImg'", ImageView.class);
    target.mFavImg = Utils.findRequiredViewAsType(source, R.id.fav_img, "field 'mFavImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicRecommendedListAdapter.ViewHolder target = this.target;
    // The first unbind clears target, so any later call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPosterMark = null;
    target.mMusicPoster = null;
    target.mMusicName = null;
    target.mMusicBand = null;
    target.mGreyForeground = null;
    target.mLockImg = null;
    target.mTrolleyImg = null;
    target.mFavImg = null;
  }
}
