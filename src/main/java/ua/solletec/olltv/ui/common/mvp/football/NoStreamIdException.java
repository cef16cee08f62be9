package ua.solletec.olltv.ui.common.mvp.football;

/**
 * Thrown when a match has neither a live stream nor a highlight to play.
 */
public class NoStreamIdException extends Exception {
    public NoStreamIdException(String message) {
        super(message);
    }
}
