package ua.solletec.olltv.player.bus.events;

/**
 * Posted by the player screen each time its bars are shown or hidden.
 */
public class PlayerBarsVisibilityChanged {

    private final boolean mVisible;

    public PlayerBarsVisibilityChanged(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }
}
