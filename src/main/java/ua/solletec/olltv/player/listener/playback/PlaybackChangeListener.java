package ua.solletec.olltv.player.listener.playback;

/**
 * Told when the player switches to another item.
 */
public interface PlaybackChangeListener {
    void onPlaybackChanged();
}
