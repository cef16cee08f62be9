/*
 * Binds a match status layout's current-minute text and progress view to views found under a
 * source root, looking in the layout itself unless another root is passed, and nulls both fields
 * again in unbind.
 */
package ua.solletec.olltv.ui.common.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.utk.app.R;

public class MatchStatusProgressLayout_ViewBinding implements Unbinder {
  private MatchStatusProgressLayout target;

  @UiThread
  public MatchStatusProgressLayout_ViewBinding(MatchStatusProgressLayout target) {
    this(target, target);
  }

  @UiThread
  public MatchStatusProgressLayout_ViewBinding(MatchStatusProgressLayout target, View source) {
    this.target = target;

    target.currentMinuteView = Utils.findRequiredViewAsType(source, R.id.current_minute, "field 'currentMinuteView'", TextView.class);
    target.progressView = Utils.findRequiredView(source, ua.solletec.olltv.R.id.progress_view, "field 'progressView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MatchStatusProgressLayout target = this.target;
    // Calling unbind a second time throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentMinuteView = null;
    target.progressView = null;
  }
}
