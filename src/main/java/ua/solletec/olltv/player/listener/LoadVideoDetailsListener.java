package ua.solletec.olltv.player.listener;

import ua.solletec.olltv.entities.MediaEntity;

/**
 * Receives the current video with its details merged in, or the failure.
 */
public interface LoadVideoDetailsListener {
    void onSuccess(MediaEntity video);

    void onError();
}
