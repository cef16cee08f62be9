/*
 * Looks up the four views of a channel search row inside the source view and stores them in the
 * holder's fields. Each lookup fails at once with an exception if the id is absent or the view has
 * the wrong type. unbind later nulls those fields so the holder stops referencing the row's views.
 */
package ua.solletec.olltv.ui.tablet.adapters.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class SearchTVChannelsAdapter$PosterViewHolder_ViewBinding implements Unbinder {
  private SearchTVChannelsAdapter.PosterViewHolder target;

  @UiThread
  public SearchTVChannelsAdapter$PosterViewHolder_ViewBinding(
      SearchTVChannelsAdapter.PosterViewHolder target, View source) {
    this.target = target;

    target.channelLogo = Utils.findRequiredViewAsType(source, R.id.channel_logo, "field 'channelLogo'", ImageView.class);
    target.onlineMark = Utils.findRequiredViewAsType(source, R.id.online_mark, "field 'onlineMark'", ImageView.class);
    target.topLineText = Utils.findRequiredViewAsType(source, R.id.top_line, "field 'topLineText'", TextView.class);
    target.bottomLineText = Utils.findRequiredViewAsType(source, R.id.bottom_line, "field 'bottomLineText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchTVChannelsAdapter.PosterViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.channelLogo = null;
    target.onlineMark = null;
    target.topLineText = null;
    target.bottomLineText = null;
  }
}
