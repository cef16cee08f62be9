package ua.solletec.olltv.player.listener;

/**
 * Told when playback fails.
 */
public interface ErrorListener {
    void onError();
}
