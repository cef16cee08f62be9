/*
 * Binds the error dialog's text view and two buttons from a source view and routes clicks on both
 * buttons to the dialog's onClick. Each button view is found once, cast to TextView, and stored
 * both in the dialog and in a field here, so unbind can detach its listener and drop the
 * references. The one-argument form searches the window decor view, and unbind may be called only
 * once.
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

public class ExplicitErrorDialog_ViewBinding implements Unbinder {
  private ExplicitErrorDialog target;

  /**
   * Keeps the right button view so unbind can remove its click listener.
   */
  private View view2131297219;

  /**
   * Keeps the left button view for the same reason.
   */
  private View view2131296778;

  @UiThread
  public ExplicitErrorDialog_ViewBinding(ExplicitErrorDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExplicitErrorDialog_ViewBinding(final ExplicitErrorDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.right_button, "field 'mCloseButton' and method 'onClick'");
    target.mCloseButton = Utils.castView(view, R.id.right_button, "field 'mCloseButton'", TextView.class);
    view2131297219 = view;
    // The debouncing listener ignores repeat clicks that arrive in quick succession, so a fast
    // double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.left_button, "field 'mReportButton' and method 'onClick'");
    target.mReportButton = Utils.castView(view, R.id.left_button, "field 'mReportButton'", TextView.class);
    view2131296778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mNotificationText = Utils.findRequiredViewAsType(source, R.id.notification_text, "field 'mNotificationText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExplicitErrorDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseButton = null;
    target.mReportButton = null;
    target.mNotificationText = null;

    // Listeners are detached through the stored views, because the anonymous listeners hold a
    // reference to the dialog.
    view2131297219.setOnClickListener(null);
    view2131297219 = null;
    view2131296778.setOnClickListener(null);
    view2131296778 = null;
  }
}
