/*
 * Looks up the volume controls in a root view once, at construction, and exposes them through
 * getters. The seek bar, root and vertical control are required. The sound, minimum and maximum
 * buttons are optional, and the presence of the sound button decides isVolumeControlVertical().
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.solletec.olltv.R;

public class VolumeViewHolder {

    /**
     * Null when the layout has no sound button, and isVolumeControlVertical() depends on that.
     */
    @Nullable
    @BindView(R.id.sound)
    ImageButton mSoundButton;

    @Nullable
    @BindView(R.id.sound_min)
    View mSoundMinButton;

    @Nullable
    @BindView(R.id.sound_full)
    View mSoundMaxButton;

    @BindView(R.id.volume_controller)
    SeekBar mAudioSeekBar;

    @BindView(R.id.volume_control)
    View mRoot;

    @BindView(R.id.vertical_volume_control)
    View mVerticalVolumeControl;

    public VolumeViewHolder(View root) {
        ButterKnife.bind(this, root);
    }

    public ImageButton soundButton() {
        return mSoundButton;
    }

    public View soundMinButton() {
        return mSoundMinButton;
    }

    public View soundMaxButton() {
        return mSoundMaxButton;
    }

    public SeekBar audioSeekBar() {
        return mAudioSeekBar;
    }

    public View verticalVolumeControl() {
        return mVerticalVolumeControl;
    }

    /**
     * Returns true exactly when the bound layout contained R.id.sound; no other field is checked.
     */
    public boolean isVolumeControlVertical() {
        return mSoundButton != null;
    }

    public View root() {
        return mRoot;
    }

}
