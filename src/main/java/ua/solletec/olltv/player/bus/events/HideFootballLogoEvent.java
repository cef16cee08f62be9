package ua.solletec.olltv.player.bus.events;

/**
 * Asks the football card to hide its logo once playback is shown.
 */
public class HideFootballLogoEvent {
}
