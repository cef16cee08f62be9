package ua.solletec.olltv.event;

/**
 * Posted when the user's subscriptions have changed, so paid content must be reloaded.
 */
public class SubscriptionStateChangeEvent {
}
