/*
 * Ties a football match to the shared player model and keeps it up to date from the real-time
 * football service. init registers the model as a listener once and release unregisters it. Each
 * incoming event is posted to the main thread, checked against the match that is current at that
 * moment, and applied to it before the match status listeners hear of it. Whether the match is
 * live is first taken from the content type and may be changed with setLive. That choice selects
 * the id the details are requested by and turns time jumps on.
 */
package ua.solletec.olltv.player.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.websocket.service.football.listener.FootballMatchEventsListener;
import ua.solletec.olltv.entities.MediaEntityDetails;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.football.FootballMatchHighlight;
import ua.solletec.olltv.entities.football.event.FootballMatchLiveStatus;
import ua.solletec.olltv.entities.football.event.FootballMatchStatus;
import ua.solletec.olltv.entities.football.event.GoalInfo;
import ua.solletec.olltv.player.ContentType;

/**
 * Player model for a football match, live or recorded. While initialised it listens to the
 * real-time football service and applies status, live-status and goal events of the current match
 * on the main thread, telling its match status listeners.
 */
public class FootballPlayerModel extends PlayerModel<FootballMatch> implements FootballMatchEventsListener {

    private static final String TAG = FootballPlayerModel.class.getSimpleName();

    /**
     * Transient fields come back null after the model is deserialized, which is why listeners()
     * and post() create them again on demand.
     */
    private transient List<MatchStatusListener> mMatchStatusListeners = new ArrayList<>();
    private transient Handler mUiHandler;
    private boolean mIsLive;
    /**
     * Guards against registering with the real-time service twice, or unregistering when not
     * registered.
     */
    private boolean mSubscribed;

    public FootballPlayerModel(FootballMatch match, Context context, ContentType contentType) {
        super(match, contentType);
        // Both branches give a handler on the main looper; the context only supplies it when
        // present.
        mUiHandler = new Handler(context != null ? context.getMainLooper() : Looper.getMainLooper());
        mIsLive = contentType == ContentType.FootballLive;
    }

    @Override
    public void init() {
        // Subscribes before super.init notifies the init listeners, and only once however often
        // init runs.
        if (!mSubscribed) {
            OllTvApplication.getFootballRealtimeService().addRealTimeServiceListener(this);
            mSubscribed = true;
        }
        super.init();
    }

    @Override
    public void release() {
        super.release();
        if (mSubscribed) {
            OllTvApplication.getFootballRealtimeService().removeRealTimeServiceListener(this);
            mSubscribed = false;
        }
    }

    public void setLive(boolean live) {
        mIsLive = live;
    }

    public boolean isLive() {
        return mIsLive;
    }

    @Override
    public boolean isLiveStream() {
        return mIsLive;
    }

    @Override
    public boolean timeJumpsAvailable() {
        return isLive();
    }

    /**
     * A live match answers its details by its live id, a recorded one by its highlight id.
     */
    @Override
    protected Call<MediaEntityDetails> detailsCall(FootballMatch match) {
        // A live match with a live id is asked for by that id. A recorded match, or a live one
        // without a live id, is asked for by its highlight id. If that is null too, idForDetails
        // is used.
        String id = mIsLive && match.getLiveId() != null ? match.getLiveId() : match.getHighlightId();
        if (id == null) {
            id = match.idForDetails();
        }
        return detailsService().getEntityDetails(id);
    }

    public void addMatchStatusListener(MatchStatusListener listener) {
        listeners().add(listener);
    }

    public void removeMatchStatusListener(MatchStatusListener listener) {
        listeners().remove(listener);
    }

    private List<MatchStatusListener> listeners() {
        if (mMatchStatusListeners == null) {
            mMatchStatusListeners = new ArrayList<>();
        }
        return mMatchStatusListeners;
    }

    private void post(Runnable runnable) {
        if (mUiHandler == null) {
            mUiHandler = new Handler(Looper.getMainLooper());
        }
        mUiHandler.post(runnable);
    }

    @Override
    public void onMessageReceived(String eventType) {
        Log.d(TAG, "football message: " + eventType);
    }

    /**
     * Highlight events are ignored by this model.
     */
    @Override
    public void onHighlightReceived(FootballMatchHighlight event) {
    }

    @Override
    public void onMatchStatusChanged(final FootballMatchStatus status) {
        post(new Runnable() {
            @Override
            public void run() {
                // The current match is read when the runnable runs, so belongsTo drops an event
                // whose match stopped being current in the meantime.
                FootballMatch match = getCurrentVideo();
                if (match != null && status.belongsTo(match)) {
                    match.updateStatus(status);
                    // Listeners are iterated over a copy, so one may remove itself from within its
                    // callback; inForeground is always true here.
                    for (MatchStatusListener listener : new ArrayList<>(listeners())) {
                        listener.onStatusChange(match, true);
                    }
                }
            }
        });
    }

    @Override
    public void onMatchLiveStatusChanged(final FootballMatchLiveStatus liveStatus) {
        post(new Runnable() {
            @Override
            public void run() {
                FootballMatch match = getCurrentVideo();
                if (match != null && liveStatus.belongsTo(match)) {
                    match.updateLiveStatus(liveStatus);
                    for (MatchStatusListener listener : new ArrayList<>(listeners())) {
                        listener.onLiveStatusChange(match, true);
                    }
                }
            }
        });
    }

    @Override
    public void onGoal(final GoalInfo goalInfo) {
        post(new Runnable() {
            @Override
            public void run() {
                FootballMatch match = getCurrentVideo();
                if (match != null && goalInfo.belongsTo(match)) {
                    match.updateScore(goalInfo);
                    for (MatchStatusListener listener : new ArrayList<>(listeners())) {
                        listener.onGoal(match, goalInfo, true);
                    }
                }
            }
        });
    }

    /**
     * Told of changes to the match: inForeground is true for the match that plays.
     */
    public interface MatchStatusListener {
        void onStatusChange(FootballMatch match, boolean inForeground);

        void onLiveStatusChange(FootballMatch match, boolean inForeground);

        void onGoal(FootballMatch match, GoalInfo goalInfo, boolean inForeground);
    }

    /**
     * For listeners that only care about goals.
     */
    public abstract static class GoalStatusListener implements MatchStatusListener {
        /**
         * Status and live-status changes are ignored, so a subclass only implements onGoal.
         */
        @Override
        public void onStatusChange(FootballMatch match, boolean inForeground) {
        }

        @Override
        public void onLiveStatusChange(FootballMatch match, boolean inForeground) {
        }
    }
}
