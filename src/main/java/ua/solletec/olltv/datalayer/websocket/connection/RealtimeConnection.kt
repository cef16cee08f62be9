/*
 * Defines an event-based realtime link: callers connect, register listeners per event name, emit
 * payloads and check connection state.
 */
package ua.solletec.olltv.datalayer.websocket.connection

import ua.solletec.olltv.datalayer.websocket.listener.RealtimeEventListener

interface RealtimeConnection {
    fun connect()
    fun disconnect()
    fun addEventListener(event: String, eventListener: RealtimeEventListener)
    fun removeEventListener(event: String, eventListener: RealtimeEventListener)
    fun isConnected(): Boolean
    fun emit(event: String, data: Any)

    companion object {
        // Local event names delivered to listeners when the link opens or closes.
        const val EVENT_CONNECT = "com.digitalscreens.app.event.CONNECT"
        const val EVENT_DISCONNECT = "com.digitalscreens.app.event.DISCONNECT"
    }

}
