/*
 * Binds the welcome screen's background, two logos, two buttons and optional scroll view to its
 * fields, and clears them on unbind.
 */
package ua.solletec.olltv.ui.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class SamsungWelcomeActivity_ViewBinding implements Unbinder {
  private SamsungWelcomeActivity target;

  @UiThread
  public SamsungWelcomeActivity_ViewBinding(SamsungWelcomeActivity target) {
    // Uses the window's decor view as the lookup root, so every view in the content layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SamsungWelcomeActivity_ViewBinding(SamsungWelcomeActivity target, View source) {
    this.target = target;

    // A required lookup throws if the id is missing or the view has another type, and names the
    // field in the message.
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", ImageView.class);
    target.mOLLLogo = Utils.findRequiredViewAsType(source, R.id.oll_logo, "field 'mOLLLogo'", ImageView.class);
    target.mSamsungLogo = Utils.findRequiredViewAsType(source, R.id.samsung_logo, "field 'mSamsungLogo'", ImageView.class);
    target.mActivate = Utils.findRequiredViewAsType(source, R.id.activate, "field 'mActivate'", Button.class);
    target.mLater = Utils.findRequiredViewAsType(source, R.id.later, "field 'mLater'", Button.class);
    // The scroll view is optional: if the layout has none, the field is left null.
    target.mScrollView = Utils.findOptionalViewAsType(source, R.id.scroll, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SamsungWelcomeActivity target = this.target;
    // A second unbind fails fast instead of quietly nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackground = null;
    target.mOLLLogo = null;
    target.mSamsungLogo = null;
    target.mActivate = null;
    target.mLater = null;
    target.mScrollView = null;
  }
}
