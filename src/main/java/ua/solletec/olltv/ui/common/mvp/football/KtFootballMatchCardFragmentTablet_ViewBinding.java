/*
 * Wires the tablet match card's views to its fragment: the base player binding runs first, then
 * the upsell button is found and its clicks go to target.onClick. unbind undoes this in reverse
 * order.
 */
package ua.solletec.olltv.ui.common.mvp.football;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;
import ua.solletec.olltv.player.fragment.BasePlayerFragment_ViewBinding;

/**
 * Binds the tablet card's upsell button to onClick, after the player views of the base fragment.
 */
public class KtFootballMatchCardFragmentTablet_ViewBinding extends BasePlayerFragment_ViewBinding {
  private KtFootballMatchCardFragmentTablet target;

  private View btnUpsellView;

  @UiThread
  public KtFootballMatchCardFragmentTablet_ViewBinding(final KtFootballMatchCardFragmentTablet target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_upsell, "method 'onClick'");
    btnUpsellView = view;
    // The debouncing listener drops a click arriving right after another, so a double tap calls
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnUpsellView.setOnClickListener(null);
    btnUpsellView = null;

    super.unbind();
  }
}
