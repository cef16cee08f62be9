package ua.solletec.olltv.datalayer.websocket.service.subscription.listener

/**
 * Told when the "update" channel reports a purchase, so the user's subscriptions have changed.
 */
interface SubscriptionStateListener {
    fun onSubscriptionStateChanged()
}
