package ua.solletec.olltv.cast;

import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouteSelector;

/**
 * An activity that owns the cast (media route) button and the selector of cast routes, which its
 * player fragment places in the player bar.
 */
public interface MediaRouteButtonHolder {
    void createMediaRouteButton();

    MediaRouteButton getMediaRouteButton();

    MediaRouteSelector getMediaRouteSelector();
}
