package ua.solletec.olltv.datalayer.websocket.listener;

/**
 * Told by SubscriptionStateService when the socket reports a purchase update.
 */
public interface SubscriptionStateListener {
    void onSubscriptionStateChanged();
}
