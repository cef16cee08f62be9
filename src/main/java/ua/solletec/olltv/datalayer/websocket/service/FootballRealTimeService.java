/*
 * Turns messages on the shared socket's "football" event into typed match events for one
 * FootballMatchEventsListener. connect registers a connection handler and the event handler. The
 * connection handler sends subscribeTo football once the socket reports connected. disconnect
 * sends unsubscribeFrom and removes the event handler. For each message, the event handler reads
 * its type and builds a highlight, live status, status or goal object for the matching callback,
 * or passes the bare type string for anything else.
 */
package ua.solletec.olltv.datalayer.websocket.service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

import ua.solletec.olltv.datalayer.cache.CacheController;
import ua.solletec.olltv.entities.football.FootballMatchHighlight;
import ua.solletec.olltv.entities.football.event.FootballMatchLiveStatus;
import ua.solletec.olltv.entities.football.event.FootballMatchStatus;
import ua.solletec.olltv.entities.football.event.GoalInfo;

public class FootballRealTimeService extends AbstractWebSocketService {
    private static final String TAG = FootballRealTimeService.class.getCanonicalName();
    /**
     * Used both as the socket event name listened to and as the channel name sent with subscribeTo
     * and unsubscribeFrom.
     */
    private static final String FOOTBALL_CHANNEL = "football";

    // message json fields

    private static final String TYPE = "type";
    private static final String LIVE_STATUS = "live_status";
    private static final String STATUS = "status";
    private static final String GOAL = "goal";
    private static final String HIGHTLIGHT = "highlight";


    private static final String ID = "id";
    private static final String TITLE_RU = "title_ru";
    private static final String COVER = "cover";

    private static final String LAST_GOAL = "lastGoal";
    /**
     * Keys read from the nested lastGoal object of a goal message.
     */
    public static final String RU_PLAYER_NAME = "ru_player_name";
    public static final String UA_PLAYER_NAME = "ua_player_name";

    private final Socket mSocket;
    private FootballMatchEventsListener mFootballMatchEventsListener;

    public FootballRealTimeService(Socket socket, FootballMatchEventsListener listener) {
        mSocket = socket;
        mFootballMatchEventsListener = listener;
    }

    @Override
    public void connect() {
        addConnectionListener(mSocket, onConnect);
        // Registering the handler does not subscribe; the subscribeTo emit happens only in
        // onConnect, after the connection event.
        mSocket.on(FOOTBALL_CHANNEL, mEmitListener);
    }

    @Override
    public void disconnect() {
        mSocket.emit("unsubscribeFrom", FOOTBALL_CHANNEL);
        // The server is asked to stop sending before the local handler is removed.
        mSocket.off(FOOTBALL_CHANNEL);
    }

    public interface FootballMatchEventsListener {
        void onMessageReceived(String msg);
        void onHighlightReceived(FootballMatchHighlight event);
        void onMatchStatusChanged(FootballMatchStatus status);
        void onMatchLiveStatusChanged(FootballMatchLiveStatus liveStatus);
        void onGoal(GoalInfo goalInfo);
    }

    private final Emitter.Listener mEmitListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Runs for every football message, before parsing, even when no listener is set or
            // parsing later fails.
            CacheController.getInstance().clearCache();
            // The payload is cast to JSONObject, the form socket.io uses for a JSON object
            // argument.
            JSONObject data = (JSONObject) args[0];
            Gson gson = new GsonBuilder().create();
            try {
                String eventType = data.getString(TYPE);
                Log.i(TAG, "received football data. type: " + eventType);
                if (mFootballMatchEventsListener != null) {
                    // match_id is read for every type, including unknown ones, so a message
                    // without it raises JSONException and is logged and dropped with no callback.
                    String matchId = data.getString("match_id");
                    if (HIGHTLIGHT.equals(eventType)) {
                        FootballMatchHighlight event = new FootballMatchHighlight();
                        event.setMatchId(matchId);
                        event.setId(data.getString(ID));
                        // Only the Russian title is taken, and id, title_ru and cover are each
                        // required.
                        event.setTitle(data.getString(TITLE_RU));
                        event.setImgUrl(data.getString(COVER));
                        mFootballMatchEventsListener.onHighlightReceived(event);
                    } else if (LIVE_STATUS.equals(eventType)) {
                        // Gson maps the whole message onto FootballMatchLiveStatus, so missing
                        // keys leave fields at their defaults instead of failing.
                        FootballMatchLiveStatus liveStatus = gson.fromJson(data.toString(), FootballMatchLiveStatus.class);
                        mFootballMatchEventsListener.onMatchLiveStatusChanged(liveStatus);
                    } else if (STATUS.equals(eventType)) {
                        String status = data.getString("status_id");
                        String startedAt = data.getString("started_at");

                        FootballMatchStatus matchStatus = new FootballMatchStatus();
                        matchStatus.setMatchId(matchId);
                        // status_id arrives as text, and Integer.parseInt turns "3" into 3. A
                        // non-numeric value throws NumberFormatException, which the JSONException
                        // catch below does not cover.
                        matchStatus.setStatus(Integer.parseInt(status));
                        matchStatus.setStartedAt(startedAt);

                        mFootballMatchEventsListener.onMatchStatusChanged(matchStatus);
                    } else if (GOAL.equals(eventType)) {
                        // for goal home team scored required
                        GoalInfo goalInfo = new GoalInfo();
                        goalInfo.setMatchId(matchId);
                        // Both scores are required and kept as strings.
                        goalInfo.setHomeTeamScore(data.getString("home_team_scored"));
                        goalInfo.setAwayTeamScore(data.getString("away_team_scored"));
                        // lastGoal is optional. When it is present, both ru_player_name and
                        // ua_player_name must be there, or the whole goal is dropped through the
                        // JSONException path.
                        if (data.has(LAST_GOAL)) {
                            JSONObject lastGoal1 = data.getJSONObject(LAST_GOAL);
                            goalInfo.setAuthorRu(lastGoal1.getString(RU_PLAYER_NAME));
                            goalInfo.setAuthorUa(lastGoal1.getString(UA_PLAYER_NAME));
                        } else {
                            Log.w(TAG, "goal info does not contain author name");
                        }
                        mFootballMatchEventsListener.onGoal(goalInfo);
                    } else {
                        // Any other type reaches the listener only as its type string; the rest of
                        // the message is discarded.
                        mFootballMatchEventsListener.onMessageReceived(eventType);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "failed to parse football message", e);
            }
        }
    };

    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(TAG, "connected. status: " + mSocket.connected());
            // Subscribing from the connection handler ties the subscription request to the socket
            // actually being connected.
            mSocket.emit("subscribeTo", FOOTBALL_CHANNEL);
        }
    };
}
