/*
 * Watches the shared socket for purchase updates and tells a SubscriptionStateListener when one
 * arrives. connect only attaches the "update" event handler. onUserAuthorized stores the user id
 * and registers the connection handler, which sends the auth message and then subscribes to the
 * update channel. Both connect and onUserAuthorized are needed for auth, subscription and handling
 * to all take place. disconnect removes only the event handler.
 */
package ua.solletec.olltv.datalayer.websocket.service;

import android.util.Log;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

import ua.solletec.olltv.datalayer.websocket.listener.SubscriptionStateListener;
import ua.solletec.olltv.utils.StringUtils;

public class SubscriptionStateService extends AbstractWebSocketService {

    private static final String TAG = SubscriptionStateService.class.getCanonicalName();

    private static final String AUTH = "auth";

    private static final String EVENT_PURCHASE_UPDATE = "purchase_update";

    private static final String SUBSCRIBE_TO = "subscribeTo";

    private static final String UPDATE = "update";

    /**
     * Same text as UPDATE, but this one is the channel name sent with subscribeTo, while UPDATE is
     * the event name listened to.
     */
    private static final String CHANNEL_STATE_UPDATE = "update";

    private static final String TYPE = "type";

    private SubscriptionStateListener mSubscriptionStateListener;

    private String mAuthId;

    private final Socket mSocket;

    public SubscriptionStateService(Socket socket, SubscriptionStateListener subscriptionStateListener) {
        mSubscriptionStateListener = subscriptionStateListener;
        mSocket = socket;
    }

    @Override
    public void connect() {
        mSocket.on(UPDATE, mEmitListener);
    }

    @Override
    public void disconnect() {
        Log.i(TAG, "web socket disconnect");
        mSocket.off(UPDATE);
    }

    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(TAG, "web socket connected. user id: " + mAuthId);
            if (!StringUtils.nullOrEmpty(mAuthId)) {
                try {
                    // The id is placed unquoted, so an id of 42 yields {"id": 42} with a numeric
                    // value. Text that does not parse as JSON is logged, and no auth is sent.
                    String authMessage = "{\"id\": " + mAuthId + "}";
                    mSocket.emit(AUTH, new JSONObject(authMessage));
                } catch (JSONException e) {
                    Log.e(TAG, "parse json exception", e);
                }
            } else {
                Log.e(TAG, "unable to get user id!");
            }
            // Runs even when no user id is known, so the subscription is requested without auth.
            mSocket.emit(SUBSCRIBE_TO, CHANNEL_STATE_UPDATE);
        }
    };

    private Emitter.Listener mEmitListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject data = (JSONObject) args[0];
            Log.d(TAG, "@socket. received data: " + data.toString());
            try {
                String eventType = data.getString(TYPE);
                // Only purchase_update reaches the listener; other types are ignored, and a
                // message with no type is logged.
                if (EVENT_PURCHASE_UPDATE.equals(eventType)) {
                    mSubscriptionStateListener.onSubscriptionStateChanged();
                }
            } catch (JSONException e) {
                Log.e(TAG, "parse response error: ", e);
            }
        }
    };

    public void onUserAuthorized(String authId) {
        mAuthId = authId;
        addConnectionListener(mSocket, onConnect);
    }
}
