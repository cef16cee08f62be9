/*
 * Links a popup's description text and its two buttons to the popup's fields and click handler,
 * and undoes this on unbind. Both buttons send clicks to the same target.onClick, which has to
 * tell them apart by the view it receives. The debouncing listener drops rapid repeat clicks. The
 * button views are kept so unbind can detach their listeners, and unbind may run only once.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.utk.app.R;

public class PlayServicesAreRequiredPopup_ViewBinding implements Unbinder {
  private PlayServicesAreRequiredPopup target;

  private View viewActionButton;

  private View viewCancelButton;

  @UiThread
  public PlayServicesAreRequiredPopup_ViewBinding(PlayServicesAreRequiredPopup target) {
    // Uses the window's decor view as the root for every lookup below.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayServicesAreRequiredPopup_ViewBinding(final PlayServicesAreRequiredPopup target,
      View source) {
    this.target = target;

    View view;
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.text, "field 'tvDescription'", TextView.class);
    view = Utils.findRequiredView(source, ua.solletec.olltv.R.id.action_button, "field 'tvActionButton' and method 'onClick'");
    // The same view is stored in the field and gets the click listener; the cast fails if the view
    // is not a TextView.
    target.tvActionButton = Utils.castView(view, ua.solletec.olltv.R.id.action_button, "field 'tvActionButton'", TextView.class);
    viewActionButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The cancel button has no field on the popup; it is only looked up to attach the shared click
    // handler.
    view = Utils.findRequiredView(source, ua.solletec.olltv.R.id.cancel_button, "method 'onClick'");
    viewCancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayServicesAreRequiredPopup target = this.target;
    // The target is cleared on the first call, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDescription = null;
    target.tvActionButton = null;

    viewActionButton.setOnClickListener(null);
    viewActionButton = null;
    viewCancelButton.setOnClickListener(null);
    viewCancelButton = null;
  }
}
