/*
 * Shows goal notifications for football matches, holding each goal back so it appears in step with
 * a paused or delayed stream. The model's goal listener wraps every goal in a callback and stores
 * it in eventQueue, keyed by its arrival time. While the presenter is resumed, eventApplier polls
 * every second and applies each callback whose key is earlier than the current time minus the
 * playback controller's pause time. A goal in the current match goes to the top view, and is
 * cancelled if the player bars appear first; a goal in another match goes to the bottom view at
 * once. Each shown view is hidden later by a handler runnable, and onDestroy unregisters the
 * listener and event bus and cancels the pending runnables.
 */
package ua.solletec.olltv.player.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.football.event.GoalInfo;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.bus.events.PlayerBarsVisibilityChanged;
import ua.solletec.olltv.player.controller.ControllersManager;
import ua.solletec.olltv.player.controller.IPlaybackController;
import ua.solletec.olltv.player.model.FootballPlayerModel;
import ua.solletec.olltv.player.screen.views.notification.FootballBottomNotificationView;
import ua.solletec.olltv.player.screen.views.notification.FootballNotificationView;
import ua.solletec.olltv.player.screen.views.notification.FootballTopNotificationView;
import ua.solletec.olltv.ui.common.mvp.football.PostDelayEventCallback;

public class FootballNotificationsPresenter implements Presenter<FootballMatch> {

    private static final String TAG = FootballNotificationsPresenter.class.getSimpleName();
    /**
     * 30 000 ms delay applied to a current-match goal when the controller reports zero pause time.
     */
    public static final int GOAL_DELAY_MILLIS = 30 * 1000;
    /**
     * Polling period of eventApplier, in milliseconds.
     */
    private static final long EVENT_UPDATE_INTERVAL = 1000;

    private FootballPlayerModel mPlayerModel;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so every delayed
     * runnable here runs on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Keys are arrival timestamps; the concurrent map lets eventApplier remove entries while
     * iterating the key set without a ConcurrentModificationException.
     */
    private ConcurrentHashMap<Date, PostDelayEventCallback> eventQueue = new ConcurrentHashMap<>();

    private Runnable eventApplier = new Runnable() {
        @Override
        public void run() {
            Set<Date> eventKeys = eventQueue.keySet();

            Log.d(TAG, "events count = " + eventKeys.size());

            for (Date eventTime : eventKeys) {
                // Strict comparison against the pause-shifted clock: an event queued at 10 000 ms
                // with a 3 000 ms pause time gives 9 500 at wall time 12 500, so it waits, and 10
                // 500 at 13 500, so it is applied.
                boolean currentTimeMoreThanEventTimePostPausedMillis = eventTime.before(currentTimeWithPauseTime());
                if (currentTimeMoreThanEventTimePostPausedMillis) {
                    Log.d(TAG, "event applied = " + eventQueue.get(eventTime));
                    eventQueue.get(eventTime).apply();
                    // Removal follows apply, so each callback is applied once and then dropped.
                    eventQueue.remove(eventTime);
                }
            }
            // Reschedules itself, so polling continues until onPause removes it.
            mHandler.postDelayed(this, EVENT_UPDATE_INTERVAL);
        }
    };
    /**
     * Records every current-match goal runnable so that a visible bar or onDestroy can cancel the
     * ones still pending.
     */
    private List<Runnable> onGoalDelayRunnableList = new ArrayList<>();

    private void addToQueue(PostDelayEventCallback postDelayEventCallback) {
        Date key = new Date();
        // Date keys have millisecond precision, so a second goal arriving in the same millisecond
        // T is stored at T+1 (then T+2 and so on) instead of overwriting the first.
        while (eventQueue.putIfAbsent(key, postDelayEventCallback) != null) {
            key = new Date(key.getTime() + 1);
        }
    }

    @NonNull
    private Date currentTimeWithPauseTime() {
        // The pause time is subtracted from currentTimeMillis, so it is treated as milliseconds; a
        // larger pause pushes every queued event later.
        return new Date(System.currentTimeMillis() - mPlaybackController.getPauseTime());
    }

    private FootballPlayerModel.MatchStatusListener mMatchStatusListener = new FootballPlayerModel.GoalStatusListener() {
        @Override
        public void onGoal(final FootballMatch match, final GoalInfo goalInfo, final boolean isCurrentMatch) {

            // The goal is only queued here; apply runs later from eventApplier on the handler
            // thread.
            addToQueue(new PostDelayEventCallback() {
                @Override
                public void apply() {
                    Log.d(TAG, "match = " + match + ", goal info = " + goalInfo + ", isCurrent = " + isCurrentMatch);

                    if (isCurrentMatch) {

                        Log.d(TAG, "mTopView.topBarIsVisible() = " + mTopView.topBarIsVisible());

                        Runnable showGoalRunnable = new Runnable() {
                            @Override
                            public void run() {
                                showGoalNotificationForCurrentMatch(goalInfo, match);
                            }
                        };

                        // Added even when it is not posted below, so the list can hold runnables
                        // that never run.
                        onGoalDelayRunnableList.add(showGoalRunnable);

                        // While the top bar is visible the goal is recorded but never posted, so
                        // it is not shown.
                        if (!mTopView.topBarIsVisible()) {

                            // With zero pause time the goal waits 30 s; with a nonzero pause time
                            // it is posted at once, because the queue has already held it back.
                            long delay = mPlaybackController.getPauseTime() == 0 ? GOAL_DELAY_MILLIS : 0;

                            mHandler.postDelayed(showGoalRunnable, delay);
                        }
                    } else {
                        showGoalNotificationForParallelMatch(goalInfo, match);
                    }
                }
            });
        }
    };

