package ua.solletec.olltv.player.bus.events;

import ua.solletec.olltv.player.ContentType;

/**
 * Posted when the play button changes state, so detail views can follow what is playing.
 */
public class UpdateDetailedViewOnPlayButtonUpdateEvent {

    private final boolean mIsPlaying;
    private final ContentType mCurrentItemContentType;

    public UpdateDetailedViewOnPlayButtonUpdateEvent(boolean isPlaying, ContentType currentItemContentType) {
        mIsPlaying = isPlaying;
        mCurrentItemContentType = currentItemContentType;
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public ContentType getCurrentItemContentType() {
        return mCurrentItemContentType;
    }
}
