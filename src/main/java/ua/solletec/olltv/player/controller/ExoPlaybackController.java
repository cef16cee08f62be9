/*
 * Plays HLS streams through an ExoPlayer with one video and one audio renderer, and hands seeks,
 * pauses and starts to the base class's remote-media methods when the destination is not 0.
 * switchTo, startPlayerStream, setQuality and tryToRepairAfterError all end in loadManifest, which
 * fetches the playlist once and returns it through onSingleManifest on the main looper.
 * startPlayer then builds sample sources: one source for a media playlist, or a filtered set of
 * video variants plus one source per alternate audio track for a master playlist. launchPlayer
 * then prepares the player, attaches mSurface and starts playback. mPlayerListener maps player
 * states onto playback states 0, 1 and 2 and onto buffering callbacks, and end of stream either
 * repeats or tunes the next item. mSurface is shared by setDisplay, saveState, restoreState and
 * clearSurface, which attach it to the video renderer or detach it.
 */
package ua.solletec.olltv.player.controller;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.chunk.VideoFormatSelectorUtil;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.hls.HlsMediaPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.hls.Variant;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;
import com.google.android.exoplayer.util.UriUtil;
import com.google.android.exoplayer.util.Util;
import com.google.common.base.Strings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.player.controller.exo.AudioTrack;
import ua.solletec.olltv.player.controller.exo.HlsCustomMasterPlayList;
import ua.solletec.olltv.player.controller.exo.HlsPlaylistWithAudioParser;
import ua.solletec.olltv.player.model.PlayerModel;
import ua.solletec.olltv.player.screen.widget.PlayerTextureView;
import ua.solletec.olltv.player.sdk.memory.MemoryManager;
import ua.solletec.olltv.utils.PlayerUtils;
import ua.solletec.olltv.utils.StringUtils;

/**
 * Implements the manifest callback so that loadManifest can pass this controller to the fetcher
 * and receive either the parsed playlist or the load error.
 */
@TargetApi(16)
public class ExoPlaybackController extends AbstractPlaybackController implements ManifestFetcher.ManifestCallback<HlsPlaylist> {

    private static final String TAG = ExoPlaybackController.class.getCanonicalName();
    /**
     * Separate log tag for the surface and persisted-state messages in setDisplay, saveState,
     * onActivityPause, onActivityStop and clearSurface.
     */
    private static final String TAG_MINI_P = "MiniPlayerTestExo";

    /**
     * Renderer slots for the player factory. Slot 0 is video and slot 1 is audio, which matches
     * the argument order of every prepare call here and the track index 0 used by saveState and
     * restoreState.
     */
    private static final int NUM_RENDERERS = 2;

    /**
     * Allocation unit of 65,536 bytes for each DefaultAllocator; the buffer sizes below are
     * counted in these units.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    /**
     * 256 segments give each video sample source a buffer of 256 × 65,536 = 16,777,216 bytes.
     */
    private static final int VIDEO_BUFFER_SEGMENTS = 256;
    /**
     * 64 segments give each alternate audio sample source 64 × 65,536 = 4,194,304 bytes.
     */
    private static final int AUDIO_BUFFER_SEGMENTS = 64;
    /**
     * Passed to each new video renderer as its dropped-frame threshold for reporting to
     * mVideoRendererListener.
     */
    private static final int MAX_DROPPED_FRAME_COUNT_TO_NOTIFY = 50;
    private static final int ALLOWED_JOINING_TIME_MS = 5000;

    /**
     * Bitrate caps in bits per second, compared with each variant's format bitrate in
     * filterVariantsUpToBitrate.
     */
    private static final int BITRATE_LIMIT_QUALITY_LOW = 1200000;
    private static final int BITRATE_LIMIT_QUALITY_MEDIUM = 2000000;
    /**
     * Low-memory devices get the low cap whatever mQualityMode is set to.
     */
    private static final int LOW_MEMORY_MAX_BITRATE = BITRATE_LIMIT_QUALITY_LOW;
    /**
     * Bound to the looper of the thread that runs the constructor; manifest results are delivered
     * on that looper.
     */
    private Handler mMainHandler;
    /**
     * Created by initPlayer and set to null by releasePlayer; isPlayerAvailable reports whether it
     * currently exists.
     */
    private ExoPlayer mExoPlayer;
    /**
     * Both renderers are replaced each time the player is prepared again, for a new playlist or an
     * audio track switch.
     */
    private MediaCodecVideoTrackRenderer mVideoRenderer;
    private MediaCodecAudioTrackRenderer mAudioRenderer;
    /**
     * The video sample source. For a media playlist it also carries the audio, and
     * selectMainAudioTrack reuses it for the audio renderer.
     */
    private HlsSampleSource mSampleSource;
    /**
     * One source per alternate audio track of a master playlist; audio track n (n ≥ 1) uses
     * element n - 1.
     */
    private List<HlsSampleSource> mAnotherSampleSources;

    /**
     * Playlist URI, used both for the manifest fetch and as the playlist URL of the video chunk
     * source.
     */
    private Uri mContentUri;

    /**
     * MediaCodec scaling mode passed to each new video renderer, so a change only takes effect on
     * renderers built afterwards.
     */
    private int mCropMode;

    private boolean mIsInHardwareMode;

