package ua.solletec.olltv.event;

/**
 * Posted when the user accepts the offer; the settings screen then restarts the login wizard.
 */
public class OfferIsAcceptedEvent {
}
