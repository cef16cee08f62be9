package ua.solletec.olltv.event;

/**
 * A realtime "subs_state_update": the state of one subscription has changed.
 */
public class OneClickSubscriptionChangeEvent {

    private final String subId;
    private final String subState;

    public OneClickSubscriptionChangeEvent(String subId, String subState) {
        this.subId = subId;
        this.subState = subState;
    }

    public String getSubId() {
        return subId;
    }

    public String getSubState() {
        return subState;
    }
}
