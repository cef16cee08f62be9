package ua.solletec.olltv.event;

/**
 * Posted when the channel logo over the player should be hidden.
 */
public class HideChannelLogoEvent {
}
