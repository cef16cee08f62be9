/*
 * Connects FragmentSlider's poster, title, description and container fields to views found by id
 * in the inflated layout, and clears them again on unbind. findRequiredViewAsType throws if a view
 * is missing or has another type, so the layout must contain all four ids.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class FragmentSlider_ViewBinding implements Unbinder {
  private FragmentSlider target;

  @UiThread
  public FragmentSlider_ViewBinding(FragmentSlider target, View source) {
    this.target = target;

    target.ivPoster = Utils.findRequiredViewAsType(source, R.id.ivSlider, "field 'ivPoster'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.rlSlider = Utils.findRequiredViewAsType(source, R.id.rlSlider, "field 'rlSlider'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentSlider target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPoster = null;
    target.tvTitle = null;
    target.tvDescription = null;
    target.rlSlider = null;
  }
}
