/*
 * Reports playback events (play, pause, rewind, exit and a periodic watching ping) to a Statistics
 * object built from the current StatisticsEntity. Positions are read in seconds from a weakly held
 * playback controller. One shared instance is created on the first getInstance call. onPlay
 * schedules WatchUpdateRunnable every interval seconds; it reposts itself while the controller is
 * alive, and pause and stop remove it. mPlaying follows the success callbacks: watching sets it,
 * while pause and exit clear it. setAbstractPlaybackController must be called before any event
 * method, since each one reads the weak reference.
 */
package ua.solletec.olltv.player.controller;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;

import ua.solletec.olltv.entities.StatisticsEntity;
import ua.solletec.olltv.player.stats.Statistics;

public final class StatisticController {

    public interface StatisticCallback {
        void onSuccess();
    }

    private final WatchUpdateRunnable mWatchUpdateRunnable = new WatchUpdateRunnable();

    private static final String TAG = "StatisticController";
    /**
     * Converts the entity's interval from seconds to handler milliseconds; an interval of 30 gives
     * a delay of 30000 ms.
     */
    private static final int MULTIPLIER = 1000;

    private static StatisticController sInstance;
    /**
     * A Handler made without a looper binds to the looper of the thread that first creates the
     * instance, so getInstance must first run on a looper thread.
     */
    private final Handler statisticsHandler = new Handler();
    private Statistics mStatistics;
    private StatisticsEntity mStatisticsEntity;
    private boolean mPlaying;
    /**
     * Held weakly so this singleton does not keep a playback controller alive. Once get() returns
     * null, events are skipped.
     */
    private WeakReference<StatisticPlaybackController> mAbstractPlaybackController;

    public static StatisticController getInstance() {
        if (sInstance == null) {
            sInstance = new StatisticController();
        }
        return sInstance;
    }

    public void setStatisticsEntity(StatisticsEntity statsEntity) {
        mStatisticsEntity = statsEntity;
        // A null entity keeps the previous Statistics; each non-null entity builds a new one.
        if (mStatisticsEntity != null) {
            mStatistics = new Statistics(mStatisticsEntity.getHost(), mStatisticsEntity.getUniqid(), mStatisticsEntity.getPort());
        }
    }

    public void onPause() {
        // The pause report is posted and runs after the current message, while the repeating
        // update is removed at once.
        statisticsHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAbstractPlaybackController.get() != null) {
                    if(mStatistics != null) {
                        mStatistics.notifyPause(getCurrentPosition(), new StatisticCallback() {
                            @Override
                            public void onSuccess() {
                                mPlaying = false;
                            }
                        });
                    } else {
                        Log.d(TAG, "onPause: statistic is not loaded yet");
                    }
                }
            }
        });

        statisticsHandler.removeCallbacks(mWatchUpdateRunnable);
    }

    public void onPlayerStop() {
        if (mAbstractPlaybackController.get() != null) {
            // The controller can suppress the exit report; the periodic update is cancelled either
            // way.
            if (!mAbstractPlaybackController.get().doNotWriteExitStat()) {
                if (mStatistics != null) {
                    mStatistics.notifyExitPlayer(getCurrentPosition(), new StatisticCallback() {
                        @Override
                        public void onSuccess() {
                            mPlaying = false;
                        }
                    });
                } else {
                    Log.d(TAG, "onPlayerStop: statistic is not loaded yet");
                }
            }
        }
        statisticsHandler.removeCallbacks(mWatchUpdateRunnable);
    }

    public void onPlay() {
        if (mAbstractPlaybackController.get() != null) {
            if (mStatistics != null) {
                mStatistics.notifyWatching(getCurrentPosition(), new StatisticCallback() {
                    @Override
                    public void onSuccess() {
                        mPlaying = true;
                    }
                });
            } else {
                Log.d(TAG, "onPlay: statistic is not loaded yet");
            }
        }
        // An interval of 0 or below means no periodic updates. Removing first keeps at most one
        // pending update. With an interval of 30, the first ping comes 30000 ms after play.
        if (mStatisticsEntity != null && mStatisticsEntity.getInterval() > 0) {
            statisticsHandler.removeCallbacks(mWatchUpdateRunnable);
            statisticsHandler.postDelayed(mWatchUpdateRunnable, mStatisticsEntity.getInterval() * MULTIPLIER);
        }
    }

    public void onRewind() {
        if (mAbstractPlaybackController.get() != null) {
            if (mStatistics != null) {
                mStatistics.notifyRewind(getCurrentPosition(), new StatisticCallback() {
                    @Override
                    public void onSuccess() {
                    }
                });
            } else {
                Log.d(TAG, "onRewind: statistic is not loaded yet");
            }
        }
    }

    private void notifyWatching() {
        // Posted to the main looper. mStatistics is checked by the caller when posting, not when
        // the runnable runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mStatistics.notifyWatching(getCurrentPosition(), new StatisticCallback() {
                    @Override
                    public void onSuccess() {
                        mPlaying = true;
                    }
                });
            }
        });
    }

    private long getCurrentPosition() {
        // Returns seconds and needs a live controller; every caller checks get() first.
        return mAbstractPlaybackController.get().getCurrentPositionInSeconds();
    }

    public void setAbstractPlaybackController(StatisticPlaybackController abstractPlaybackController) {
        mAbstractPlaybackController = new WeakReference<>(abstractPlaybackController);
    }

    private final class WatchUpdateRunnable implements Runnable {
        @Override
        public void run() {
            if (mAbstractPlaybackController.get() != null) {
                if(mStatistics != null) {
                    notifyWatching();
                } else {
                    Log.d(TAG, "run: statistic is not loaded yet");
                }
                // The repost sits inside the liveness check, so the chain ends once the controller
                // is gone. While Statistics is not loaded yet, it keeps retrying each interval.
                statisticsHandler.postDelayed(mWatchUpdateRunnable, mStatisticsEntity.getInterval() * MULTIPLIER);
            }
        }
    }

    public boolean isPlaying() {
        // Reflects the last successful report, not the player's own state.
        return mPlaying;
    }
}
