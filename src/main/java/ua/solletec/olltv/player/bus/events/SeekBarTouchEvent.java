package ua.solletec.olltv.player.bus.events;

/**
 * Posted when the user puts a finger on the playback seek bar (pressing true) and lifts it
 * (pressing false), so the bars are not hidden while seeking.
 */
public class SeekBarTouchEvent {

    private final boolean mPressing;

    public SeekBarTouchEvent(boolean pressing) {
        mPressing = pressing;
    }

    public boolean getPressing() {
        return mPressing;
    }
}
