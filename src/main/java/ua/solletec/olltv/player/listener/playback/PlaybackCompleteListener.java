package ua.solletec.olltv.player.listener.playback;

/**
 * Asked what to do when an item plays to its end; returns true when it handled the end itself.
 */
public interface PlaybackCompleteListener {
    boolean handlePlaybackCompleted();
}
