/*
 * Feeds controller position updates to the view and rebinds the whole play bar through the view
 * binder on create, on resume, on every playback change and after an orientation change when not
 * buffering. onCreate sets the seek listener and registers both controller listeners, and
 * onDestroy removes those same instances and clears the track listeners. A seek happens only when
 * the drag ends: the thumb position is scaled by the controller's duration. Track listeners hear
 * each start and stop of a drag.
 */
package ua.solletec.olltv.player.presenter.playback;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.bus.events.SeekBarTouchEvent;
import ua.solletec.olltv.player.controller.ControllersManager;
import ua.solletec.olltv.player.controller.IPlaybackController;
import ua.solletec.olltv.player.listener.playback.PlaybackChangeListener;
import ua.solletec.olltv.player.listener.playback.PlaybackPositionChangeListener;
import ua.solletec.olltv.player.model.PlayerModel;
import ua.solletec.olltv.player.presenter.Presenter;
import ua.solletec.olltv.player.screen.views.playback.PlaybackProgressView;
import ua.solletec.olltv.player.viewbinder.MiniPlayerPlayBarViewBinder;

/**
 * Drives the play bar: the position and times follow the controller's position updates, and
 * dragging the seek bar seeks. The bar runs in thousandths of the duration. While the user drags,
 * position updates are held and SeekBarTouchEvent keeps the bars from hiding.
 */
public class PlaybackProgressPresenter<V> implements Presenter<MediaEntity> {

    private final PlaybackProgressView mView;
    private final IPlaybackController mPlaybackController;
    private final PlayerModel<?> mPlayerModel;
    private final MiniPlayerPlayBarViewBinder mViewBinder;
    /**
     * Notified in the order they were added; nothing removes a single listener, the list is only
     * cleared in onDestroy.
     */
    private final List<TrackChangeListener> mTrackChangeListeners = new ArrayList<>();
    private Context mContext;
    /**
     * Remembered so an orientation change does not rebind the rebuilt bar while buffering.
     */
    private boolean mBuffering;
    /**
     * True from the start to the end of a drag; position updates are skipped in that span.
     */
    private boolean mTracking;

    private final PlaybackPositionChangeListener mPositionListener = new PlaybackPositionChangeListener() {
        @Override
        public void onPlaybackPositionChanged(long position, long duration, int bufferedPercent) {
            // Skipping updates during a drag keeps the thumb under the finger instead of jumping
            // back to the playing position.
            if (!mTracking) {
                mView.setProgress(position, duration, bufferedPercent);
            }
        }
    };

    private final PlaybackChangeListener mPlaybackChangeListener = new PlaybackChangeListener() {
        @Override
        public void onPlaybackChanged() {
            bindModel();
        }
    };

    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mTracking = true;
            BusWrapper.INSTANCE.post(new SeekBarTouchEvent(true));
            for (TrackChangeListener listener : mTrackChangeListeners) {
                listener.onStartTrackingTouch();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Cleared first, so position updates resume even if the seek below is skipped.
            mTracking = false;
            // The max check avoids a division by zero for a bar that has no range yet.
            if (mPlaybackController != null && seekBar.getMax() > 0) {
                long duration = mPlaybackController.getDuration();
                // Multiplying before dividing keeps precision: with a duration of 600000, progress
                // 250 and max 1000, 600000 * 250 / 1000 = 150000. Dividing first would give 250 /
                // 1000 = 0 in integer math.
                mPlaybackController.seekTo((int) (duration * seekBar.getProgress() / seekBar.getMax()));
                mPlaybackController.onPlayerRewindStatistic();
            }
            // Posted even when no seek happened, so whatever waits on the touch state is always
            // released.
            BusWrapper.INSTANCE.post(new SeekBarTouchEvent(false));
            for (TrackChangeListener listener : mTrackChangeListeners) {
                listener.onStopTrackingTouch();
            }
        }
    };

    public PlaybackProgressPresenter(PlaybackProgressView view, IPlaybackController playbackController,
                                     PlayerModel<?> playerModel, MiniPlayerPlayBarViewBinder viewBinder) {
        mView = view;
        mPlaybackController = playbackController;
        mPlayerModel = playerModel;
        mViewBinder = viewBinder;
    }

    @Override
    public <T> void onCreate(Context context, Bundle args, ControllersManager controllersManager) {
        mContext = context;
        mView.setStreamProgressSeekListener(mSeekListener);
        // Movie details are set only once a current video exists; otherwise the view keeps its
        // defaults.
        if (mPlayerModel != null && mPlayerModel.getCurrentVideo() != null) {
            mView.setMovieDetails(context, mPlayerModel.getCurrentVideo().isIvi());
        }
        if (mPlaybackController != null) {
            mPlaybackController.addPlaybackPositionChangeListener(mPositionListener);
            mPlaybackController.addPlaybackChangeListener(mPlaybackChangeListener);
        }
        // Binds right away so the bar shows the model before the first playback change arrives.
        bindModel();
    }

    private void bindModel() {
        // Without a binder the bar is never filled from the model; only position updates reach it.
        if (mViewBinder != null) {
            mViewBinder.bind(mView, mPlayerModel);
        }
    }

    public void setBuffering(boolean buffering) {
        mBuffering = buffering;
        // The seek bar is hidden while buffering and for live streams; with no model it is also
        // hidden.
        mView.showSeekBar(!buffering && mPlayerModel != null && !mPlayerModel.isLiveStream());
    }

    public void addTrackChangeListener(TrackChangeListener listener) {
        mTrackChangeListeners.add(listener);
    }

    public void resetProgress() {
        mView.setProgress(0);
        // The progress goes to zero in any case; the duration text is reset only while a context
        // is held.
        if (mContext != null) {
            mView.resetDurationTime(mContext);
        }
    }

    @Override
    public void onPause() {
        if (mPlaybackController != null) {
            // Updates stay paused until onResume restarts them.
            mPlaybackController.pausePlaybackPositionUpdates();
        }
    }

    @Override
    public void onResume() {
        // Updates restart only if the controller is playing, so a paused player stays without
        // position ticks.
        if (mPlaybackController != null && mPlaybackController.isPlaying()) {
            mPlaybackController.resumePlaybackPositionUpdates();
        }
        bindModel();
    }

    /**
     * The play bar layout differs between landscape and portrait, so it is rebuilt and bound again.
     */
    @Override
    public void onOrientationChange(boolean isLandscape, boolean isLandInverted) {
        if (mContext == null) {
            return;
        }
        // The layout is rebuilt here, so the seek listener must be set again on the new seek bar.
        mView.setIsMiniLandscape(isLandscape, LayoutInflater.from(mContext));
        mView.setStreamProgressSeekListener(mSeekListener);
        // While buffering the rebuilt bar is left unbound; a later playback change or resume binds
        // it.
        if (!mBuffering) {
            bindModel();
        }
    }

    @Override
    public void onDestroy() {
        if (mPlaybackController != null) {
            // The same listener instances that onCreate added are removed, so the controller stops
            // calling this presenter.
            mPlaybackController.removePlaybackPositionChangeListener(mPositionListener);
            mPlaybackController.removePlaybackChangeListener(mPlaybackChangeListener);
        }
        mTrackChangeListeners.clear();
        mContext = null;
    }

    /**
     * Told when the user starts and stops dragging the seek bar.
     */
    public interface TrackChangeListener {
        void onStartTrackingTouch();

        void onStopTrackingTouch();
    }
}
