/*
 * Finds the title text and poster image of a tournament row and assigns them to the holder's
 * fields; Utils throws if either view is missing or of another type. unbind nulls both fields and
 * drops the holder, and a second unbind call throws IllegalStateException because the target is
 * already gone.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class NewTournamentsAdapter$ItemOfTournamentsListHolder_ViewBinding implements Unbinder {
  private NewTournamentsAdapter.ItemOfTournamentsListHolder target;

  @UiThread
  public NewTournamentsAdapter$ItemOfTournamentsListHolder_ViewBinding(
      NewTournamentsAdapter.ItemOfTournamentsListHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.poster = Utils.findRequiredViewAsType(source, R.id.poster, "field 'poster'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewTournamentsAdapter.ItemOfTournamentsListHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.poster = null;
  }
}
