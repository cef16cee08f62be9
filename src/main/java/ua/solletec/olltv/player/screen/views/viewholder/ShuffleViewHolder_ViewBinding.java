/*
 * Binds a ShuffleViewHolder's root, repeat and random views from a source view, then clears them
 * on unbind so the holder stops referencing the views. All three ids are required, and any missing
 * one makes the constructor throw.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class ShuffleViewHolder_ViewBinding implements Unbinder {
  private ShuffleViewHolder target;

  @UiThread
  public ShuffleViewHolder_ViewBinding(ShuffleViewHolder target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredView(source, R.id.player_control_shuffle_root, "field 'mRoot'");
    target.repeat = Utils.findRequiredView(source, R.id.repeat, "field 'repeat'");
    target.random = Utils.findRequiredView(source, R.id.random, "field 'random'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ShuffleViewHolder target = this.target;
    // Clearing target before the fields makes unbind one-shot: a repeated call finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.repeat = null;
    target.random = null;
  }
}
