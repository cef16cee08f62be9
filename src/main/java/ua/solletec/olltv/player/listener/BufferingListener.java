package ua.solletec.olltv.player.listener;

/**
 * Told when the player starts and stops buffering.
 */
public interface BufferingListener {
    void onBufferingStart();

    void onBufferingEnd();
}
