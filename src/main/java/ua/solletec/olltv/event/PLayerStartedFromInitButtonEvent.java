package ua.solletec.olltv.event;

/**
 * Posted when playback was started from the initial play button.
 */
public class PLayerStartedFromInitButtonEvent {
}
