/*
 * Binds a home-screen match status layout's three view fields (the current-minute text and two
 * progress views) to views found under a source root, and clears them again in unbind. The
 * one-argument constructor searches the layout itself, while the two-argument form accepts any
 * root. Each lookup is required, so a missing id fails at bind time with a message naming the
 * field.
 */
package ua.solletec.olltv.ui.common.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.utk.app.R;

public class MatchStatusProgressLayoutHomeScreen_ViewBinding implements Unbinder {
  private MatchStatusProgressLayoutHomeScreen target;

  @UiThread
  public MatchStatusProgressLayoutHomeScreen_ViewBinding(MatchStatusProgressLayoutHomeScreen target) {
    this(target, target);
  }

  @UiThread
  public MatchStatusProgressLayoutHomeScreen_ViewBinding(MatchStatusProgressLayoutHomeScreen target, View source) {
    this.target = target;

    target.currentMinuteView = Utils.findRequiredViewAsType(source, R.id.current_minute, "field 'currentMinuteView'", TextView.class);
    target.progressView = Utils.findRequiredView(source, ua.solletec.olltv.R.id.progress_view, "field 'progressView'");
    target.progressViewLeftPart = Utils.findRequiredView(source, ua.solletec.olltv.R.id.progress_view_left_part, "field 'progressViewLeftPart'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MatchStatusProgressLayoutHomeScreen target = this.target;
    // target is nulled on the first unbind, so a second call reaches this check and throws instead
    // of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentMinuteView = null;
    target.progressView = null;
    target.progressViewLeftPart = null;
  }
}
