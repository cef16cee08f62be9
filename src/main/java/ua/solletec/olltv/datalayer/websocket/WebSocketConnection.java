/*
 * Keeps one process-wide socket.io client that the feature services share. getInstance creates the
 * shared object on first use. init builds the socket for the endpoint, attaches logging handlers
 * and starts connecting. getSocket hands that socket to the services, and release disconnects it
 * and drops its handlers. init must run before getSocket returns a usable socket.
 */
package ua.solletec.olltv.datalayer.websocket;

import android.util.Log;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

import ua.solletec.olltv.manager.feature.AppFactory;

public class WebSocketConnection {
    private static final String TAG = WebSocketConnection.class.getCanonicalName();
    private static WebSocketConnection mInstance;

    private Socket mSocket;

    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(TAG, "connected. status: " + mSocket.connected());
        }
    };

    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e(TAG, "connect error!");
        }
    };

    public static WebSocketConnection getInstance() {
        if (mInstance == null) {
            mInstance = new WebSocketConnection();
        }
        return mInstance;
    }

    public void init() {
        try {
            // build flavour comparison resolved at compile time
            if ("DEV".equals("PRODUCTION")) {
                mSocket = IO.socket("http://socket-dev.example");
            } else if ("STAGE".equals("PRODUCTION")) {
                mSocket = IO.socket("http://socket-dev.example:8080");
            } else {
                // The address comes from the solution manager via getApiSoketProdEndpoint. A
                // malformed URI lands in the catch below and leaves mSocket unset.
                mSocket = IO.socket(AppFactory.getSolutionManager().getApiSoketProdEndpoint());
            }
            mSocket.on("connect_error", onConnectError);
            // A timeout goes through the same error handler as a failed connect, so both log the
            // same message.
            mSocket.on("connect_timeout", onConnectError);
            mSocket.on("connect", onConnect);
            mSocket.connect();
        } catch (URISyntaxException e) {
            Log.e(TAG, "unable to create web socket connection: ", e);
        }
    }

    public Socket getSocket() {
        return mSocket;
    }

    public void release() {
        mSocket.disconnect();
        // off() with no arguments removes every listener on the socket, including those the
        // services sharing it registered.
        mSocket.off();
    }
}
