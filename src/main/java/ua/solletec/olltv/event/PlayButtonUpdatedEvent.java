package ua.solletec.olltv.event;

/**
 * Posted when the play/pause state of the player has changed.
 */
public class PlayButtonUpdatedEvent {
}
