/*
 * Binds and releases the lock image of a TvPreviewParentalProtectViewHolder: the constructor finds
 * the view by id in the source and stores it in the holder's field, and unbind clears that field
 * and the target.
 */
package ua.solletec.olltv.ui.tablet.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.utk.app.R;

public class TvPreviewParentalProtectViewHolder_ViewBinding implements Unbinder {
  private TvPreviewParentalProtectViewHolder target;

  @UiThread
  public TvPreviewParentalProtectViewHolder_ViewBinding(TvPreviewParentalProtectViewHolder target,
      View source) {
    this.target = target;

    target.mLock = Utils.findRequiredViewAsType(source, R.id.lock, "field 'mLock'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TvPreviewParentalProtectViewHolder target = this.target;
    // A second unbind fails here because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLock = null;
  }
}
