/*
 * Connects an ImplicitErrorDialog's close button and notification text to their fields, routes
 * close-button clicks to the dialog's onClick, and undoes both links on unbind. The one-argument
 * constructor uses the decor view of the dialog's window as the lookup root, so the dialog's
 * content must already be set.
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

public class ImplicitErrorDialog_ViewBinding implements Unbinder {
  private ImplicitErrorDialog target;

  private View closeButtonView;

  @UiThread
  public ImplicitErrorDialog_ViewBinding(ImplicitErrorDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImplicitErrorDialog_ViewBinding(final ImplicitErrorDialog target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException, naming the quoted field and method, if the layout has no
    // close_button.
    view = Utils.findRequiredView(source, R.id.close_button, "field 'mCloseButton' and method 'onClick'");
    target.mCloseButton = Utils.castView(view, R.id.close_button, "field 'mCloseButton'", TextView.class);
    closeButtonView = view;
    // Clicks pass through ButterKnife's debouncing listener, which drops repeat clicks that arrive
    // before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mNotificationText = Utils.findRequiredViewAsType(source, R.id.notification_text, "field 'mNotificationText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImplicitErrorDialog target = this.target;
    // unbind may run only once; a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseButton = null;
    target.mNotificationText = null;

    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
