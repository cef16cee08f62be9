package ua.solletec.olltv.player.bus.events;

/**
 * Posted when a player launch stops before the player opens (for example, the subscription check
 * failed).
 */
public class PlayerLaunchCancelledEvent {
}
