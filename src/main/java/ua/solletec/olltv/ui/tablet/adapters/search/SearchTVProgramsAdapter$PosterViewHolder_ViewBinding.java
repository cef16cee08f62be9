/*
 * Looks up the five views of a program search row (logo, mark, title, start time and channel name)
 * in the source view and stores them in the holder. Any missing or wrongly typed view makes the
 * lookup throw. unbind nulls the same five fields so the holder no longer refers to the row's
 * views.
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

public class SearchTVProgramsAdapter$PosterViewHolder_ViewBinding implements Unbinder {
  private SearchTVProgramsAdapter.PosterViewHolder target;

  @UiThread
  public SearchTVProgramsAdapter$PosterViewHolder_ViewBinding(
      SearchTVProgramsAdapter.PosterViewHolder target, View source) {
    this.target = target;

    target.channelLogo = Utils.findRequiredViewAsType(source, R.id.channel_logo, "field 'channelLogo'", ImageView.class);
    target.onlineMark = Utils.findRequiredViewAsType(source, R.id.online_mark, "field 'onlineMark'", ImageView.class);
    target.topLineText = Utils.findRequiredViewAsType(source, R.id.top_line, "field 'topLineText'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.program_time, "field 'time'", TextView.class);
    target.channelName = Utils.findRequiredViewAsType(source, R.id.channel_name, "field 'channelName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchTVProgramsAdapter.PosterViewHolder target = this.target;
    // Clearing twice is refused: the second call sees a null target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.channelLogo = null;
    target.onlineMark = null;
    target.topLineText = null;
    target.time = null;
    target.channelName = null;
  }
}
