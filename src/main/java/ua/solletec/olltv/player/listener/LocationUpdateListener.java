package ua.solletec.olltv.player.listener;

/**
 * Told where playback goes: 0 is this device, 1 is a cast receiver.
 */
public interface LocationUpdateListener {
    void onLocationUpdated(int location);
}
