package ua.solletec.olltv.player.manager;

import android.media.AudioManager;

/**
 * The music stream volume, as the player's volume bar and the volume keys change it. The listener
 * hears every change made here or read back by updateVolumeInfo.
 */
public class VolumeManager {

    private final AudioManager mAudioManager;
    private VolumeChangeListener mListener;

    public VolumeManager(AudioManager audioManager) {
        mAudioManager = audioManager;
    }

    public void setVolumeChangeListener(VolumeChangeListener listener) {
        mListener = listener;
    }

    public int getMaxVolume() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int volume) {
        int value = Math.max(0, Math.min(volume, getMaxVolume()));
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
        updateVolumeInfo();
    }

    public void increaseVolume() {
        setVolume(getVolume() + 1);
    }

    public void decreaseVolume() {
        setVolume(getVolume() - 1);
    }

    /**
     * Reads the stream volume again and tells the listener.
     */
    public void updateVolumeInfo() {
        if (mListener != null) {
            mListener.onVolumeChanged(getVolume(), getMaxVolume());
        }
    }

    /**
     * Told of the current and the highest volume.
     */
    public interface VolumeChangeListener {
        void onVolumeChanged(int volume, int maxVolume);
    }
}
