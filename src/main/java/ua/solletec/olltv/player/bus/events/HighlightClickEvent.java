package ua.solletec.olltv.player.bus.events;

/**
 * Posted when the user picks a football highlight to play; carries the highlight id.
 */
public class HighlightClickEvent {

    private final String mId;

    public HighlightClickEvent(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
