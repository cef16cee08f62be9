package ua.solletec.olltv.player.listener.playback;

/**
 * Told of the playback position about once a second: position and duration in milliseconds, and
 * the buffered part in percent.
 */
public interface PlaybackPositionChangeListener {
    void onPlaybackPositionChanged(long position, long duration, int bufferedPercent);
}
