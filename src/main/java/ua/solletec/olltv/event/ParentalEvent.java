package ua.solletec.olltv.event;

/**
 * Posted when the parental-control channel list must be replaced by its empty layout.
 */
public class ParentalEvent {
}
