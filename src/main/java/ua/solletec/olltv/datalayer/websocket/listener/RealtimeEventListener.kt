/*
 * Callback that receives the raw argument array of one realtime channel message.
 */
package ua.solletec.olltv.datalayer.websocket.listener

interface RealtimeEventListener {
    fun onEvent(args: Array<out Any>)
}
