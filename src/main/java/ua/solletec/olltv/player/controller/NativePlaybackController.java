/*
 * Plays media through Android's MediaPlayer into a surface and reports each stage to the base
 * controller's hooks. A stream is loaded when switchTo or startPlayerStream sets a data source and
 * calls prepareAsync. onPrepared then seeks to the saved position if asked, applies wide-screen
 * scaling and starts playback, and only at that point are the error and completion listeners
 * attached. Buffering info toggles the loader, and video size changes go to the texture view.
 * mShouldSeekToLastPosition carries a seek request across the asynchronous prepare. After
 * releasePlayer the player field stays null until a resume with mRestarted set builds a new one.
 */
package ua.solletec.olltv.player.controller;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Surface;

import com.google.common.base.Strings;

import java.io.IOException;

import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.player.model.PlayerModel;
import ua.solletec.olltv.player.screen.widget.PlayerTextureView;
import ua.solletec.olltv.utils.StringUtils;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
public class NativePlaybackController extends AbstractPlaybackController implements MediaPlayer.OnPreparedListener {
    private static final String TAG = NativePlaybackController.class.getCanonicalName();
    /**
     * Completion counts as a real end only when fewer than 1500 ms of the reported duration
     * remain. For example, with a duration of 60000 and a position of 59000, 1000 ms remain, so
     * the end is handled; a completion at 30000 leaves 30000 and is ignored.
     */
    private static final int END_TIME_MARGIN = 1500;

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private PlayerTextureView mTextureView;

    /**
     * Set by switchTo and continueCurrentStream, then read and cleared in onPrepared, because the
     * seek can only be issued once the asynchronously prepared player is ready.
     */
    private boolean mShouldSeekToLastPosition;

    public NativePlaybackController(PlayerModel playerModel,
                                    PlayerTextureView textureView,
                                    Context context) {
        super(playerModel, context);
        mTextureView = textureView;
        // The player is created at once, so setDisplay and the listener setup always have an
        // instance to work on; its audio goes to the music stream.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mShouldSeekToLastPosition = false;
    }

    @Override
    public void setVideoSurface(PlayerTextureView textureView) {
        mTextureView = textureView;
    }

    @Override
    public void initController(@NonNull MediaEntity videoEntity) {
        // Listeners are installed here rather than in the constructor. An empty URL only reports
        // an error; no data source is set here, since loading is done by switchTo or
        // startPlayerStream.
        initMediaPlayerListeners();

        String videoUrlString = videoEntity.getMediaUrlString();
        if (Strings.isNullOrEmpty(videoUrlString)) {
            Log.e(TAG, "error. media url is null");
            notifyPlaybackError();
        }
    }

    @Override
    public int selectedAudioTrack() {
        // The native player exposes one fixed track index, 0, and ignores selection requests.
        return 0;
    }

    @Override
    public void selectAudioTrack(int index) {
        //do nothing
    }

    /**
     * Installs only the listeners that are needed before playback starts; start adds the error and
     * completion listeners. Returning true from onInfo marks the two buffering events as handled,
     * and every other code returns false.
     */
    private void initMediaPlayerListeners() {
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        showLoader();
                        return true;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        hideLoader();
                        return true;
                }