    private FootballTopNotificationView mTopView;
    private FootballBottomNotificationView mBottomView;

    /**
     * The hide runnables are single shared instances, so removeCallbacks can find and cancel a
     * pending hide.
     */
    private Runnable hideTopNotificationRunnable = new Runnable() {
        @Override
        public void run() {
            mTopView.hide();
        }
    };

    private Runnable hideBottomNotificationRunnable = new Runnable() {
        @Override
        public void run() {
            mBottomView.hide();
        }
    };

    private final IPlaybackController mPlaybackController;
    private Context mContext;

    public FootballNotificationsPresenter(FootballPlayerModel playerModel,
                                          IPlaybackController playbackController,
                                          FootballTopNotificationView topNotificationView,
                                          FootballBottomNotificationView bottomNotificationView) {
        this.mPlayerModel = playerModel;
        this.mTopView = topNotificationView;
        this.mBottomView = bottomNotificationView;
        this.mPlaybackController = playbackController;
    }

    @Override
    public void onCreate(Context context, Bundle args, ControllersManager controllersManager) {
        mContext = context;

        this.mTopView.attachView();
        this.mBottomView.attachView();

        this.mPlayerModel.addMatchStatusListener(mMatchStatusListener);
        // Registering on the bus is what delivers PlayerBarsVisibilityChanged to the @Subscribe
        // method below.
        BusWrapper.INSTANCE.register(this);
    }

    @Override
    public void onPause() {
        // Stops polling only; queued goals stay in eventQueue and are applied after the next
        // onResume.
        mHandler.removeCallbacks(eventApplier);
    }

    @Override
    public void onResume() {
        // The first poll runs one interval after resume, and it pairs with the removal in onPause.
        mHandler.postDelayed(eventApplier, EVENT_UPDATE_INTERVAL);
    }

    @Override
    public void onOrientationChange(boolean isFullScreen, boolean isLandInverted) {

    }

    @Override
    public void onDestroy() {
        this.mPlayerModel.removeMatchStatusListener(mMatchStatusListener);

        this.mHandler.removeCallbacks(hideTopNotificationRunnable);
        this.mHandler.removeCallbacks(hideBottomNotificationRunnable);
        for (Runnable runnable : onGoalDelayRunnableList) {
            this.mHandler.removeCallbacks(runnable);
        }
        onGoalDelayRunnableList.clear();

        this.mContext = null;
        BusWrapper.INSTANCE.unregister(this);

    }

    private void showGoalNotificationForCurrentMatch(GoalInfo goalInfo, FootballMatch footballMatch) {
        bindTeamsAndScore(mTopView, footballMatch, goalInfo);

        mTopView.displayHomeTeamLogo(footballMatch.getHomeTeamLogo());
        mTopView.displayAwayTeamLogo(footballMatch.getAwayTeamLogo());

        // The goal author is taken in Ukrainian or Russian according to the API language setting.
        mTopView.setGoalAuthor(ApiParamsHolder.isUaLanguage() ? goalInfo.getAuthorUa() : goalInfo.getAuthorRu());
        mTopView.show();

        // Removing and then posting restarts the 5 s hide timer, so a new goal keeps the top view
        // up for a full 5 s.
        mHandler.removeCallbacks(hideTopNotificationRunnable);
        mHandler.postDelayed(hideTopNotificationRunnable, 5000);
    }

    private void showGoalNotificationForParallelMatch(GoalInfo goalInfo, FootballMatch footballMatch) {
        bindTeamsAndScore(mBottomView, footballMatch, goalInfo);

        mBottomView.show();

        mHandler.removeCallbacks(hideBottomNotificationRunnable);
        // The timeout comes from an integer resource, so this needs the context set in onCreate.
        mHandler.postDelayed(hideBottomNotificationRunnable,
                mContext.getResources().getInteger(R.integer.hide_player_notification_timeout));
    }

    private void bindTeamsAndScore(FootballNotificationView view, FootballMatch footballMatch, GoalInfo goalInfo) {
        view.setHomeTeamName(footballMatch.getHomeTeam());
        view.setAwayTeamName(footballMatch.getAwayTeam());
        view.setHomeTeamScored(goalInfo.getHomeTeamScore());
        view.setAwayTeamScored(goalInfo.getAwayTeamScore());
    }

    @Subscribe
    public void onPlayerBarsVisibilityChanged(PlayerBarsVisibilityChanged barBecomesVisible) {
        // Only bars becoming visible has an effect: the top notification is hidden and pending
        // current-match goals are cancelled.
        if (barBecomesVisible.isVisible()) {
            hideTopNotification();

            if (onGoalDelayRunnableList.size() != 0) {
                // Cancels the posted runnables but keeps them in the list, which onDestroy clears.
                for (Runnable runnable : onGoalDelayRunnableList) {
                    mHandler.removeCallbacks(runnable);
                }
            }
        }
    }

    private void hideTopNotification() {
        mHandler.removeCallbacks(hideTopNotificationRunnable);
        mTopView.hide();
    }
}
