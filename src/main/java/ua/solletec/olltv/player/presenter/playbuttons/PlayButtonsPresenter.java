/*
 * Wires the play/pause, previous, next and fast-forward buttons to the playback controller, and
 * hands itself to the controller in onCreate so the controller can call back. It also registers on
 * the event bus, where FfwdClickEvent takes the same path as the on-screen fast-forward button.
 * updatePlayPauseAndTimeShiftButtons starts a handler loop that refreshes the delay behind live
 * each second. The loop stops through cancelPauseInfoUpdates, backToLive or onDestroy.
 * updatePlayPause refreshes the play icon, the previous/next visibility and posts the play state
 * with the content type for the detailed view.
 */
package ua.solletec.olltv.player.presenter.playbuttons;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.miniplayer.listener.ITVProgramChangeListener;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.bus.events.FfwdClickEvent;
import ua.solletec.olltv.player.bus.events.UpdateDetailedViewOnPlayButtonUpdateEvent;
import ua.solletec.olltv.player.controller.ControllersManager;
import ua.solletec.olltv.player.controller.IPlaybackController;
import ua.solletec.olltv.player.model.PlayerModel;
import ua.solletec.olltv.player.presenter.Presenter;
import ua.solletec.olltv.player.screen.views.playbuttons.PlayButtonsView;
import ua.solletec.olltv.utils.StringUtils;

/**
 * Drives the play, pause, previous, next and "back to live" buttons. While a live stream that
 * allows time jumps is paused, it shows once a second how far behind live the stream is, and marks
 * the delay critical past CRITICAL_PAUSE_TIME.
 */
public class PlayButtonsPresenter<V> implements Presenter<MediaEntity> {

    /**
     * Milliseconds behind live after which the broadcast no longer keeps the paused point.
     */
    public static final long CRITICAL_PAUSE_TIME = 60 * 60 * 1000L;

    /**
     * Milliseconds between two runs of the delay refresh.
     */
    private static final int PAUSE_INFO_UPDATE_INTERVAL = 1000;

    private final PlayButtonsView mView;
    private final PlayerModel<?> mPlayerModel;
    private final IPlaybackController mPlaybackController;
    /**
     * The no-argument Handler uses the looper of the thread that creates it, so the presenter must
     * be built on the main thread for the runnable to touch views.
     */
    private final Handler mHandler = new Handler();
    private Context mContext;
    private ITVProgramChangeListener mOnProgramChangeListener;
    private boolean mBuffering;
    /**
     * Passed to the rebuilt fast-forward button after a rotation so it keeps showing while the
     * delay is counting.
     */
    private boolean mTimeShiftIsCounting;

    private final Runnable mPauseInfoRunnable = new Runnable() {
        @Override
        public void run() {
            updatePauseInfo();
            // The runnable posts itself again, so it runs every second until its callbacks are
            // removed.
            mHandler.postDelayed(this, PAUSE_INFO_UPDATE_INTERVAL);
        }
    };

    public PlayButtonsPresenter(PlayButtonsView view, PlayerModel<?> playerModel, IPlaybackController playbackController) {
        mView = view;
        mPlayerModel = playerModel;
        mPlaybackController = playbackController;
    }

