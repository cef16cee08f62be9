/*
 * Connects the language fragment's list and optional title to views in the inflated layout, and
 * disconnects them in unbind. The list is a required lookup and throws if missing, while the title
 * stays null when absent, which the fragment reads as the phone layout. unbind may be called only
 * once.
 */
package ua.solletec.olltv.ui.common.fragments.settings.system;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

@SuppressWarnings("ALL")
public class LanguagesSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null value means the bindings are already cleared.
   */
  private LanguagesSettingsFragment target;

  @UiThread
  public LanguagesSettingsFragment_ViewBinding(LanguagesSettingsFragment target, View source) {
    this.target = target;

    // An optional lookup, because only the in-pane layout contains right_fragment_text.
    target.mMidTextView = Utils.findOptionalViewAsType(source, R.id.right_fragment_text, "field 'mMidTextView'", TextView.class);
    target.mLanguagesListView = Utils.findRequiredViewAsType(source, R.id.right_fragment_list, "field 'mLanguagesListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LanguagesSettingsFragment target = this.target;
    // A second call fails fast instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMidTextView = null;
    target.mLanguagesListView = null;
  }
}
