/*
 * Fills a SettingsViewHolder's two fields from a source view and nulls them again on unbind.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import ua.solletec.olltv.R;

public class SettingsViewHolder_ViewBinding implements Unbinder {
  private SettingsViewHolder target;

  @UiThread
  public SettingsViewHolder_ViewBinding(SettingsViewHolder target, View source) {
    this.target = target;

    // Plain findViewById makes both lookups optional: a missing id yields null instead of an
    // error, which matches the holder's nullable fields.
    target.mRoot = source.findViewById(R.id.settings_container);
    target.mSettingsButton = source.findViewById(R.id.settings_button);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsViewHolder target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mSettingsButton = null;
  }
}
