package ua.solletec.olltv.player.controller.checker;

/**
 * Told when every tune check has passed for an item, so the player may switch to it.
 */
public interface TuneChecksListener {
    void onChecksPassed();
}
