package ua.solletec.olltv.datalayer.websocket.service;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * Base of the services that listen on one channel of a shared socket.io socket.
 */
public abstract class AbstractWebSocketService {

    /**
     * Starts listening on the service's channel.
     */
    public abstract void connect();

    /**
     * Stops listening on the service's channel.
     */
    public abstract void disconnect();

    /**
     * Runs the listener on every connect of the socket. A socket that is already connected will
     * not report that connect again, so the listener is then also run at once.
     */
    protected void addConnectionListener(Socket socket, Emitter.Listener listener) {
        socket.on(Socket.EVENT_CONNECT, listener);
        if (socket.connected()) {
            listener.call();
        }
    }
}
