package ua.solletec.olltv.player.bus.events;

/**
 * Posted after the current video has been tuned again.
 */
public class RestoreEvent {
}
