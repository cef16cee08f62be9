/*
 * Wires the fragment's view fields to the views of its inflated layout when constructed with the
 * fragment and its root view, and clears them again in unbind. Views looked up with the
 * findRequired calls make construction fail with a message naming the field when the layout lacks
 * them. The background poster and the share bar views are looked up without that check and stay
 * null when absent, so code using them must test for null.
 */
package ua.solletec.olltv.player.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

/**
 * Binds the player views of BasePlayerFragment (and of its subclasses, which add no bindings).
 * The background poster, the share bar and its icons may be absent; every other view is required.
 */
public class BasePlayerFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null, which is how a second unbind is detected.
   */
  private BasePlayerFragment target;

  @UiThread
  public BasePlayerFragment_ViewBinding(BasePlayerFragment target, View source) {
    this.target = target;

    // Each description string names the field in the error raised when the id is missing from the
    // layout.
    target.mLoaderView = Utils.findRequiredView(source, R.id.video_player_loader, "field 'mLoaderView'");
    target.mTopShadow = Utils.findRequiredView(source, R.id.top_shadow, "field 'mTopShadow'");
    target.mBottomShadow = Utils.findRequiredView(source, R.id.bottom_shadow, "field 'mBottomShadow'");
    target.mPlayerShader = Utils.findRequiredView(source, R.id.player_shader, "field 'mPlayerShader'");
    target.mPlayerContainer = Utils.findRequiredViewAsType(source, R.id.video_player_container, "field 'mPlayerContainer'", ViewGroup.class);
    target.subtitles = Utils.findRequiredViewAsType(source, R.id.subtitles, "field 'subtitles'", TextView.class);
    target.backgroundPoster = Utils.findOptionalViewAsType(source, R.id.background_poster, "field 'backgroundPoster'", ImageView.class);
    target.mResumeStub = Utils.findRequiredViewAsType(source, R.id.resume_stub, "field 'mResumeStub'", ImageView.class);
    target.backButton = Utils.findRequiredView(source, R.id.back_button, "field 'backButton'");
    target.mBottomNotification = Utils.findRequiredView(source, R.id.bottom_notification_view_stub, "field 'mBottomNotification'");
    target.mTopNotification = Utils.findRequiredView(source, R.id.top_notification_view_stub, "field 'mTopNotification'");
    target.introStubLayout = Utils.findRequiredViewAsType(source, R.id.intro_stub, "field 'introStubLayout'", LinearLayout.class);
    target.mVerticalVolumeControl = Utils.findRequiredView(source, R.id.vertical_volume_control, "field 'mVerticalVolumeControl'");
    // Plain findViewById gives no error and leaves the field null when the layout has no share
    // bar, which is why FullscreenPlayerFragment tests mShareBarRoot for null.
    target.mShareBarRoot = source.findViewById(R.id.player_control_share_bar_root);
    target.mShareIcon = source.findViewById(R.id.share_icon);
    target.mStarIcon = source.findViewById(R.id.star_icon);
    target.mLockIcon = source.findViewById(R.id.lock_icon);
    target.mExpandIcon = source.findViewById(R.id.expand_icon);
    target.mFullScreen = Utils.findRequiredViewAsType(source, R.id.full_screen_button, "field 'mFullScreen'", ImageButton.class);
    target.mRightMenu = Utils.findRequiredView(source, R.id.right_menu, "field 'mRightMenu'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BasePlayerFragment target = this.target;
    // unbind may run only once per binding; a second call throws instead of touching a fragment
    // whose fields are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is cleared so the fragment holds no views from a layout that has been torn
    // down; a subclass overriding unbind must call this one.
    target.mLoaderView = null;
    target.mTopShadow = null;
    target.mBottomShadow = null;
    target.mPlayerShader = null;
    target.mPlayerContainer = null;
    target.subtitles = null;
    target.backgroundPoster = null;
    target.mResumeStub = null;
    target.backButton = null;
    target.mBottomNotification = null;
    target.mTopNotification = null;
    target.introStubLayout = null;
    target.mVerticalVolumeControl = null;
    target.mShareBarRoot = null;
    target.mShareIcon = null;
    target.mStarIcon = null;
    target.mLockIcon = null;
    target.mExpandIcon = null;
    target.mFullScreen = null;
    target.mRightMenu = null;
  }
}
