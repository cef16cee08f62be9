package ua.solletec.olltv.player.listener;

/**
 * An action fired once its trigger condition is met.
 */
public interface TriggerEvent {
    void fireEvent();
}
