package ua.solletec.olltv.ui.common.mvp.football;

/**
 * A queued realtime event, applied once the player has caught up with the time it arrived.
 */
public interface PostDelayEventCallback {
    void apply();
}
