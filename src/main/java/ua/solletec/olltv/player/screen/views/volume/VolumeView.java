/*
 * Drives the player's volume widgets through a VolumeViewHolder. It sets up and updates the seek
 * bar, attaches listeners supplied by the caller, switches the vertical control and root between
 * VISIBLE and GONE, and tints the seek bar. The seek bar's progress is the only value it writes.
 * Methods touching the sound, minimum or maximum buttons need a layout that has them, because
 * otherwise those fields are null.
 */
package ua.solletec.olltv.player.screen.views.volume;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.SeekBar;

import ua.solletec.olltv.R;
import ua.solletec.olltv.player.screen.views.viewholder.VolumeViewHolder;

public class VolumeView {
    private VolumeViewHolder mVolumeViewHolder;

    public VolumeView(VolumeViewHolder volumeViewHolder) {
        mVolumeViewHolder = volumeViewHolder;
    }

    /**
     * Max is set first because SeekBar clamps progress to its current max: with the default max of
     * 100, progress 120 set before max 150 would stay at 100.
     */
    public void initVolumeSeekBar(int maxValue, int currentValue) {
        mVolumeViewHolder.audioSeekBar().setMax(maxValue);
        mVolumeViewHolder.audioSeekBar().setProgress(currentValue);
    }

    public void setVolume(boolean mute, int volume) {
        mVolumeViewHolder.audioSeekBar().setProgress(volume);
    }

    public void setVolumeSeekListener(SeekBar.OnSeekBarChangeListener seekBarChangeListener) {
        mVolumeViewHolder.audioSeekBar().setOnSeekBarChangeListener(seekBarChangeListener);
    }

    public void setVolumeMinClickListener(View.OnClickListener volumeMinClickListener) {
        mVolumeViewHolder.soundMinButton().setOnClickListener(volumeMinClickListener);
    }

    public void setVolumeMaxClickListener(View.OnClickListener volumeMaxClickListener) {
        mVolumeViewHolder.soundMaxButton().setOnClickListener(volumeMaxClickListener);
    }

    public boolean isVolumeControlVertical() {
        return mVolumeViewHolder.isVolumeControlVertical();
    }

    /**
     * Flips between VISIBLE and GONE, and an INVISIBLE control counts as not visible, so it
     * becomes VISIBLE.
     */
    public void toggleVerticalSeekBarVisibility() {
        View verticalControl = mVolumeViewHolder.verticalVolumeControl();
        verticalControl.setVisibility(verticalControl.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void setVolumeClickListener(View.OnClickListener volumeClickListener) {
        mVolumeViewHolder.soundButton().setOnClickListener(volumeClickListener);
    }

    public void setVolumeButtonSrc(int volumeButtonSrc) {
        mVolumeViewHolder.soundButton().setImageResource(volumeButtonSrc);
    }

    public void setRootVisible(boolean visible) {
        mVolumeViewHolder.root().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Tints the progress layer, and the thumb, with R.color.player_progress_bar_ivi when ivi is
     * true, otherwise with the default colour. The casts require a LayerDrawable whose progress
     * layer is a ClipDrawable; mutate() keeps the tint off other views sharing that drawable
     * state.
     */
    public void setIsIvi(Context context, boolean ivi) {
        LayerDrawable drawable = (LayerDrawable) mVolumeViewHolder.audioSeekBar().getProgressDrawable().getCurrent();
        ClipDrawable progressDrawable = (ClipDrawable) drawable.findDrawableByLayerId(android.R.id.progress).mutate();
        int sourceId = ivi ? R.color.player_progress_bar_ivi : R.color.player_progress_bar_default;
        progressDrawable.setColorFilter(ContextCompat.getColor(context, sourceId), PorterDuff.Mode.SRC_IN);

        // SeekBar.getThumb() exists only from API 16 on, so older devices keep the thumb's
        // original colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mVolumeViewHolder.audioSeekBar().getThumb().mutate().setColorFilter(ContextCompat.getColor(context, sourceId), PorterDuff.Mode.SRC_IN);
        }
    }
}
