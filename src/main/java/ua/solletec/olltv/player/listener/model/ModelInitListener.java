package ua.solletec.olltv.player.listener.model;

/**
 * Told when a player model has finished (or failed) loading what it needs to play.
 */
public interface ModelInitListener {
    void onInitComplete();

    void onError();
}
