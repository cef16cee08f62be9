/*
 * Connects the icon, name and lock fields of a GenresAdapter.ViewHolder to the views with matching
 * ids in a genre row, and clears them on unbind. All three lookups are required, so a row missing
 * any of the ids fails at construction. unbind may run only once.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class GenresAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GenresAdapter.ViewHolder target;

  @UiThread
  public GenresAdapter$ViewHolder_ViewBinding(GenresAdapter.ViewHolder target, View source) {
    this.target = target;

    // The icon is kept as a plain View, so no type cast is checked.
    target.mImage = Utils.findRequiredView(source, R.id.category_icon, "field 'mImage'");
    target.mText = Utils.findRequiredViewAsType(source, R.id.category_name, "field 'mText'", TextView.class);
    target.mLockIcon = Utils.findRequiredViewAsType(source, R.id.lock_icon, "field 'mLockIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GenresAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mText = null;
    target.mLockIcon = null;
  }
}