                return false;
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                mTextureView.onVideoSizeChanged(width, height);
            }
        });
    }

    /**
     * Stops the periodic playback info and detaches both callbacks before the base class is told
     * of the error. This way the failed player sends no further events into this controller.
     */
    private void handlePlayerError() {
        cancelPlaybackInfoUpdates();

        mMediaPlayer.setOnErrorListener(null);
        mMediaPlayer.setOnCompletionListener(null);
        notifyPlaybackError();
    }

    /**
     * A registered completion listener gets the first say. If there is none, or it returns false,
     * a non-looping player moves on with tryToTuneNext, while a looping one is left to replay.
     */
    private void handlePlaybackEnd() {
        if (mPlaybackCompleteListener == null || !mPlaybackCompleteListener.handlePlaybackCompleted()) {
            Log.i(TAG, "@media player playback completed. is looping: " + mMediaPlayer.isLooping());
            if (!mMediaPlayer.isLooping()) {
                tryToTuneNext();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            if (mShouldSeekToLastPosition) {
                // The seek comes before start, so playback begins at the saved position; the long
                // position is narrowed to int milliseconds. Any exception in this block is only
                // logged, which leaves mPlaybackError as it was.
                seekTo((int) mLastPlaybackPosition);
                mShouldSeekToLastPosition = false;
            }
            setWideScreen();
            start(mp);
            hideLoader();
            Log.d(TAG, "Video size { height = " + mp.getVideoHeight() + " width = " + mp.getVideoWidth() + "}");
            // reset flag for error handling
            mPlaybackError = false;
        } catch (Exception e) {
            Log.e(TAG, "Error onPrepared", e);
        }
    }

    /**
     * The error and completion listeners are attached only after prepare, and new ones replace the
     * old on every start. The onPlayerStart hook runs after player.start.
     */
    private void start(MediaPlayer player) {
        //track onError for MediaPlayer
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "@media player error: " + what + " extra: " + extra);
                mPlaybackError = true;
                handlePlayerError();
                // Returning false makes MediaPlayer also call its completion listener, but
                // handlePlayerError has already cleared that listener, so an error is never taken
                // for the end of the stream.
                return false;
            }
        });

        //track playback is completed
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A duration of 0 or below never counts as an end, so such a completion is dropped
                // without tuning to the next item.
                if (getDuration() > 0 && getDuration() - getCurrentPosition() < END_TIME_MARGIN) {
                    handlePlaybackEnd();
                }
            }
        });

        player.start();
        onPlayerStart();
    }

    @Override
    public void stop() {
        mMediaPlayer.stop();
        onPlayerStop();
    }

    @Override
    public void pause() {
        mMediaPlayer.pause();
        onPlayerPause();
    }

    @Override
    public void resume() {
        // After a restart, the old player is released and a new one is built with the same
        // listeners and the saved surface. The current stream is then reloaded with a seek back to
        // the last position. Otherwise the paused player simply continues.
        if (mRestarted) {
            mTextureView.clearAnimation();
            releasePlayer();
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            initMediaPlayerListeners();
            mMediaPlayer.setSurface(mSurface);
            showLoader();
            continueCurrentStream(true);
        } else {
            mMediaPlayer.start();
        }

        // Cleared after either branch, so the next resume rebuilds the player only if mRestarted
        // is set again.
        mRestarted = false;

        onPlayerResume();
    }

    @Override
    public void onPlayerResume() {
        super.onPlayerResume();
        mPlayButtonsPresenter.updatePlayPauseAndTimeShiftButtons();
    }

    @Override
    public void releasePlayer() {
        // Order matters: stop, then reset, then release. The field then becomes null, which
        // isPlaying, isPlayerAvailable and switchTo check for.
        stop();
        mMediaPlayer.reset();
        mMediaPlayer.release();
        mMediaPlayer = null;
        Log.i(TAG, "Player is stopped");
    }

    @Override
    public void setSessionID(String sessionId) {
        Log.d(TAG, "set session id: " + sessionId);
    }

    @Override
    public void switchTo(@NonNull MediaEntity entity, boolean shouldSeekToLastPosition) {
        if (mMediaPlayer == null) {
            Log.e(TAG, "trying switch to video, but player is null");
            return;
        }
        String videoUrl = entity.getMediaUrlString();
        if (StringUtils.nullOrEmpty(videoUrl)) {
            notifyPlaybackError();
            return;
        }
        try {
            super.switchTo(entity, shouldSeekToLastPosition);

            // The repeat setting is read before reset and applied again after it, so repeat mode
            // carries over to the new stream.
            boolean previousLoop = mMediaPlayer.isLooping();
            Log.d(TAG, "switch to uri: " + videoUrl);
            cancelPlaybackInfoUpdates();

            mMediaPlayer.reset();
            mMediaPlayer.setLooping(previousLoop);

            mMediaPlayer.setDataSource(videoUrl);
            // Set before prepareAsync, so onPrepared sees the request for this stream.
            mShouldSeekToLastPosition = shouldSeekToLastPosition;
            mMediaPlayer.prepareAsync();
            notifyPlaybackChangeListeners();
        } catch (IOException e) {
            notifyPlaybackError();
            Log.e(TAG, "tune to video failed: ", e);
        }
    }

    @Override
    public void seekTo(int msec) {
        Log.i(TAG, "seek to new position: " + msec + " duration: " + mMediaPlayer.getDuration());
        mMediaPlayer.seekTo(msec);
    }

    @Override
    public long getDuration() {
        return mMediaPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        // Returns false once releasePlayer has cleared the player.
        return mMediaPlayer == null ? false : mMediaPlayer.isPlaying();
    }

    @Override
    public boolean isPlayWhenReady() {
        // MediaPlayer has no separate play-when-ready state, so this reports whether it is playing
        // right now.
        return mMediaPlayer.isPlaying();
    }

    @Override
    public void toggleRepeatMode() {
        mMediaPlayer.setLooping(!mMediaPlayer.isLooping());
    }

    @Override
    public boolean isInRepeatMode() {
        return mMediaPlayer.isLooping();
    }

    @Override
    public void setFullScreen() {
        mTextureView.setScaleType(PlayerTextureView.ScaleType.FULL_SCREEN);
    }

    @Override
    public void setWideScreen() {
        mTextureView.setScaleType(PlayerTextureView.ScaleType.WIDE_SCREEN);
    }

    @Override
    public void setQuality(int quality) {
        // Not supported in native player
    }

    @Override
    public int getQualityMode() {
        return 0;
    }

    @Override
    public void setDisplay(Surface surface) {
        // The surface is kept so that resume can attach it to a rebuilt player.
        mSurface = surface;
        mMediaPlayer.setSurface(surface);
    }

    @Override
    public Surface getDisplay() {
        return mSurface;
    }

    /**
     * Loads the model's current video by URI, using the context. An empty URL string does nothing
     * here and reports no error. The player must be idle first, which is why continueCurrentStream
     * and tryToRepairAfterError reset it before calling. Each listed exception reports a playback
     * error.
     */
    @Override
    public void startPlayerStream() {
        super.startPlayerStream();

        MediaEntity mediaEntity = mPlayerModel.getCurrentVideo();

        final String videoUrlString = mediaEntity.getMediaUrlString();
        if (!Strings.isNullOrEmpty(videoUrlString)) {
            try {
                mMediaPlayer.setDataSource(mContext, mediaEntity.getMediaUrl());
                mMediaPlayer.prepareAsync();
            } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                Log.e(TAG, "Exception while setting data source ", e);
                notifyPlaybackError();
            }
        }
    }

    @Override
    public void onActivityPause() {
        Log.d(TAG, "onActivityPause() called with: ");
        super.onActivityPause();

        if (isPlaying()) {
            pause();
        }
    }

    @Override
    public void resetPlaybackPosition() {

    }

    @Override
    public void onActivityStop() {
        // The position is saved before stop, so a later restart can seek back to it.
        mLastPlaybackPosition = getCurrentPosition();
        stop();
    }

    @Override
    public void clearSurface(boolean force) {
        // The force flag is not used; the display is always detached.
        mMediaPlayer.setDisplay(null);
    }

    @Override
    public void setStatePersists(boolean condition) {
        // not supported
    }

    @Override
    public boolean isStatePersists() {
        // not supported
        return false;
    }

    @Override
    public void continueCurrentStream(boolean supportTimeShift) {
        // The flag decides whether the reloaded stream seeks back to mLastPlaybackPosition once it
        // is prepared.
        mShouldSeekToLastPosition = supportTimeShift;
        mMediaPlayer.reset();
        startPlayerStream();
    }

    @Override
    public boolean isLocalMediaIsLoaded() {
        return true;
    }

    @Override
    public void tryToRepairAfterError() {
        // Reloads the current stream and leaves the seek flag as it is.
        mMediaPlayer.reset();
        startPlayerStream();
    }

    @Override
    public boolean isPlayerAvailable() {
        // Both this and isInitializated only report whether a player instance exists.
        return mMediaPlayer != null;
    }

    @Override
    public boolean isInitializated() {
        return mMediaPlayer != null;
    }

    @Override
    public void saveState() {
        // not supported
    }

    @Override
    public void restoreState() {
        // not supported
    }
}
