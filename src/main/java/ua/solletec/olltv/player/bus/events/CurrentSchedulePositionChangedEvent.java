package ua.solletec.olltv.player.bus.events;

import ua.solletec.olltv.entities.MediaEntity;

/**
 * Posted when the player moves to another item of the TV schedule; carries the item now playing.
 */
public class CurrentSchedulePositionChangedEvent {

    private final MediaEntity mPosition;

    public CurrentSchedulePositionChangedEvent(MediaEntity position) {
        mPosition = position;
    }

    public MediaEntity getPosition() {
        return mPosition;
    }
}
