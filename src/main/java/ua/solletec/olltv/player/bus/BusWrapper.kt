/*
 * Routes registration and posting through the default EventBus, so callers need not track whether
 * a subscriber is already registered.
 */
package ua.solletec.olltv.player.bus

import org.greenrobot.eventbus.EventBus

object BusWrapper {
    val default: EventBus
        get() = EventBus.getDefault()

    fun register(subscriber: Any){
        val bus = EventBus.getDefault()
        // EventBus rejects a second registration of the same subscriber, so repeated calls here do
        // nothing.
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber)
        }
    }

    fun unregister(subscriber: Any){
        val bus = EventBus.getDefault()
        // Unregistering a subscriber that was never registered is skipped.
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber)
        }
    }

    fun post(event: Any){
        EventBus.getDefault().post(event)
    }
}