    /**
     * 0 means the audio inside mSampleSource; values from 1 upward pick entries of
     * mAnotherSampleSources.
     */
    private int mSelectedAudioTrack;

    /**
     * Set by setDisplay and cleared by saveState; sent to the video renderer on prepare, on audio
     * switches and on restoreState.
     */
    private Surface mSurface;
    private PlayerTextureView mTextureView;
    /**
     * When set, onPlaybackCompleted seeks back to 0 instead of tuning the next item.
     */
    private boolean mIsInRepeatMode;

    /**
     * Mode 0 keeps all variants, 1 and 2 cap the bitrate at the low and medium limits, and any
     * other value has no cap. The mode is read by createSampleSources on the next manifest load.
     */
    private int mQualityMode;
    /**
     * Video track index saved by saveState and reapplied by restoreState; it starts at 0.
     */
    private int videoTrackToRestore;

    /**
     * True after onActivityResume for a live stream that onActivityStop stopped; the next
     * setDisplay resends the surface once and clears it.
     */
    private boolean resumed = false;
    /**
     * Mirrors whether the last reported player state was idle. It starts false, so isInitializated
     * returns true before any state callback arrives.
     */
    private boolean mExoPlayerIsIdle;
    /**
     * Set by launchPlayer when local playback is prepared, and reported by isLocalMediaIsLoaded.
     */
    private boolean mLocalMediaIsLoaded;
    /**
     * Set by onActivityStop just before it calls stop(), which then leaves the ExoPlayer running
     * for a live stream; onActivityResume reads this flag and clears it.
     */
    private boolean mWasStopped;

    /**
     * Starts with crop-to-fill scaling, the main audio track, repeat off, hardware mode and the
     * quality mode from the default_video_quality resource. The player is created at once, but
     * nothing loads until switchTo or startPlayerStream.
     */
    public ExoPlaybackController(PlayerModel playerModel, PlayerTextureView mTextureView, Context context) {
        super(playerModel, context);
        this.mTextureView = mTextureView;
        mMainHandler = new Handler();

        mCropMode = MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;
        mSelectedAudioTrack = 0;
        mIsInRepeatMode = false;
        mIsInHardwareMode = true;
        mQualityMode = context.getResources().getInteger(R.integer.default_video_quality);

        initPlayer();
    }

    /**
     * Replaces the view used for size changes, scale type and black clearing; mSurface is left as
     * it is.
     */
    @Override
    public void setVideoSurface(PlayerTextureView surface) {
        mTextureView = surface;
    }

    @Override
    public void setSessionID(String sessionID) {

    }

    /**
     * A non-free item is rejected with the not-free notification only while the context is
     * available. A missing player returns without notice, and an empty URL reports a playback
     * error. Otherwise local playback reloads from the new URI, and remote playback passes the
     * start position to loadRemoteMedia.
     */
    @Override
    public void switchTo(@NonNull MediaEntity content, boolean continueFromPosition) {
        Log.d(TAG, "switchTo() called with: entity = [" + content + "], continueFromPosition = [" + continueFromPosition + "]");
        if (!content.isFree() && contextIsAvailable()) {
            notifyNotFree(content);
            return;
        }

        if (mExoPlayer == null) {
            Log.e(TAG, "trying switch to video, but player is null");
            return;
        }

        if (StringUtils.nullOrEmpty(content.getMediaUrlString())) {
            notifyPlaybackError();
            return;
        }

        // Base-class switching runs only after the checks above pass, and before the branch below
        // reads mPlayerDestination.
        super.switchTo(content, continueFromPosition);

        // destination 0 is local playback, anything else is a remote device
        if (mPlayerDestination == 0) {
            // The old stream is stopped and rewound before the new URI is set, because new
            // renderers are prepared only later, in the manifest callback.
            mExoPlayer.stop();
            mExoPlayer.seekTo(0);

            mContentUri = content.getMediaUrl();

            if (continueFromPosition) {
                // continueCurrentStream reloads the manifest and then seeks to
                // mLastPlaybackPosition.
                continueCurrentStream(true);
            } else {
                loadManifest();
            }
        } else {
            if (continueFromPosition) {
                // The saved long position is narrowed to int milliseconds for the remote call.
                loadRemoteMedia((int) mLastPlaybackPosition, true);
            } else {
                loadRemoteMedia(0, true);
            }
        }

        notifyPlaybackChangeListeners();
    }

    /**
     * A completion listener that returns true consumes the event; otherwise repeat mode seeks to 0
     * and normal mode tunes the next item.
     */
    private void onPlaybackCompleted() {
        Log.d(TAG, "onPlaybackCompleted() called with: ");
        if (mPlaybackCompleteListener != null && mPlaybackCompleteListener.handlePlaybackCompleted()) {
            return;
        }
        if (mIsInRepeatMode) {
            mExoPlayer.seekTo(0);
        } else {
            tryToTuneNext();
        }
    }

