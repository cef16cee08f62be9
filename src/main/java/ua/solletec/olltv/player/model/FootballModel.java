/*
 * Player model for football matches that merges REST data with real-time socket events. In live
 * mode, init loads the other matches and the current match's highlights and reports itself ready
 * at once. In recorded mode, it loads highlights, builds the playlist from them and reports ready
 * only after that load succeeds. Socket events from FootballRealTimeService are reposted to the
 * main looper, where they update the matching FootballMatch in place and fan out to
 * MatchStatusListeners. A listener set after a load finishes gets the result replayed from the
 * stored load status.
 */
package ua.solletec.olltv.player.model;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.football.FootballService;
import ua.solletec.olltv.datalayer.listener.DataListener;
import ua.solletec.olltv.datalayer.websocket.WebSocketConnection;
import ua.solletec.olltv.datalayer.websocket.service.FootballRealTimeService;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.MediaEntityDetails;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.football.FootballMatchHighlight;
import ua.solletec.olltv.entities.football.FootballMatchHighlights;
import ua.solletec.olltv.entities.football.FootballMatchesList;
import ua.solletec.olltv.entities.football.event.FootballEvent;
import ua.solletec.olltv.entities.football.event.FootballMatchLiveStatus;
import ua.solletec.olltv.entities.football.event.FootballMatchStatus;
import ua.solletec.olltv.entities.football.event.GoalInfo;
import ua.solletec.olltv.player.ContentType;

public class FootballModel extends PlayerModel<FootballMatch> implements FootballRealTimeService.FootballMatchEventsListener {
    private static final String TAG = FootballModel.class.getCanonicalName();

    private FootballService mFootballService = ServiceGenerator.createService(FootballService.class);

    private DataListener<List<FootballMatchHighlight>> mHighlightsListener;
    private DataListener<List<FootballMatch>> mParallelMatchesListener;
    /**
     * NOT_LOADED, LOAD_OK or LOAD_ERROR; lets a listener set later get the outcome it missed.
     */
    private DataLoadStatus mParallelMatchesLoadStatus = DataLoadStatus.NOT_LOADED;
    private DataLoadStatus mBestMomentsLoadStatus = DataLoadStatus.NOT_LOADED;

    private FootballRealTimeService mFootballRealTimeService;

    private List<MatchStatusListener> mMatchStatusListeners;

    /**
     * Holds the full server list; the live filter is applied on every read, not when storing.
     */
    private List<FootballMatch> mParallelMatches;
    private List<FootballMatchHighlight> mHighlights;
    /**
     * Receives the highlight list each time a highlight is pushed over the socket, separate from
     * mHighlightsListener, which gets the REST load result.
     */
    private DataListener<List<FootballMatchHighlight>> mBestMomentsUpdateListener;

    /**
     * Bound to the main looper of the given context, so socket callbacks become main-thread work.
     */
    private final Handler mUiHandler;
    private boolean mIsLive;

    /**
     * The video the model was constructed with, kept apart from what getCurrentVideo returns.
     */
    private FootballMatch mRootVideo;

    public FootballModel(FootballMatch currentVideo, Context context, ContentType contentType) {
        super(currentVideo, contentType);
        // getSocket returns null until WebSocketConnection.init has created the socket, so init
        // must run before this constructor.
        Socket socket = WebSocketConnection.getInstance().getSocket();
        mFootballRealTimeService = new FootballRealTimeService(socket, this);
        mMatchStatusListeners = new ArrayList<>();
        mParallelMatches = new ArrayList<>();
        mHighlights = new ArrayList<>();
        mUiHandler = new Handler(context.getMainLooper());
        // The content type sets live mode only here; setLive can change it later.
        mIsLive = contentType == ContentType.FootballLive;
        mRootVideo = currentVideo;
    }

    @Override
    public void init() {
        if (isLive()) {
            loadParallelMatches();
            loadHighlights();
            // Live mode signals ready without waiting for either load; the results reach listeners
            // later.
            notifyModelInitialized();
        } else {
            // Recorded mode signals ready from the highlights success callback, after the playlist
            // is built; a failed load does not signal it.
            loadHighlights();
        }
    }

    @Override
    protected void findCurrentPosition() {
        if (!isLive()) {
            for (int i = 0; i < mItems.size(); i++) {
                // Recorded playlists are matched by highlight id; if none matches,
                // mCurrentPosition keeps its previous value.
                if (mItems.get(i).getHighlightId().equals(mCurrentVideo.getHighlightId())) {
                    mCurrentPosition = i;
                    break;
                }
            }
        } else {
            super.findCurrentPosition();
        }
    }

    public void setParallelMatchesListener(DataListener<List<FootballMatch>> parallelMatchesListener) {
        mParallelMatchesListener = parallelMatchesListener;
        if (parallelMatchesListener != null) {
            // Replays the cached outcome. LOAD_OK delivers the filtered list and LOAD_ERROR calls
            // onError. NOT_LOADED does nothing, and the pending load notifies the listener later.
            notifyListenerByCondition(parallelMatchesListener, onlyLive(mParallelMatches), mParallelMatchesLoadStatus);
        }
    }