    @Override
    public <T> void onCreate(Context context, Bundle args, ControllersManager controllersManager) {
        mContext = context;
        if (mPlaybackController != null) {
            // The controller keeps this reference to call updatePlayPause and the time-shift
            // methods when its state changes.
            mPlaybackController.setPlayButtonsPresenter(this);
        }
        mView.setPlayPauseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlaybackController == null) {
                    return;
                }
                // Toggles on the controller's current state, then redraws the icon from the state
                // read after the call.
                if (mPlaybackController.isPlaying()) {
                    mPlaybackController.pause();
                } else {
                    mPlaybackController.resume();
                }
                updatePlayPause();
            }
        });
        mView.setPreviousClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlaybackController != null) {
                    mPlaybackController.prev();
                    // The program-change listener is told after each previous/next switch, if one
                    // is set.
                    notifyProgramChanged();
                }
            }
        });
        mView.setNextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlaybackController != null) {
                    mPlaybackController.next();
                    notifyProgramChanged();
                }
            }
        });
        mView.setFfwdClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToLive();
            }
        });
        // Must match the unregister in onDestroy, or the bus keeps delivering FfwdClickEvent to a
        // destroyed presenter.
        BusWrapper.INSTANCE.register(this);
        updatePlayPause();
    }

    private void notifyProgramChanged() {
        if (mOnProgramChangeListener != null) {
            mOnProgramChangeListener.onTVProgramChanged();
        }
    }

    /**
     * Drops the delay: the live stream is tuned again at the live point.
     */
    private void backToLive() {
        if (mPlaybackController == null) {
            return;
        }
        // The counter is stopped before retuning, so the delay and the fast-forward button
        // disappear at once.
        cancelPauseInfoUpdates();
        mPlaybackController.reTuneCurrentVideo();
    }

    @Subscribe
    public void onFfwdClick(FfwdClickEvent event) {
        backToLive();
    }

    public void setOnProgramChangeListener(ITVProgramChangeListener listener) {
        mOnProgramChangeListener = listener;
    }

    public void setBuffering(boolean buffering) {
        mBuffering = buffering;
    }

    public void setPlayButtonActivated(boolean activated) {
        mView.updatePlay(activated);
    }

    public void updatePlayPause() {
        boolean playing = mPlaybackController != null && mPlaybackController.isPlaying();
        mView.updatePlay(playing);
        updatePrevVisibility();
        updateNextVisibility();
        if (mPlayerModel != null) {
            // Not posted without a model, since the event needs the current content type.
            BusWrapper.INSTANCE.post(new UpdateDetailedViewOnPlayButtonUpdateEvent(playing,
                    mPlayerModel.getCurrentItemContentType()));
        }
    }

    /**
     * After a pause of a live stream that allows time jumps, the delay behind live starts counting.
     */
    public void updatePlayPauseAndTimeShiftButtons() {
        updatePlayPause();
        // timeShiftAvailable has already checked the controller for null, so isPlaying is safe
        // here.
        if (timeShiftAvailable() && !mPlaybackController.isPlaying()) {
            // Removing pending runs first keeps a single loop; a second post would start a second
            // chain and double the refresh rate.
            mHandler.removeCallbacks(mPauseInfoRunnable);
            mTimeShiftIsCounting = true;
            // post, not postDelayed, so the first delay shows at once and then every second.
            mHandler.post(mPauseInfoRunnable);
        }
    }

    private boolean timeShiftAvailable() {
        return mPlaybackController != null && mPlayerModel != null
                && mPlayerModel.isLiveStream() && mPlayerModel.timeJumpsAvailable();
    }

    private void updatePauseInfo() {
        if (mPlaybackController == null) {
            return;
        }
        long pauseTime = mPlaybackController.getPauseTime();
        // With a zero pause time the text is still set, but the label and fast-forward button are
        // hidden.
        boolean behind = pauseTime > 0;
        mView.setBehindTime("-" + StringUtils.formatTime(pauseTime));
        mView.setBehindTimeVisible(behind);
        mView.setFfwdVisible(behind);
        // Checked on every tick, so the label turns critical as soon as the delay passes the
        // limit.
        mView.setBehindTimeCritical(isPauseTimeCritical());
    }

    /**
     * Stops the delay counter; called when playback starts afresh at the live point.
     */
    public void cancelPauseInfoUpdates() {
        // Removing the callbacks ends the self-posting loop.
        mHandler.removeCallbacks(mPauseInfoRunnable);
        mTimeShiftIsCounting = false;
        mView.setBehindTimeVisible(false);
        mView.setFfwdVisible(false);
    }

    public boolean isPauseTimeCritical() {
        // Strictly greater: CRITICAL_PAUSE_TIME is 60 * 60 * 1000 = 3600000, so a delay of 3600000
        // is not critical and 3600001 is.
        return mPlaybackController != null && mPlaybackController.getPauseTime() > CRITICAL_PAUSE_TIME;
    }

    public void updatePrevVisibility() {
        // Hidden while buffering, and when there is no model or no previous item.
        mView.setPreviousVisible(!mBuffering && mPlayerModel != null && mPlayerModel.hasPrevious());
    }

    public void updateNextVisibility() {
        mView.setNextVisible(!mBuffering && mPlayerModel != null && mPlayerModel.hasNext());
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        // Redraws the buttons, since the playing state may have changed while paused.
        updatePlayPause();
    }

    @Override
    public void onOrientationChange(boolean isLandscape, boolean isLandInverted) {
        // After onDestroy there is no context to rebuild the buttons with, so rotation is ignored.
        if (mContext == null) {
            return;
        }
        mView.setPlayPauseIsFullSize(isLandscape);
        mView.setPrevIsFullSize(isLandscape, mContext);
        mView.setNextIsFullSize(isLandscape, mContext);
        mView.setFfwdIsFullSize(isLandscape, mTimeShiftIsCounting, LayoutInflater.from(mContext));
        updatePlayPause();
    }

    @Override
    public void onDestroy() {
        // Stops the loop so the handler no longer holds this presenter once it is destroyed.
        mHandler.removeCallbacks(mPauseInfoRunnable);
        BusWrapper.INSTANCE.unregister(this);
        mContext = null;
    }
}
