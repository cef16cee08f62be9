package ua.solletec.olltv.datalayer.websocket.service.subscription.listener

import ua.solletec.olltv.event.OneClickSubscriptionChangeEvent

/**
 * Told when the "update" channel reports a new state of a one-click subscription.
 */
interface OneClickSubscriptionListener {
    fun onSubscriptionStateChanged(event: OneClickSubscriptionChangeEvent)
}
