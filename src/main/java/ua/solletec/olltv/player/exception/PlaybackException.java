package ua.solletec.olltv.player.exception;

/**
 * Reported as a non-fatal error when a stream cannot be played.
 */
public class PlaybackException extends Exception {

    public PlaybackException() {
        super("playback error");
    }
}
