package ua.solletec.olltv.player.bus.events;

/**
 * Posted when the player moves to another football highlight; carries its index in the list.
 */
public class CurrentHighlightPositionChangedEvent {

    private final int mCurrentPosition;

    public CurrentHighlightPositionChangedEvent(int currentPosition) {
        mCurrentPosition = currentPosition;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }
}
