/*
 * Binds the top bar and the two notification containers of the football screen into a
 * FootballNotificationsViewHolder, and nulls them on unbind(). The binding holds the target only
 * from construction until that single unbind() call.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class FootballNotificationsViewHolder_ViewBinding implements Unbinder {
  private FootballNotificationsViewHolder target;

  @UiThread
  public FootballNotificationsViewHolder_ViewBinding(FootballNotificationsViewHolder target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredView(source, R.id.top_bar, "field 'mTopBar'");
    // The view under each notification id must be a ViewGroup; any other class makes the lookup
    // throw IllegalStateException naming the field.
    target.mTopNotification = Utils.findRequiredViewAsType(source, R.id.top_notification_view_stub, "field 'mTopNotification'", ViewGroup.class);
    target.mBottomNotification = Utils.findRequiredViewAsType(source, R.id.bottom_notification_view_stub, "field 'mBottomNotification'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FootballNotificationsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target marks the binding as spent for the check above.
    this.target = null;

    target.mTopBar = null;
    target.mTopNotification = null;
    target.mBottomNotification = null;
  }
}
