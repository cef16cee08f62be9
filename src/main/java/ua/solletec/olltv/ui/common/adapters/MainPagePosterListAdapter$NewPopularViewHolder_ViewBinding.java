/*
 * Extends the base holder binding to fill the poster holder's extra views. The constructor runs
 * the base binding first, then finds the background and favourite corner as required views and the
 * root, premium, purchase, availability, flag and badge views as optional ones. unbind clears its
 * own fields before calling the base unbind, so one call clears both levels.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class MainPagePosterListAdapter$NewPopularViewHolder_ViewBinding extends MainPageListAdapter$ViewHolder_ViewBinding {
  /**
   * This field is separate from the base class's private target, so each level detects its own
   * repeated unbind.
   */
  private MainPagePosterListAdapter.NewPopularViewHolder target;

  @UiThread
  public MainPagePosterListAdapter$NewPopularViewHolder_ViewBinding(MainPagePosterListAdapter.NewPopularViewHolder target,
      View source) {
    // The base constructor fills the image, text, label and shade before the poster-specific
    // fields below are set.
    super(target, source);

    this.target = target;

    // A missing grey_background or fav_img makes binding fail, while the optional ids below only
    // leave their fields null.
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.grey_background, "field 'mBackground'", ImageView.class);
    target.favCorner = Utils.findRequiredViewAsType(source, R.id.fav_img, "field 'favCorner'", ImageView.class);
    target.mPosterRoot = Utils.findOptionalViewAsType(source, R.id.poster_root, "field 'mPosterRoot'", RelativeLayout.class);
    target.rlPremiumIcon = Utils.findOptionalViewAsType(source, R.id.rlPremiumIcon, "field 'rlPremiumIcon'", RelativeLayout.class);
    target.rlPurchaseIcon = Utils.findOptionalViewAsType(source, R.id.rlPurchaseIcon, "field 'rlPurchaseIcon'", RelativeLayout.class);
    target.tvAvailableTo = Utils.findOptionalViewAsType(source, R.id.tvAvailableTo, "field 'tvAvailableTo'", TextView.class);
    target.ivPremiumFlag = Utils.findOptionalViewAsType(source, R.id.ivPremiumFlag, "field 'ivPremiumFlag'", ImageView.class);
    target.ivBadge = Utils.findOptionalViewAsType(source, R.id.ivBadge, "field 'ivBadge'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainPagePosterListAdapter.NewPopularViewHolder target = this.target;
    // This check comes before super.unbind, so a second call throws here without reaching the
    // base.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackground = null;
    target.favCorner = null;
    target.mPosterRoot = null;
    target.rlPremiumIcon = null;
    target.rlPurchaseIcon = null;
    target.tvAvailableTo = null;
    target.ivPremiumFlag = null;
    target.ivBadge = null;

    // The base unbind runs last and clears image, text, label and shade.
    super.unbind();
  }
}