    /**
     * STATE_IDLE only updates mExoPlayerIsIdle, and STATE_PREPARING also refreshes the buttons
     * without changing the playback state.
     */
    private ExoPlayer.Listener mPlayerListener = new ExoPlayer.Listener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int state) {
            Log.d(TAG, "onPlayerStateChanged() called with: b = [" + playWhenReady + "], state = [" + state + "]");

            mExoPlayerIsIdle = state == ExoPlayer.STATE_IDLE;

            // playback states: 0 - playing, 1 - paused, 2 - buffering
            if (state == ExoPlayer.STATE_ENDED) {
                onPlaybackCompleted();
            } else if (state == ExoPlayer.STATE_READY) {
                // READY ends buffering and picks playing or paused from the player's current
                // playWhenReady flag, so a READY reached while paused reports 1.
                if (mBufferingListener != null) {
                    mBufferingListener.onBufferingEnd();
                }
                if (mExoPlayer.getPlayWhenReady()) {
                    setPlaybackState(0);
                } else {
                    setPlaybackState(1);
                }
            } else if (state == ExoPlayer.STATE_BUFFERING) {
                setPlaybackState(2);
                if (mBufferingListener != null) {
                    mBufferingListener.onBufferingStart();
                }
            }

            // Buttons are refreshed for the preparing, ready and ended states, and not while
            // buffering or idle.
            if (state != ExoPlayer.STATE_BUFFERING && state != ExoPlayer.STATE_IDLE) {
                mPlayButtonsPresenter.updatePlayPauseAndTimeShiftButtons();
            }
        }

        @Override
        public void onPlayWhenReadyCommitted() {
        }

        // Every player error goes to the base-class error notification, and the player is not
        // stopped here.
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.e(TAG, "player error: ", error);
            notifyPlaybackError();
        }
    };

    private MediaCodecVideoTrackRenderer.EventListener mVideoRendererListener = new MediaCodecVideoTrackRenderer.EventListener() {
        @Override
        public void onDroppedFrames(int count, long elapsed) {

        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            Log.d(TAG, "video size changed. width: " + width + " height: " + height);
            // Only width and height reach the texture view; rotation and pixel aspect ratio are
            // not passed on.
            mTextureView.onVideoSizeChanged(width, height);
        }

        @Override
        public void onDrawnToSurface(Surface surface) {
        }

        @Override
        public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
            // Decoder initialization failures are only logged in this listener.
            Log.e(TAG, "decoder initialization error: " + e.getMessage());
        }

        @Override
        public void onCryptoError(MediaCodec.CryptoException e) {

        }

        @Override
        public void onDecoderInitialized(String decoderName, long initializedTimestampMs,
                                         long initializationDurationMs) {

        }
    };

    /**
     * The player is kept while leaving the player screen with persisting state. Otherwise position
     * updates are cancelled, the listener is detached, the player is stopped and released, and the
     * renderer references are cleared, so initPlayer must run again before reuse.
     */
    @Override
    public void releasePlayer() {
        Log.d(TAG, "releasePlayer() called with: ");
        Log.d(TAG, "releasePlayer: (mExitFromVideoPlayerActivity && mStatePersists) "+
                (mExitFromVideoPlayerActivity && mStatePersists));
        if (mExoPlayer != null) {
            if (!mExitFromVideoPlayerActivity || !mStatePersists) {
                Log.d(TAG, "releasePlayer: release!");
                cancelPlaybackInfoUpdates();
                // Detaching the listener first keeps the state changes caused by stop and release
                // from reaching mPlayerListener.
                mExoPlayer.removeListener(mPlayerListener);
                mExoPlayer.stop();
                mExoPlayer.release();
                mExoPlayer = null;
                mAudioRenderer = null;
                mVideoRenderer = null;
            }
        }
    }

    /**
     * The view's scale type changes at once, while mCropMode only reaches video renderers created
     * later.
     */
    @Override
    public void setFullScreen() {
        mCropMode = MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;
        mTextureView.setScaleType(PlayerTextureView.ScaleType.FULL_SCREEN);
    }

    @Override
    public void setWideScreen() {
        // Scale-to-fit shows the whole frame without cropping, paired with the wide-screen view
        // scale.
        mCropMode = MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT;
        mTextureView.setScaleType(PlayerTextureView.ScaleType.WIDE_SCREEN);
    }

    /**
     * Falls back to the model's current video URI when the entity has no URL. It only sets
     * mContentUri and loads nothing.
     */
    @Override
    public void initController(@NonNull MediaEntity entity) {
        Log.d(TAG, "initController() called with: entity = [" + entity + "]");
        if(Strings.isNullOrEmpty(entity.getMediaUrlString())) {
            this.mContentUri = mPlayerModel.getCurrentVideo().getMediaUrl();
        } else {
            mContentUri = entity.getMediaUrl();
        }
    }

    /**
     * Creates a player with two renderer slots and attaches mPlayerListener; the callers create it
     * again after releasePlayer has cleared it.
     */
    private void initPlayer() {
        Log.d(TAG, "initPlayer() called with: ");
        mExoPlayer = ExoPlayer.Factory.newInstance(NUM_RENDERERS);
        mExoPlayer.addListener(mPlayerListener);
    }

    /**
     * Returns at once without a URI. Otherwise it clears the error flag and starts a one-shot
     * fetch parsed by HlsPlaylistWithAudioParser, so the player is prepared later, when
     * onSingleManifest or onSingleManifestError runs on mMainHandler's looper.
     */
    private void loadManifest() {
        Log.d(TAG, "loadManifest() called with: ");
        if (mContentUri == null) {
            Log.e(TAG, "trying to start video with null uri");
            return;
        }

        mPlaybackError = false;

        HlsPlaylistWithAudioParser hlsPlaylistParser = new HlsPlaylistWithAudioParser();
        DefaultUriDataSource manifestDataSource = new DefaultUriDataSource(mContext, getUserAgent());
        ManifestFetcher<HlsPlaylist> playlistFetcher = new ManifestFetcher<>(mContentUri.toString(), manifestDataSource, hlsPlaylistParser);
        playlistFetcher.singleLoad(mMainHandler.getLooper(), this);
    }

    private String getUserAgent() {
        Log.d(TAG, "getUserAgent() called with: mContext " + mContext);
        // The same user agent is used for the manifest request and for all chunk requests.
        return Util.getUserAgent(mContext, "oll");
    }

    /**
     * Local seeks move the ExoPlayer and restart position updates, and remote seeks reload the
     * remote media at the position. Rewind statistics are reported in both cases, plus an extra
     * callback for items flagged isIvi.
     */
    @Override
    public void seekTo(int position) {
        if (mPlayerDestination == 0) {
            mExoPlayer.seekTo(position);
            resumePlaybackPositionUpdates();
        } else {
            loadRemoteMedia(position, true);
        }
        onPlayerRewindStatistic();
        if(mPlayerModel.getCurrentVideo().isIvi()) {
            IviStatisticController.INSTANCE.onRewind();
        }
    }

    @Override
    public long getCurrentPosition() {
        if (mPlayerDestination == 0) {
            // Returns 0 after the local player has been released.
            return mExoPlayer == null ? 0 : mExoPlayer.getCurrentPosition();
        } else {
            return getRemotePosition();
        }
    }

    @Override
    public long getDuration() {
        if (mPlayerDestination == 0) {
            return mExoPlayer.getDuration();
        } else {
            return getRemoteDuration();
        }
    }

    @Override
    public void toggleRepeatMode() {
        mIsInRepeatMode = !mIsInRepeatMode;
    }

    @Override
    public boolean isInRepeatMode() {
        return mIsInRepeatMode;
    }

    /**
     * Reads the base-class playback state instead of the player, so it is true only after a READY
     * with playWhenReady set, or after restoreState.
     */
    @Override
    public boolean isPlaying() {
        return mPlaybackState == 0;
    }

    @Override
    public boolean isPlayWhenReady() {
        return mExoPlayer.getPlayWhenReady();
    }

    /**
     * The stop is always reported to the base class while a player exists. The ExoPlayer itself is
     * left running for a live stream once onActivityStop has set mWasStopped.
     */
    @Override
    public void stop() {
        Log.d(TAG, "stop() called with: ");
        if (mExoPlayer != null) {
            onPlayerStop();
            if (!mWasStopped || !mPlayerModel.isLiveStream()) {
                mExoPlayer.stop();
            }
        }
    }

    @Override
    public void pause() {
        Log.d(TAG, "pause() called with: ");
        if (mPlayerDestination == 0 && mExoPlayer != null) {
            onPlayerPause();
            // Clearing playWhenReady makes the listener report state 1 on the following READY
            // callback.
            mExoPlayer.setPlayWhenReady(false);
        } else {
            pauseRemoteMedia();
        }
    }

    @Override
    public void resume() {
        Log.d(TAG, "resume() called with: ");
        if (mPlayerDestination == 0) {
            onPlayerResume();
            mExoPlayer.setPlayWhenReady(true);
            // mRestarted asks for the stream to be rebuilt from mLastPlaybackPosition after
            // playWhenReady is set, and the flag is cleared in either case.
            if (mRestarted) {
                continueCurrentStream(true);
            }

            mRestarted = false;
        } else {
            resumeRemoteMedia();
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // resumed becomes true only for a live stream that onActivityStop stopped, so that
        // setDisplay later resends the surface; mWasStopped is cleared here.
        resumed = mPlayerModel.isLiveStream() && mWasStopped;
        mWasStopped = false;
    }

    /**
     * Track 0 is the main source, and track n ≥ 1 maps to mAnotherSampleSources element n - 1, so
     * track 2 uses index 1. Selecting the current track again returns early and avoids a full
     * re-prepare.
     */
    @Override
    public void selectAudioTrack(int track) {
        if (track == mSelectedAudioTrack) {
            return;
        }

        mSelectedAudioTrack = track;
        if (mSelectedAudioTrack == 0) {
            selectMainAudioTrack();
        } else {
            selectAdditionalAudioTrack(mSelectedAudioTrack - 1);
        }
    }

    /**
     * Stops the player, builds a new video renderer and a new audio renderer over mSampleSource,
     * queues mSurface for the video renderer and prepares both.
     */
    private void selectMainAudioTrack() {
        mExoPlayer.stop();
        mVideoRenderer = createVideoTrackRenderer();
        mAudioRenderer = new MediaCodecAudioTrackRenderer(mSampleSource);
        mExoPlayer.sendMessage(mVideoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, mSurface);
        mExoPlayer.prepare(mVideoRenderer, mAudioRenderer);
    }

    /**
     * The same steps as selectMainAudioTrack, except that audio comes from the alternate source at
     * the given zero-based index while video still reads mSampleSource.
     */
    private void selectAdditionalAudioTrack(int track) {
        mExoPlayer.stop();
        mVideoRenderer = createVideoTrackRenderer();
        mAudioRenderer = new MediaCodecAudioTrackRenderer(mAnotherSampleSources.get(track));
        mExoPlayer.sendMessage(mVideoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, mSurface);
        mExoPlayer.prepare(mVideoRenderer, mAudioRenderer);
    }

    /**
     * Each call binds a new renderer to the current mSampleSource and mCropMode. Its Handler
     * belongs to the calling thread and delivers the mVideoRendererListener events.
     */
    private MediaCodecVideoTrackRenderer createVideoTrackRenderer() {
        Log.d(TAG, "createVideoTrackRenderer() called with: ");
        return new MediaCodecVideoTrackRenderer(mContext, mSampleSource,
                mCropMode, ALLOWED_JOINING_TIME_MS, new Handler(), mVideoRendererListener,
                MAX_DROPPED_FRAME_COUNT_TO_NOTIFY);
    }

    /**
     * The surface is always stored, but it is pushed to the renderer right away only when resumed
     * is set and a video renderer exists; otherwise the next prepare in launchPlayer or an audio
     * switch picks it up.
     */
    @Override
    public void setDisplay(Surface holder) {
        Log.d(TAG_MINI_P, "setDisplay: holder " + holder);
        mSurface = holder;
        if (resumed && mVideoRenderer != null) {
            mExoPlayer.sendMessage(mVideoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, mSurface);
            resumed = false;
        }
    }

    @Override
    public Surface getDisplay() {
        return mSurface;
    }

    /**
     * A missing URI shows an error notification and stops here. Otherwise it reports buffering
     * (state 2), creates the player again if it was released, and loads the manifest.
     */
    @Override
    public void startPlayerStream() {
        super.startPlayerStream();

        if (StringUtils.nullOrEmpty(mContentUri)) {
            PlayerUtils.showPlaybackErrorNotification(mContext);
            return;
        }

        setPlaybackState(2);
        Log.d(TAG, "startPlayerStream() called with: ");
        if (mExoPlayer == null) {
            initPlayer();
        }

        loadManifest();
    }

    @Override
    public void onSingleManifest(HlsPlaylist hlsPlaylist) {
        Log.d(TAG, "onSingleManifest() called with: hlsPlaylist = [" + hlsPlaylist + "]");
        // The playlist is dropped when contextIsAvailable returns false, so no renderers are
        // built.
        if (contextIsAvailable()) {
            startPlayer(hlsPlaylist);
        }
    }

    @Override
    public void onSingleManifestError(IOException e) {
        // Manifest failures use the same error notification as player errors.
        notifyPlaybackError();
        Log.e(TAG, "manifest loading error!", e);
    }

    /**
     * The parsed type picks the path: a media playlist plays one stream, the custom master type
     * gets variant filtering and alternate audio, and any other type throws.
     */
    private void startPlayer(HlsPlaylist hlsPlaylist) {
        Log.d(TAG, "startPlayer() called with: hlsPlaylist = [" + hlsPlaylist + "]");

        if (hlsPlaylist instanceof HlsMediaPlaylist) {
            playMediaPlayList((HlsMediaPlaylist) hlsPlaylist);
        } else if (hlsPlaylist instanceof HlsCustomMasterPlayList) {
            playMasterPlayList((HlsCustomMasterPlayList) hlsPlaylist);
        } else {
            throw new RuntimeException("unsupported playlist type");
        }
    }

    /**
     * Builds a single chunk source over variant index 0 of the content URI, so one HlsSampleSource
     * feeds both the video renderer and the audio renderer.
     */
    private void playMediaPlayList(HlsMediaPlaylist hlsPlaylist) {
        Log.d(TAG, "playMediaPlayList() called with: playlist = [" + hlsPlaylist + "]");
        // Each load creates its own allocator and load control, and the sample source gets the 16
        // MiB video buffer.
        DefaultLoadControl loadControl =
                new DefaultLoadControl(new DefaultAllocator(BUFFER_SEGMENT_SIZE));

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        String userAgent = getUserAgent();
        DefaultUriDataSource dataSource = new DefaultUriDataSource(mContext, bandwidthMeter, userAgent);
        HlsChunkSource chunkSource = new HlsChunkSource(dataSource, mContentUri.toString(), hlsPlaylist,
                bandwidthMeter, new int[]{0}, HlsChunkSource.ADAPTIVE_MODE_SPLICE);


        mSampleSource = new HlsSampleSource(chunkSource, loadControl,
                VIDEO_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE);

        mVideoRenderer = createVideoTrackRenderer();
        mAudioRenderer = new MediaCodecAudioTrackRenderer(mSampleSource);
        launchPlayer(mVideoRenderer, mAudioRenderer);
    }

    private void playMasterPlayList(HlsCustomMasterPlayList hlsPlaylist) {
        Log.d(TAG, "playMasterPlayList() called with: masterPlaylist = [" + hlsPlaylist + "]");
        // A decoder query failure during variant selection ends in the error notification, and no
        // renderers are built.
        try {
            createSampleSources(hlsPlaylist);
        } catch (MediaCodecUtil.DecoderQueryException e) {
            Log.e(TAG, "unable to start player", e);
            notifyPlaybackError();
            return;
        }

        mVideoRenderer = createVideoTrackRenderer();
        mAudioRenderer = new MediaCodecAudioTrackRenderer(mSampleSource);
        launchPlayer(mVideoRenderer, mAudioRenderer);
    }

    /**
     * Filters the variants by device memory and quality mode, maps the selected ones back to
     * master-list indices for an adaptive video chunk source, and builds one non-adaptive source
     * per alternate audio track. All of these sources share one load control and one bandwidth
     * meter.
     */
    private void createSampleSources(HlsCustomMasterPlayList masterPlaylist) throws MediaCodecUtil.DecoderQueryException {
        Log.d(TAG, "createSampleSources() called with: masterPlaylist = [" + masterPlaylist + "]");
        List<Variant> allVariants;
        long totalMemory = MemoryManager.getTotalMemory(mContext);
        long availableMemory = MemoryManager.getAvailableMemory(mContext);
        Log.i(TAG, "total memory: " + totalMemory + " available memory: " + availableMemory);

        // Low memory takes priority over the quality mode, so such devices are capped at 1,200,000
        // bps even in mode 0 or 3.
        if (MemoryManager.isLowMemoryDevice(mContext)) {
            Log.w(TAG, "Low memory device. streaming with high bitrate will not be available");
            allVariants = filterVariantsUpToBitrate(masterPlaylist.variants, LOW_MEMORY_MAX_BITRATE);
        } else if (mQualityMode == 0) {
            // quality mode 0 keeps every variant
            allVariants = masterPlaylist.variants;
        } else {
            allVariants = filterVariantsUpToBitrate(masterPlaylist.variants, getSelectedQualityBitrate());
        }

        // The selector works on the filtered list, so the indices it returns refer to allVariants
        // and not to masterPlaylist.variants.
        int[] allVideoTracks = VideoFormatSelectorUtil.selectVideoFormatsForDefaultDisplay(
                mContext, allVariants, null, false);
        // Example: master [C at 3,000,000, A at 800,000] with the low cap gives allVariants [A].
        // The selector returns index 0 (A), and indexOf maps it to master index 1.
        for (int i = 0; i < allVideoTracks.length; i++) {
            allVideoTracks[i] = masterPlaylist.variants.indexOf(allVariants.get(allVideoTracks[i]));
        }

        // If the selector accepts no variant, master index 0 is used, so a non-empty playlist
        // always gives the chunk source at least one track.
        if (allVideoTracks.length == 0 && masterPlaylist.variants.size() > 0) {
            allVideoTracks = new int[]{0};
        }

        // Video and audio sources share this load control, so they draw from one allocator of 64
        // KiB segments.
        DefaultLoadControl loadControl = new DefaultLoadControl(new DefaultAllocator(BUFFER_SEGMENT_SIZE));
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        String userAgent = getUserAgent();
        DefaultUriDataSource dataSource = new DefaultUriDataSource(mContext, bandwidthMeter, userAgent);
        // ADAPTIVE_MODE_SPLICE lets the chunk source switch among the indices in allVideoTracks,
        // guided by bandwidthMeter.
        HlsChunkSource videoChunkSource = new HlsChunkSource(dataSource, mContentUri.toString(), masterPlaylist.masterVideo(),
                bandwidthMeter, allVideoTracks,
                HlsChunkSource.ADAPTIVE_MODE_SPLICE);


        mSampleSource = new HlsSampleSource(videoChunkSource, loadControl,
                VIDEO_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE);


        // The list is replaced on every master load, so audio track numbers always refer to the
        // latest playlist.
        mAnotherSampleSources = new ArrayList<>();
        DefaultUriDataSource audioDataSource = new DefaultUriDataSource(mContext, bandwidthMeter, userAgent);
        List<AudioTrack> audioTracks = masterPlaylist.audioTracks;
        if (audioTracks.size() > 0) {
            for (int i = 0; i < audioTracks.size(); i++) {
                AudioTrack audioTrack = audioTracks.get(i);
                // Each audio URI is resolved against the master playlist's base URI, so relative
                // entries become absolute.
                final String url = UriUtil.resolveToUri(masterPlaylist.baseUri, audioTrack.getUri()).toString();
                // Each audio source uses one variant without adaptation and gets a 4 MiB buffer.
                HlsChunkSource audioChunkSource = new HlsChunkSource(audioDataSource, url, masterPlaylist.masterAudio(i),
                        bandwidthMeter, new int[]{0},
                        HlsChunkSource.ADAPTIVE_MODE_NONE);

                mAnotherSampleSources.add(new HlsSampleSource(audioChunkSource, loadControl, AUDIO_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE));
            }
        }
    }

    /**
     * Mode 1 gives 1,200,000 and mode 2 gives 2,000,000, while mode 3 and any other value leave
     * the bitrate unbounded.
     */
    private int getSelectedQualityBitrate() {
        Log.d(TAG, "getSelectedQualityBitrate() called with: ");
        switch (mQualityMode) {
            case 1:
                return BITRATE_LIMIT_QUALITY_LOW;
            case 2:
                return BITRATE_LIMIT_QUALITY_MEDIUM;
            case 3:
                return Integer.MAX_VALUE;
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Keeps variants with bitrate ≤ maxBitrate in their original order. If none qualify, the first
     * variant is kept, so [3,000,000, 5,000,000] with a cap of 2,000,000 yields the 3,000,000
     * variant; an empty input stays empty.
     */
    private List<Variant> filterVariantsUpToBitrate(List<Variant> variants, int maxBitrate) {
        Log.d(TAG, "filterVariantsUpToBitrate() called with: variants = [" + variants + "], maxBitrate = [" + maxBitrate + "]");
        List<Variant> filteredVariants = new ArrayList<Variant>();

        for (Variant variant : variants) {
            if (variant.getFormat().bitrate <= maxBitrate) {
                filteredVariants.add(variant);
            }
        }

        if (filteredVariants.isEmpty() && variants.size() > 0) {
            filteredVariants.add(variants.get(0));
        }
        return filteredVariants;
    }

    /**
     * Local playback marks the media as loaded, prepares, sends mSurface to renderers[0] (the
     * video renderer in every caller) and starts; a null player returns quietly. Remote playback
     * resumes from the remote position if remote media is loaded, else from mLastPlaybackPosition,
     * or from 0 when none was saved.
     */
    private void launchPlayer(TrackRenderer... renderers) {
        Log.d(TAG, "launchPlayer() called with: renderers = [" + renderers + "]");
        if (mPlayerDestination == 0) {
            if (mExoPlayer == null) {
                return;
            }

            mLocalMediaIsLoaded = true;
            mExoPlayer.prepare(renderers);
            // mSurface may still be null here if setDisplay has not run yet.
            mExoPlayer.sendMessage(renderers[0], MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, mSurface);
            mExoPlayer.setPlayWhenReady(true);

            onPlayerStart();
        } else {
            if (mLastPlaybackPosition > 0) {
                loadRemoteMedia((int) (mRemoteMediaIsLoaded ? getCurrentPosition() : mLastPlaybackPosition), true);
            } else {
                loadRemoteMedia(0, true);
            }
        }
    }

    @Override
    public boolean isLocalMediaIsLoaded() {
        return mLocalMediaIsLoaded;
    }

    @Override
    public int selectedAudioTrack() {
        return mSelectedAudioTrack;
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        Log.d(TAG, "onActivityPause() called with: ");
        // While playing locally, leaving the screen with persisting state disables video through
        // saveState and leaves playback running; otherwise playback is paused.
        if (isPlaying() && mPlayerDestination == 0) {
            Log.d(TAG_MINI_P, "onActivityPause: mExitFromVideoPlayerActivity && mStatePersists "+
                    (mExitFromVideoPlayerActivity && mStatePersists));
            if(mExitFromVideoPlayerActivity && mStatePersists) {
                saveState();
            } else {
                pause();
            }
        }
    }

    @Override
    public void onActivityStop() {
        Log.d(TAG, "onActivityStop() called with: ");
        if (mPlayerDestination == 0) {
            if (mExoPlayer == null) {
                Log.e(TAG, "somehow activity has been already stopped");
            } else {
                Log.d(TAG_MINI_P, "onActivityStop: mExitFromVideoPlayerActivity && mStatePersists "
                        +(mExitFromVideoPlayerActivity && mStatePersists));
                // Unless state persists on exit, it saves the position for continueCurrentStream
                // and sets mWasStopped before stopping, so stop() and onActivityResume can treat
                // live streams differently.
                if(!mExitFromVideoPlayerActivity || !mStatePersists) {
                    Log.d(TAG_MINI_P, "onActivityStop: mExitFromVideoPlayerActivity && mStatePersists 1");
                    mLastPlaybackPosition = getCurrentPosition();

                    mWasStopped = true;
                    stop();
                }
            }
        }
    }

    /**
     * Can paint the texture view black first. Then, once a stream has started and state is not
     * persisting, it detaches the surface from the video renderer.
     */
    @Override
    public void clearSurface(boolean blockingClear) {
        Log.d(TAG_MINI_P, "clearSurface() called with: ");


        Log.d(TAG, "clearSurface() called with: mStreamHasStarted && !(mExitFromVideoPlayerActivity && mStatePersists) "+
                (mStreamHasStarted && !(mExitFromVideoPlayerActivity && mStatePersists)));

        if (mExoPlayer == null) {
            Log.w(TAG, "clearing surface, but player is already null");
            return;
        }


        // paints the texture black through a temporary EGL context
        if (blockingClear && mTextureView != null && mTextureView.getSurfaceTexture() != null) {

            SurfaceTexture surfaceTexture = mTextureView.getSurfaceTexture();
            // Builds a one-off display, config and GLES 2 context on the view's SurfaceTexture;
            // everything created here is destroyed again below.
            EGL10 egl10 = (EGL10) EGLContext.getEGL();
            EGLDisplay eglDisplay =
                    egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl10.eglInitialize(eglDisplay, null);
            int[] configAttrValues = {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_RENDERABLE_TYPE, 4, EGL10.EGL_NONE, 0, EGL10.EGL_NONE};
            EGLConfig[] eglConfigs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            egl10.eglChooseConfig(eglDisplay, configAttrValues, eglConfigs, eglConfigs.length, numConfigs);
            EGLConfig eglConfig = eglConfigs[0];
            int[] contextAttrs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
            EGLContext eglContext = egl10.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, contextAttrs);
            EGLSurface eglSurface = egl10.eglCreateWindowSurface(eglDisplay, eglConfig, surfaceTexture, new int[] { EGL14.EGL_NONE });

            // The context must be current on this thread before glClear, and the swap posts the
            // black frame to the view.
            egl10.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);

            GLES20.glClearColor(0, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            egl10.eglSwapBuffers(eglDisplay, eglSurface);
            // Teardown runs in order: destroy the window surface, release the current context,
            // destroy the context, then terminate the display, so the SurfaceTexture is not left
            // connected to EGL.
            egl10.eglDestroySurface(eglDisplay, eglSurface);
            egl10.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl10.eglDestroyContext(eglDisplay, eglContext);
            egl10.eglTerminate(eglDisplay);
        }

        if (mStreamHasStarted && !(mExitFromVideoPlayerActivity && mStatePersists)) {
            Log.d(TAG_MINI_P, "clearSurface() send null blocking message ");
            // blockingSendMessage returns only after the playback thread has handled the null
            // surface.
            mExoPlayer.blockingSendMessage(mVideoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, null);
        }
    }

    private void trySoftwareMode() {
        mIsInHardwareMode = false;
    }

    /**
     * Starts a new manifest load and, when asked, seeks at once to mLastPlaybackPosition; that
     * seek is issued before the manifest callback prepares the new renderers.
     */
    @Override
    public void continueCurrentStream(boolean fromLastPosition) {
        Log.d(TAG, "continueCurrentStream() called with: startFromLastPosition = [" + fromLastPosition + "]");
        startPlayerStream();
        if (fromLastPosition) {
            seekTo((int) mLastPlaybackPosition);
        }
    }

    /**
     * Stops an existing player or creates one if it was released, then reloads the manifest from
     * mContentUri.
     */
    @Override
    public void tryToRepairAfterError() {
        if (mExoPlayer != null) {
            mExoPlayer.stop();
        } else {
            initPlayer();
        }

        loadManifest();
    }

    /**
     * Stores the mode, stops the player and reloads the manifest so that createSampleSources
     * filters the variants again with the new cap.
     */
    @Override
    public void setQuality(int quality) {
        Log.d(TAG, "setQuality() called with: maxBitrate = [" + quality + "]");
        this.mQualityMode = quality;

        mExoPlayer.stop();
        loadManifest();
    }

    @Override
    public int getQualityMode() {
        Log.d(TAG, "getQualityMode() called with: ");
        return mQualityMode;
    }

    @Override
    public boolean isPlayerAvailable() {
        return mExoPlayer != null;
    }

    /**
     * Saves the current video track index unless it is -1, disables video, and then synchronously
     * detaches the surface from the renderer. mSurface is cleared, so restoreState attaches
     * whatever setDisplay supplies after this.
     */
    @Override
    public void saveState() {
        Log.d(TAG_MINI_P, "saveState() called mSurface "+mSurface+" mVideoRenderer "+mVideoRenderer);
        if(mExoPlayer.getSelectedTrack(0) != -1) {
            videoTrackToRestore = mExoPlayer.getSelectedTrack(0);
        } else {
            Log.d(TAG_MINI_P, "saveState() SelectedTrack is -1, so don't change it");
        }
        Log.d(TAG_MINI_P, "saveState() videoTrackToRestore "+videoTrackToRestore);
        mExoPlayer.setSelectedTrack(0, -1); // disables the video track
        if (mVideoRenderer == null) {
            return;
        }
        mSurface = null;
        mExoPlayer.blockingSendMessage(mVideoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, mSurface);
    }

    /**
     * Marks state as persisting, re-enables the saved video track and blocks until mSurface is
     * attached. It then reports buffering end and state 0 without waiting for the player.
     */
    @Override
    public void restoreState() {
        Log.d(TAG, "restoreState: mSurface "+mSurface);
        mStatePersists = true;
        mExoPlayer.setSelectedTrack(0, videoTrackToRestore);
        mExoPlayer.blockingSendMessage(mVideoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, mSurface);

        if (mBufferingListener != null) {
            mBufferingListener.onBufferingEnd();
        }

        setPlaybackState(0);
    }

    @Override
    public boolean isInitializated() {
        // True until the listener sees STATE_IDLE, including before any state callback has
        // arrived.
        return !mExoPlayerIsIdle;
    }

    @Override
    public boolean isStatePersists() {
        return mStatePersists;
    }

    @Override
    public void resetPlaybackPosition() {
        // Does nothing while the player is released, so mLastPlaybackPosition is left unchanged in
        // that case.
        if (mExoPlayer != null) {
            mExoPlayer.stop();
            mExoPlayer.seekTo(0);
            mLastPlaybackPosition = 0;
        }
    }
    /**
     * Together with mExitFromVideoPlayerActivity, this flag decides whether releasePlayer,
     * onActivityPause, onActivityStop and clearSurface keep the player and surface when leaving
     * the screen.
     */
    @Override
    public void setStatePersists(boolean statePersists) {
        mStatePersists = statePersists;
    }
}
