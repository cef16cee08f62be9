/*
 * Connects a MainPageListAdapter.ViewHolder to the views under a row's root view, and later cuts
 * those links. The constructor fills the holder's fields from the source view, and unbind sets
 * them back to null. ButterKnife.bind returns this binding for that holder class.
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

public class MainPageListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MainPageListAdapter.ViewHolder target;

  @UiThread
  public MainPageListAdapter$ViewHolder_ViewBinding(MainPageListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Required lookups fail with an error that names the field when the id is absent, while the
    // optional lookup leaves the field null.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.grid_item_image, "field 'mImage'", ImageView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.grid_item_text, "field 'mText'", TextView.class);
    target.ivLBLabel = Utils.findOptionalViewAsType(source, R.id.ivLBLabel, "field 'ivLBLabel'", ImageView.class);
    target.shader = source.findViewById(R.id.shader);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainPageListAdapter.ViewHolder target = this.target;
    // A second unbind call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mText = null;
    target.ivLBLabel = null;
    target.shader = null;
  }
}
