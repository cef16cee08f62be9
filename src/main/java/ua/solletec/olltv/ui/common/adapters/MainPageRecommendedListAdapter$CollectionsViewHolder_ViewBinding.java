/*
 * Binds the three views that a CollectionsViewHolder adds on top of its parent: the collection
 * bottom strip, the grey background and the poster root. It looks them up in the item view after
 * handing the rest of the binding to the parent binding, and clears them again on unbind. The two
 * directions mirror each other: the parent runs first when binding and last when unbinding.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class MainPageRecommendedListAdapter$CollectionsViewHolder_ViewBinding extends MainPageListAdapter$ViewHolder_ViewBinding {
  private MainPageRecommendedListAdapter.CollectionsViewHolder target;

  @UiThread
  public MainPageRecommendedListAdapter$CollectionsViewHolder_ViewBinding(
      MainPageRecommendedListAdapter.CollectionsViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.bottom = Utils.findRequiredViewAsType(source, R.id.collection_bottom, "field 'bottom'", ImageView.class);
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.grey_background, "field 'mBackground'", ImageView.class);
    target.mPosterRoot = Utils.findRequiredViewAsType(source, R.id.poster_root, "field 'mPosterRoot'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MainPageRecommendedListAdapter.CollectionsViewHolder target = this.target;
    // unbind may run only once per binding; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottom = null;
    target.mBackground = null;
    target.mPosterRoot = null;

    // Parent cleanup runs after this class has cleared its own fields, the reverse of the
    // constructor's order.
    super.unbind();
  }
}
