/*
 * Binds one recycler row of match highlights to a FootballViewHolder. Root, poster, mark container
 * and title must be present and of the declared types, while the trolley image is optional and
 * left null if absent. The root is looked up as a plain ViewGroup, so any container type in the
 * layout fits. unbind releases the holder, nulls all five fields and throws IllegalStateException
 * if the binding was already cleared.
 */
package ua.solletec.olltv.ui.common.adapters.football;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class FootballMatchBestRecyclerAdapter$FootballViewHolder_ViewBinding implements Unbinder {
  private FootballMatchBestRecyclerAdapter.FootballViewHolder target;

  @UiThread
  public FootballMatchBestRecyclerAdapter$FootballViewHolder_ViewBinding(
      FootballMatchBestRecyclerAdapter.FootballViewHolder target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", ViewGroup.class);
    target.mPoster = Utils.findRequiredViewAsType(source, R.id.poster, "field 'mPoster'", ImageView.class);
    target.mMark = Utils.findRequiredViewAsType(source, R.id.mark_container, "field 'mMark'", FrameLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mTrolley = Utils.findOptionalViewAsType(source, R.id.trolley, "field 'mTrolley'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FootballMatchBestRecyclerAdapter.FootballViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mPoster = null;
    target.mMark = null;
    target.mTitle = null;
    target.mTrolley = null;
  }
}
