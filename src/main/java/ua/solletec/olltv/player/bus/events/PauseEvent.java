package ua.solletec.olltv.player.bus.events;

/**
 * Posted when playback pauses.
 */
public class PauseEvent {
}
