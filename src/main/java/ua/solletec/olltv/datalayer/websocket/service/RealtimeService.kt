/*
 * Lets a service declare which channel names it handles and the listener for each one.
 */
package ua.solletec.olltv.datalayer.websocket.service

import ua.solletec.olltv.datalayer.websocket.listener.RealtimeEventListener

interface RealtimeService {
    val events: Map<String, RealtimeEventListener>
}
