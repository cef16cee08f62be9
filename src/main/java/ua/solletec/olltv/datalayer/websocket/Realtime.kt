package ua.solletec.olltv.datalayer.websocket

import ua.solletec.olltv.datalayer.websocket.service.RealtimeService

/**
 * Realtime layer
 */
interface Realtime {
    /**
     * set the auth payload
     *
     * @param payload auth payload
     */
    fun setAuthPayloadData(payload: String?)

    /**
     * connect the layer
     */
    fun connect()

    /**
     * disconnect the layer
     */
    fun disconnect()

    /**
     * add realtime service
     *
     * @param realtimeService service to add
     */
    fun addRealtimeService(realtimeService: RealtimeService)

    /**
     * check whether a realtime service is added
     *
     * @param realtimeService service to check
     */
    fun hasRealtimeService(realtimeService: RealtimeService): Boolean

    /**
     * remove a realtime service
     *
     * @param realtimeService service to remove
     */
    fun removeRealtimeService(realtimeService: RealtimeService)
}
