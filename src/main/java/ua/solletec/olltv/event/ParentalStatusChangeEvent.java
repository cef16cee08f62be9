package ua.solletec.olltv.event;

/**
 * Posted when parental protection of an item was switched on or off.
 */
public class ParentalStatusChangeEvent {

    private final String id;
    private final boolean underParentalProtect;

    public ParentalStatusChangeEvent(String id, boolean underParentalProtect) {
        this.id = id;
        this.underParentalProtect = underParentalProtect;
    }

    public String getId() {
        return id;
    }

    public boolean isUnderParentalProtect() {
        return underParentalProtect;
    }
}
