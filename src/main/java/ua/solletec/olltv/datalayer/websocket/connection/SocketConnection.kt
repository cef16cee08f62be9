/*
 * Wraps a Socket.IO client behind RealtimeConnection. The socket is built lazily on first use, and
 * its built-in connect and disconnect events are passed to listeners registered under the
 * RealtimeConnection constants. Listeners are grouped per event name. The first listener added for
 * an event subscribes the socket to it, and removing the last listener unsubscribes it.
 */
package ua.solletec.olltv.datalayer.websocket.connection

import android.os.Handler
import android.os.Looper
import android.util.Log
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import java.net.URISyntaxException
import java.util.Arrays
import java.util.Random
import java.util.concurrent.ConcurrentHashMap
import ua.solletec.olltv.datalayer.websocket.listener.RealtimeEventListener

class SocketConnection(private val endpoint: String) : RealtimeConnection {

    /**
     * Maps each event name to its listeners. A key exists only while it has at least one listener,
     * and that decides whether socket.on must still be called.
     */
    private val registeredListeners = ConcurrentHashMap<String, MutableSet<RealtimeEventListener>>()

    private val random by lazy { Random() }

    /**
     * Any method that touches the socket creates it, so even isConnected or disconnect builds it.
     */
    private val socket: Socket by lazy { createSocket() }

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    private val onConnect: Emitter.Listener by lazy {
        Emitter.Listener {
            Log.d(TAG, "onConnect: ${Arrays.deepToString(it)}")
            notifyListenersOnEvent(RealtimeConnection.EVENT_CONNECT, it)
        }
    }

    private val onDisconnect: Emitter.Listener by lazy {
        Emitter.Listener {
            Log.d(TAG, "onDisconnect: ${Arrays.deepToString(it)}")
            notifyListenersOnEvent(RealtimeConnection.EVENT_DISCONNECT, it)
            // Drops any delayed reconnect still pending on the main looper.
            handler.removeCallbacksAndMessages(null)
        }
    }

    private val onConnectError: Emitter.Listener by lazy {
        Emitter.Listener {

        }

    }

    override fun disconnect() {
        socket.disconnect()
    }

    @Synchronized
    override fun addEventListener(event: String, eventListener: RealtimeEventListener) {
        Log.d(TAG, "addEventListener: $event")
        val eventListeners = registeredListeners[event]
        // Only the first listener for an event subscribes the socket. Later listeners are reached
        // through that one callback.
        if (eventListeners == null) {
            registeredListeners[event] = mutableSetOf(eventListener)
            socket.on(event) {
                notifyListenersOnEvent(event, it)
            }

        } else {
            eventListeners.add(eventListener)
        }

    }

    @Synchronized
    override fun removeEventListener(event: String, eventListener: RealtimeEventListener) {
        Log.d(TAG, "removeEventListener: $event")
        val eventListeners = registeredListeners[event]
        // Even with nothing registered, this still detaches every socket callback for the event.
        if (eventListeners == null || eventListeners.isEmpty()) {
            socket.off(event)
        } else {
            eventListeners.remove(eventListener)
            // Dropping the key once it is empty makes a later add subscribe the socket again.
            if (eventListeners.isEmpty()) {
                registeredListeners.remove(event)
                socket.off(event)
            }
        }
    }

    /**
     * Shares the lock with add and remove, so the set is not modified while it is being iterated.
     */
    @Synchronized
    private fun notifyListenersOnEvent(event: String, args: Array<out Any>) {
        registeredListeners[event]?.forEach {
            it.onEvent(args)
        }
    }


    override fun isConnected(): Boolean {
        return socket.connected()
    }

    override fun emit(event: String, data: Any) {
        Log.d(TAG, "emit: event=$event data=$data")
        socket.emit(event, data)
    }

    private fun calculateDelay(): Long {
        // Adds a random offset below the range width to the minimum: 1000 + 0..3999 gives 1000 to
        // 4999 ms.
        return (MIN_RECONNECT_DELAY + random.nextInt(MAX_RECONNECT_DELAY - MIN_RECONNECT_DELAY)).toLong()
    }

    private fun reconnectWithDelay(delayMillis: Long) {
        handler.postDelayed({
            connect()
        }, delayMillis)
    }

    override fun connect() {
        try {
            // Skips the call when already connected, so repeated calls do not reconnect.
            if (!socket.connected()) {
                socket.connect()
            }
        } catch (e: URISyntaxException) {
            Log.e(TAG, "unable to create web socket connection: ", e)
        }
    }

    private fun createSocket(): Socket {
        val options = IO.Options()
        // forceNew gives this instance its own manager instead of a shared per-URL one.
        options.forceNew = true
        options.reconnection = true

        return IO.socket(endpoint, options).apply {
            on(Socket.EVENT_CONNECT_ERROR, onConnectError)
            on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError)
            on(Socket.EVENT_CONNECT, onConnect)
            on(Socket.EVENT_DISCONNECT, onDisconnect)
        }
    }

    fun release() {
        if (socket.connected()) {
            socket.disconnect()
        }
    }

    companion object {
        val TAG: String = SocketConnection::class.java.simpleName
        private const val MAX_RECONNECT_DELAY = 5000
        private const val MIN_RECONNECT_DELAY = 1000
    }
}
