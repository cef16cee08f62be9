/*
 * Fills VLPhoneGenresRecyclersFragment2's main list, progress bar, root frame and top separator
 * from the given view by id, each required to exist with the expected type, and sets them back to
 * null on unbind. The progress bar id comes from a different R class than the other three.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class VLPhoneGenresRecyclersFragment2_ViewBinding implements Unbinder {
  private VLPhoneGenresRecyclersFragment2 target;

  @UiThread
  public VLPhoneGenresRecyclersFragment2_ViewBinding(VLPhoneGenresRecyclersFragment2 target,
      View source) {
    this.target = target;

    target.rvMainList = Utils.findRequiredViewAsType(source, R.id.rvVerticalMain, "field 'rvMainList'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, tv.utk.app.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rlRoot'", FrameLayout.class);
    target.llSeparatorTop = Utils.findRequiredViewAsType(source, R.id.llSeparatorTop, "field 'llSeparatorTop'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VLPhoneGenresRecyclersFragment2 target = this.target;
    // Clearing target first makes a repeated unbind fail with IllegalStateException instead of
    // nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMainList = null;
    target.progressBar = null;
    target.rlRoot = null;
    target.llSeparatorTop = null;
  }
}
