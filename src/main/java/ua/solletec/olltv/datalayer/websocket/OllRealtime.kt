/*
 * Keeps one socket connection open for a set of RealtimeService objects and ties their event
 * subscriptions to authentication. Adding a service may connect, and removing the last one
 * disconnects. A stored auth payload is emitted as "auth" and resent after reconnects. The
 * server's "authSuccess" event then subscribes every service. Losing the network unsubscribes all
 * services and drops the socket, and its return calls connect again. The needResendAuthPayload
 * flag and the services set are the state shared by these paths.
 */
package ua.solletec.olltv.datalayer.websocket

import android.util.Log
import org.json.JSONObject
import ua.solletec.olltv.datalayer.websocket.connection.RealtimeConnection
import ua.solletec.olltv.datalayer.websocket.listener.RealtimeEventListener
import ua.solletec.olltv.datalayer.websocket.service.RealtimeService
import ua.solletec.olltv.manager.internet.InternetConnectivityManager
import ua.solletec.olltv.manager.internet.listener.InternetConnectionListener
import java.util.Collections

/**
 * Realtime layer over a socket connection
 *
 * @param realtimeConnection socket connection
 * @param internetConnectivityManager network state source
 */
class OllRealtime(
    private val realtimeConnection: RealtimeConnection,
    private val internetConnectivityManager: InternetConnectivityManager
) : Realtime {

    /**
     * This is the last payload given to setAuthPayloadData. It may be null or blank, and the
     * CONNECT handler resends it only when it is non-blank.
     */
    private var authPayload: String? = null

    /**
     * Reconnects on network return, drops the connection on network loss
     */
    private val internetConnectionListener = object : InternetConnectionListener {
        // connect does nothing if the socket is already up or no services are registered. Services
        // are resubscribed later by authSuccess, not here.
        override fun onConnected(iterator: MutableIterator<InternetConnectionListener>) {
            Log.d(TAG, "socket: network connected")
            connect()
        }

        // This listener stays registered after a network loss, so onConnected can reconnect.
        override fun onDisconnected() {
            Log.d(TAG, "socket: network disconnected")
            unsubscribeServices()
            realtimeConnection.disconnect()
        }

    }

    /**
     * The set is created lazily on first use. Its single add, remove and contains calls are
     * synchronized, and duplicates are judged by equals and hashCode.
     */
    private val services: MutableSet<RealtimeService> by lazy {
        Collections.synchronizedSet(HashSet<RealtimeService>())
    }

    /**
     * Sends a new non-blank payload and stores it
     *
     * @param value auth payload
     */
    private fun setAuthPayload(value: String?) {
        // Resending the same value does nothing. A null or blank value is still stored, which
        // stops later CONNECT events from resending the previous payload.
        if (!value.isNullOrBlank() && authPayload != value) {
            sendAuthPayload(value)
        }
        authPayload = value
    }

    init {
        realtimeConnection.addEventListener(
            "com.digitalscreens.app.event.CONNECT",
            object : RealtimeEventListener {
                override fun onEvent(args: Array<out Any>) {
                    Log.d(TAG, "socket:onConnect: ")
                    // The flag is set by DISCONNECT or by a send made while offline, and
                    // sendAuthPayload clears it once the payload is emitted.
                    if (needResendAuthPayload && !authPayload.isNullOrBlank()) {
                        authPayload?.let { sendAuthPayload(it) }
                    }
                }
            }
        )
        realtimeConnection.addEventListener(
            "com.digitalscreens.app.event.DISCONNECT",
            object : RealtimeEventListener {
                override fun onEvent(args: Array<out Any>) {
                    Log.d(TAG, "socket:onDisconnect: ")
                    needResendAuthPayload = true
                }
            }
        )
        realtimeConnection.addEventListener(
            "authSuccess",
            object : RealtimeEventListener {
                override fun onEvent(args: Array<out Any>) {
                    Log.d(TAG, "socket:onAuth: ")
                    // Services subscribe only after the server confirms auth, not when the socket
                    // connects.
                    subscribeServices()
                }
            }
        )
    }

    override fun setAuthPayloadData(payload: String?) {
        setAuthPayload(payload)
    }

    /**
     * Emits the payload when connected, otherwise marks it for resending on connect
     *
     * @param authPayload auth payload as JSON
     */
    private fun sendAuthPayload(authPayload: String) {
        // When offline the payload is not queued; only the flag is set. JSONObject throws
        // JSONException if the payload is not a JSON object.
        if (realtimeConnection.isConnected()) {
            Log.d(TAG, "sendAuthPayload: ")
            realtimeConnection.emit(EVENT_AUTH, JSONObject(authPayload))
            needResendAuthPayload = false
        } else {
            needResendAuthPayload = true
        }
    }

    private fun unsubscribeServices() {
        synchronized(this) {
            Log.d(TAG, "unsubscribeServices: ")
            services.forEach {
                unsubscribeFromEvents(it)
            }
        }
    }

    private fun subscribeServices() {
        synchronized(this) {
            Log.d(TAG, "subscribeServices: ")
            services.forEach {
                subscribeToEvents(it)
            }
        }
    }

    /**
     * It starts true, so addRealtimeService leaves new services to authSuccess until an auth emit
     * succeeds.
     */
    private var needResendAuthPayload = true

    override fun connect() {
        Log.d(TAG, "connect: ")
        // This guard stops a second connection, and the network listener is added only on an
        // actual connect.
        if (!realtimeConnection.isConnected() && services.isNotEmpty()) {
            realtimeConnection.connect()
            internetConnectivityManager.addListener(internetConnectionListener)
        }
    }

    override fun disconnect() {
        Log.d(TAG, "disconnect: ")
        unsubscribeServices()
        // The network listener is removed only if the socket was still connected. After a
        // network-loss disconnect it therefore stays registered.
        if (realtimeConnection.isConnected()) {
            realtimeConnection.disconnect()
            internetConnectivityManager.removeListener(internetConnectionListener)
        }
    }

    override fun addRealtimeService(realtimeService: RealtimeService) {
        if (services.contains(realtimeService)) {
            return
        }
        Log.d(TAG, "addRealtimeService: ")
        synchronized(this) {
            services.add(realtimeService)
        }
        // A false flag means auth was emitted since the last DISCONNECT, so the new service
        // subscribes at once.
        if (!needResendAuthPayload) {
            subscribeToEvents(realtimeService)
        }
        if (services.isNotEmpty()) {
            connect()
        }
    }

    @Synchronized
    override fun hasRealtimeService(realtimeService: RealtimeService): Boolean {
        return services.contains(realtimeService)
    }

    private fun subscribeToEvents(realtimeService: RealtimeService) {
        Log.d(TAG, "subscribeToEvents: ")
        // The server is asked to subscribe first and the listener is attached after.
        // unsubscribeFromEvents undoes these in reverse order.
        realtimeService.events.forEach { entry ->
            val eventName = entry.key
            val eventListener = entry.value
            realtimeConnection.emit(EVENT_SUBSCRIBE_TO, eventName)
            realtimeConnection.addEventListener(eventName, eventListener)
        }
    }

    private fun unsubscribeFromEvents(realtimeService: RealtimeService) {
        Log.d(TAG, "unsubscribeFromEvents: ")
        realtimeService.events.forEach { entry ->
            val eventName = entry.key
            val eventListener = entry.value
            realtimeConnection.removeEventListener(eventName, eventListener)
            realtimeConnection.emit(EVENT_UNSUBSCRIBE_FROM, eventName)
        }
    }

    override fun removeRealtimeService(realtimeService: RealtimeService) {
        if (!services.contains(realtimeService)) {
            return
        }
        Log.d(TAG, "removeRealtimeService: ")
        unsubscribeFromEvents(realtimeService)
        synchronized(this) {
            services.remove(realtimeService)
        }
        // When this removal empties the set, disconnect drops the socket.
        if (services.isEmpty()) {
            disconnect()
        }
    }

    companion object {
        private val TAG = OllRealtime::class.java.simpleName
        private const val EVENT_AUTH = "auth"
        private const val EVENT_SUBSCRIBE_TO = "subscribeTo"
        private const val EVENT_UNSUBSCRIBE_FROM = "unsubscribeFrom"
    }

}
