/*
 * Binds the music nav bar's root and its top-list, categories and genres icons into a
 * MusicNavBarViewHolder, and nulls them on unbind(). All four views are required, so a missing one
 * makes construction fail.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class MusicNavBarViewHolder_ViewBinding implements Unbinder {
  private MusicNavBarViewHolder target;

  @UiThread
  public MusicNavBarViewHolder_ViewBinding(MusicNavBarViewHolder target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredView(source, R.id.player_nav_bar_music_root, "field 'mRoot'");
    // The icons are bound as plain View with no class check, so any widget under these ids is
    // accepted.
    target.mTopIcon = Utils.findRequiredView(source, R.id.music_top_list_icon, "field 'mTopIcon'");
    target.mCategoriesIcon = Utils.findRequiredView(source, R.id.music_categories_list_icon, "field 'mCategoriesIcon'");
    target.mGenresIcon = Utils.findRequiredView(source, R.id.music_genres_list_icon, "field 'mGenresIcon'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicNavBarViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here makes the binding single-use.
    this.target = null;

    target.mRoot = null;
    target.mTopIcon = null;
    target.mCategoriesIcon = null;
    target.mGenresIcon = null;
  }
}