    public void setHighlightsListener(DataListener<List<FootballMatchHighlight>> highlightsListener) {
        mHighlightsListener = highlightsListener;
        if (highlightsListener != null) {
            notifyListenerByCondition(highlightsListener, mHighlights, mBestMomentsLoadStatus);
        }
    }

    public void loadParallelMatches() {
        mFootballService.getMatches(new Callback<FootballMatchesList>() {
            @Override
            public void success(FootballMatchesList footballMatchesList, Response response) {
                // Stored unfiltered so status events can find any match in it; listeners get only
                // the filtered view.
                mParallelMatches = footballMatchesList.getMatchesList();
                mParallelMatchesLoadStatus = DataLoadStatus.LOAD_OK;
                if (mParallelMatchesListener != null) {
                    mParallelMatchesListener.onDataLoaded(onlyLive(mParallelMatches));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, "football error. " + error.getMessage());
                mParallelMatchesLoadStatus = DataLoadStatus.LOAD_ERROR;
                if (mParallelMatchesListener != null) {
                    mParallelMatchesListener.onError();
                }
            }
        });
    }

    public void loadHighlights() {
        MediaEntity currentVideo = getCurrentVideo();
        // Uses the current video's id at call time, so calling again after the video changes loads
        // that video's highlights.
        mFootballService.getMatchHighlights(currentVideo.getId(), new Callback<FootballMatchHighlights>() {
            @Override
            public void success(FootballMatchHighlights footballMatchEvents, Response response) {
                mHighlights = footballMatchEvents.getEvents();
                mBestMomentsLoadStatus = DataLoadStatus.LOAD_OK;
                if (mHighlightsListener != null) {
                    mHighlightsListener.onDataLoaded(mHighlights);
                }
                if (!isLive()) {
                    // The playlist is the current video plus its highlights, built by
                    // EntitiesConverter, and this happens only in recorded mode.
                    setItems(EntitiesConverter.createFootballList(mCurrentVideo, mHighlights));
                    notifyModelInitialized();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mBestMomentsLoadStatus = DataLoadStatus.LOAD_ERROR;
                if (mHighlightsListener != null) {
                    mHighlightsListener.onError();
                }
            }
        });
    }

    public List<FootballMatch> getParallelMatches() {
        return onlyLive(mParallelMatches);
    }

    public List<FootballMatchHighlight> getHighlights() {
        // Returns the list object itself, which onHighlightReceived prepends to, not a copy.
        return mHighlights;
    }

    public FootballMatchHighlight getCurrentHighlight() {
        // Only recorded mode has a current highlight. Live mode and an id with no matching
        // highlight both return null.
        if (!mIsLive) {
            String highlightId = getCurrentVideo().getHighlightId();
            for (FootballMatchHighlight highlight : mHighlights) {
                if (highlight.getId().equals(highlightId)) {
                    return highlight;
                }
            }
        }
        return null;
    }

    public void setHighlightsUpdateListener(DataListener<List<FootballMatchHighlight>> listener) {
        this.mBestMomentsUpdateListener = listener;
    }

    /**
     * Shared replay step: onDataLoaded for LOAD_OK, onError for LOAD_ERROR, nothing while
     * NOT_LOADED.
     */
    private <T> void notifyListenerByCondition(DataListener<T> dataListener, T data, DataLoadStatus dataLoadStatus) {
        if (dataLoadStatus == DataLoadStatus.LOAD_OK) {
            dataListener.onDataLoaded(data);
        } else if (dataLoadStatus == DataLoadStatus.LOAD_ERROR) {
            dataListener.onError();
        }
    }

    private List<FootballMatch> onlyLive(List<FootballMatch> parallelMatches) {
        String currentMatchId = getCurrentVideo().getId();
        List<FootballMatch> result = new ArrayList<>();
        for (FootballMatch match : parallelMatches) {
            // Keeps matches with a live translation other than the one playing. With current id
            // "10" and matches 10 live, 11 live and 12 not live, only 11 is returned.
            if (match.isTranslationLive() && !currentMatchId.equals(match.getId())) {
                result.add(match);
            }
        }
        return result;
    }

    public void addMatchStatusListener(MatchStatusListener matchStatusListener) {
        mMatchStatusListeners.add(matchStatusListener);
    }

    public void removeMatchStatusListener(MatchStatusListener matchStatusListener) {
        mMatchStatusListeners.remove(matchStatusListener);
    }

    @Override
    public void onMessageReceived(String msg) {
        Log.d(TAG, "onMessageReceived() called with: eventType = [" + msg + "]");
        // Posts an empty task; unknown event types have no effect beyond the log line.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onHighlightReceived(final FootballMatchHighlight event) {
        Log.d(TAG, "onHighlightReceived() called with: event = [" + event + "]");
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                FootballMatch currentVideo = getCurrentVideo();
                // Skips highlights already in the list (by equals) and events for other matches.
                // New highlights go to the front, so the list runs newest first. The update
                // listener is called without a null check, so setHighlightsUpdateListener must
                // have been called before such an event arrives.
                if (!mHighlights.contains(event) && event.getMatchId().equals(currentVideo.getId())) {
                    mHighlights.add(0, event);
                    mBestMomentsUpdateListener.onDataLoaded(mHighlights);
                }
            }
        });
    }

    private FootballMatch findMatchOfEvent(FootballEvent event) {
        FootballMatch currentVideo = getCurrentVideo();
        // Checks the current video first, then searches the full unfiltered parallel list, so
        // non-live matches are found too. Returns null and logs when no match owns the event.
        if (!event.belongsTo(currentVideo)) {
            for (FootballMatch match : mParallelMatches) {
                if (event.belongsTo(match)) {
                    return match;
                }
            }
            Log.e(TAG, "received event for unknown match");
            return null;
        }
        return currentVideo;
    }

    @Override
    public void onMatchStatusChanged(final FootballMatchStatus status) {
        Log.d(TAG, "onMatchStatusChanged() called with: status = [" + status + "]");
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                FootballMatch match = findMatchOfEvent(status);
                if (match != null) {
                    // The match is updated in place before listeners are told, so they read the
                    // new status from the match they receive.
                    match.updateStatus(status);
                    // inForeground is true only when the event belongs to the playing video.
                    boolean isCurrentMatch = getCurrentVideo().is(match);
                    // Listeners must not add or remove themselves inside these callbacks, because
                    // this loop iterates the ArrayList and would throw
                    // ConcurrentModificationException.
                    for (MatchStatusListener matchStatusListener : mMatchStatusListeners) {
                        matchStatusListener.onStatusChange(match, isCurrentMatch);
                    }
                }
            }
        });
    }

    @Override
    public void onMatchLiveStatusChanged(final FootballMatchLiveStatus liveStatus) {
        Log.d(TAG, "onMatchLiveStatusChanged() called with: liveStatus = [" + liveStatus + "]");

        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                FootballMatch match = findMatchOfEvent(liveStatus);
                if (match != null) {
                    match.updateLiveStatus(liveStatus);

                    boolean isCurrentMatch = getCurrentVideo().is(match);
                    for (MatchStatusListener matchStatusListener : mMatchStatusListeners) {
                        matchStatusListener.onLiveStatusChange(match, isCurrentMatch);
                    }

                }
            }
        });
    }

    @Override
    public void onGoal(final GoalInfo goalInfo) {
        Log.d(TAG, "onGoal() called with: goalInfo = [" + goalInfo + "]");
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                FootballMatch match = findMatchOfEvent(goalInfo);
                if (match != null) {
                    // The score is updated before the fan-out. The raw GoalInfo is also passed on,
                    // with scorer names left unset when the message had no lastGoal.
                    match.updateScore(goalInfo);
                    boolean isCurrentMatch = getCurrentVideo().is(match);
                    for (MatchStatusListener matchStatusListener : mMatchStatusListeners) {
                        matchStatusListener.onGoal(match, goalInfo, isCurrentMatch);
                    }
                }
            }
        });
    }

    public void subscribeToRealTimeUpdates() {
        // Only registers handlers; the football subscription is sent when the socket's connect
        // event fires.
        mFootballRealTimeService.connect();
    }

    public void unSubscribeFromRealTimeUpdates() {
        mFootballRealTimeService.disconnect();
    }

    public void setLive(boolean live) {
        // Switches the mode used by later findCurrentPosition, getCurrentHighlight,
        // timeJumpsAvailable and highlight-load calls, without reloading anything.
        mIsLive = live;
    }

    public boolean isLive() {
        return mIsLive;
    }

    @Override
    public boolean timeJumpsAvailable() {
        // Time jumps are offered only in live mode.
        return isLive();
    }

    public FootballMatch getRootVideo() {
        return mRootVideo;
    }

    // live matches load details by live id, recorded ones by highlight id
    @Override
    protected void doLoadDetails(FootballMatch entity, Callback<MediaEntityDetails> callback, String loadId) {
        String entityId = entity.isTranslationLive() ? entity.getLiveId() : entity.getHighlightId();
        mDetailsService.getEntityDetails(entityId, callback);
    }


    public interface MatchStatusListener {
        void onStatusChange(FootballMatch match, boolean inForeground);
        void onLiveStatusChange(FootballMatch match, boolean inForeground);
        void onGoal(FootballMatch match, GoalInfo goalInfo, boolean inForeground);
    }

    /**
     * Supplies empty status handlers and leaves onGoal abstract, so a subclass implements only
     * goal handling.
     */
    public abstract static class GoalStatusListener implements MatchStatusListener {
        @Override
        public void onStatusChange(FootballMatch match, boolean inForeground) {
        }

        @Override
        public void onLiveStatusChange(FootballMatch match, boolean inForeground) {
            if (match.isTranslationFinished()) {
            }
        }
    }
}
