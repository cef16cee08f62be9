/*
 * Binds the views of one best-moments row to a FootballMatchBestAdapter.ViewHolder. Poster, mark
 * container and title are required, and their lookup throws if any is absent. The trolley and play
 * button are optional and stay null when the inflated layout lacks them. unbind clears all five
 * fields and the target, and throws if called twice.
 */
package ua.solletec.olltv.ui.common.adapters.football;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class FootballMatchBestAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FootballMatchBestAdapter.ViewHolder target;

  @UiThread
  public FootballMatchBestAdapter$ViewHolder_ViewBinding(FootballMatchBestAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mPoster = Utils.findRequiredViewAsType(source, R.id.poster, "field 'mPoster'", ImageView.class);
    target.mMark = Utils.findRequiredViewAsType(source, R.id.mark_container, "field 'mMark'", FrameLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    // Optional lookups return null instead of throwing, so layouts without these ids still bind.
    target.mTrolley = Utils.findOptionalViewAsType(source, R.id.trolley, "field 'mTrolley'", ImageView.class);
    target.mPlay = Utils.findOptionalViewAsType(source, tv.utk.app.R.id.play_button, "field 'mPlay'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FootballMatchBestAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPoster = null;
    target.mMark = null;
    target.mTitle = null;
    target.mTrolley = null;
    target.mPlay = null;
  }
}
