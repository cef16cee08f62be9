/*
 * Resolves a VolumeViewHolder's six view fields from a source view and nulls all of them on
 * unbind. Required lookups throw on a missing id, while optional ones leave the field null, so the
 * same holder works with layouts that omit the sound buttons.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class VolumeViewHolder_ViewBinding implements Unbinder {
  private VolumeViewHolder target;

  @UiThread
  public VolumeViewHolder_ViewBinding(VolumeViewHolder target, View source) {
    this.target = target;

    // Optional lookup: null if R.id.sound is absent, otherwise the view cast to ImageButton, with
    // an error if it is another type.
    target.mSoundButton = Utils.findOptionalViewAsType(source, R.id.sound, "field 'mSoundButton'", ImageButton.class);
    target.mSoundMinButton = source.findViewById(R.id.sound_min);
    target.mSoundMaxButton = source.findViewById(R.id.sound_full);
    // Required and typed: the view must exist and must be a SeekBar.
    target.mAudioSeekBar = Utils.findRequiredViewAsType(source, R.id.volume_controller, "field 'mAudioSeekBar'", SeekBar.class);
    target.mRoot = Utils.findRequiredView(source, R.id.volume_control, "field 'mRoot'");
    target.mVerticalVolumeControl = Utils.findRequiredView(source, R.id.vertical_volume_control, "field 'mVerticalVolumeControl'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VolumeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSoundButton = null;
    target.mSoundMinButton = null;
    target.mSoundMaxButton = null;
    target.mAudioSeekBar = null;
    target.mRoot = null;
    target.mVerticalVolumeControl = null;
  }
}
