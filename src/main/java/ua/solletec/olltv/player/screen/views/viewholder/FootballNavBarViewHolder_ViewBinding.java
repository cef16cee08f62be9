/*
 * Binds the football nav bar's root, time button and football player button into a
 * FootballNavBarViewHolder and clears them on unbind(). All three views are required, so a layout
 * that lacks any of them fails during construction.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class FootballNavBarViewHolder_ViewBinding implements Unbinder {
  private FootballNavBarViewHolder target;

  @UiThread
  public FootballNavBarViewHolder_ViewBinding(FootballNavBarViewHolder target, View source) {
    this.target = target;

    // findRequiredView returns a plain View with no cast, so these fields accept any View
    // subclass.
    target.mRoot = Utils.findRequiredView(source, R.id.player_nav_bar_football_root, "field 'mRoot'");
    target.mTimeButton = Utils.findRequiredView(source, R.id.time_button, "field 'mTimeButton'");
    target.mFootballPlayerButton = Utils.findRequiredView(source, R.id.football_player_button, "field 'mFootballPlayerButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FootballNavBarViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a later unbind() throw instead of clearing again.
    this.target = null;

    target.mRoot = null;
    target.mTimeButton = null;
    target.mFootballPlayerButton = null;
  }
}
