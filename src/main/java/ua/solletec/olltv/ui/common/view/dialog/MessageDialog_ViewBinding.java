/*
 * Connects a MessageDialog's text view and two buttons to its fields and sends clicks on both
 * buttons to the same onClick, which tells them apart by view id. unbind clears the fields and the
 * click listeners, and it can be called only once.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class MessageDialog_ViewBinding implements Unbinder {
  private MessageDialog target;

  private View leftButtonView;

  private View rightButtonView;

  @UiThread
  public MessageDialog_ViewBinding(MessageDialog target) {
    // Uses the decor view of the dialog's window as the lookup root, so the dialog's content must
    // be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageDialog_ViewBinding(final MessageDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException with the quoted field name when the layout
    // lacks that id.
    target.mNotificationText = Utils.findRequiredViewAsType(source, R.id.notification_text, "field 'mNotificationText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.left_button, "field 'mLeftButton' and method 'onClick'");
    target.mLeftButton = Utils.castView(view, R.id.left_button, "field 'mLeftButton'", TextView.class);
    leftButtonView = view;
    // Each button gets its own debouncing listener, and rapid repeat clicks are dropped before
    // they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_button, "field 'mRightButton' and method 'onClick'");
    target.mRightButton = Utils.castView(view, R.id.right_button, "field 'mRightButton'", TextView.class);
    rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail at the check above instead of nulling the
    // fields again.
    this.target = null;

    target.mNotificationText = null;
    target.mLeftButton = null;
    target.mRightButton = null;

    // With the listeners removed, the buttons can no longer call into the dialog after unbind.
    leftButtonView.setOnClickListener(null);
    leftButtonView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
  }
}
