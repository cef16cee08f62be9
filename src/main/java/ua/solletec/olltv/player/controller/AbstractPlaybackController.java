/*
 * Base playback controller that ties a PlayerModel to a concrete player and keeps listener lists,
 * statistics, audio focus, pause-time accounting and Chromecast playback in one place. The
 * lifecycle hooks onPlayerStart, onPlayerResume, onPlayerPause and onPlayerStop update
 * mPlaybackState, the one-second progress runnable on mHandler, the StatisticController singleton
 * and the bus events. Methods called here but not defined in this class, such as
 * getCurrentPosition, getDuration, isPlaying, pause and stop, come from the concrete controller.
 * Content switching runs next or prev, then TuneChecker, then the model move, then
 * tuneCurrentVideo, loadCurrentVideoDetails and switchTo. When a cast session connects, local
 * playback stops and loadRemoteMedia builds a MediaInfo from the model for the RemoteMediaClient,
 * whose status updates then drive the same lifecycle hooks.
 */
package ua.solletec.olltv.player.controller;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.images.WebImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.cast.CastConnectionAbstractListener;
import ua.solletec.olltv.cast.CastProxy;
import ua.solletec.olltv.cast.CastSessionManagerListener;
import ua.solletec.olltv.cast.CastState;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.NextShowEntity;
import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.series.Episode;
import ua.solletec.olltv.event.PlayButtonUpdatedEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.bus.events.PauseEvent;
import ua.solletec.olltv.player.bus.events.RestoreEvent;
import ua.solletec.olltv.player.bus.events.ResumeEvent;
import ua.solletec.olltv.player.controller.checker.TuneChecker;
import ua.solletec.olltv.player.controller.checker.TuneChecksListener;
import ua.solletec.olltv.player.controller.checker.chains.ITuneCheck;
import ua.solletec.olltv.player.exception.PlaybackException;
import ua.solletec.olltv.player.fragment.BasePlayerFragment;
import ua.solletec.olltv.player.listener.BufferingListener;
import ua.solletec.olltv.player.listener.ErrorListener;
import ua.solletec.olltv.player.listener.LiveTranslationIsFinishedListener;
import ua.solletec.olltv.player.listener.LoadVideoDetailsListener;
import ua.solletec.olltv.player.listener.LocationUpdateListener;
import ua.solletec.olltv.player.listener.playback.PlaybackChangeListener;
import ua.solletec.olltv.player.listener.playback.PlaybackCompleteListener;
import ua.solletec.olltv.player.listener.playback.PlaybackControllerReadyListener;
import ua.solletec.olltv.player.listener.playback.PlaybackPositionChangeListener;
import ua.solletec.olltv.player.manager.VolumeManager;
import ua.solletec.olltv.player.model.MusicModel;
import ua.solletec.olltv.player.model.PlayerModel;
import ua.solletec.olltv.player.model.SeriesModel;
import ua.solletec.olltv.player.model.TvModel;
import ua.solletec.olltv.player.presenter.CastIconsPresenter;
import ua.solletec.olltv.player.presenter.playbuttons.PlayButtonsPresenter;
import ua.solletec.olltv.ui.common.Constants;
import ua.solletec.olltv.ui.common.view.dialog.NotificationDialog;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.mvp.EpisodePickerListener;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.mvp.IntroStubListener;
import ua.solletec.olltv.utils.ErrorUtils;
import ua.solletec.olltv.utils.PlayerUtils;
import ua.solletec.olltv.utils.StringUtils;

public abstract class AbstractPlaybackController implements IPlaybackController, StatisticPlaybackController, CastProxy {
    /**
     * Sentinel duration passed to buildMediaInfo for live content; buildMediaInfo compares against
     * it to choose STREAM_TYPE_LIVE with an HLS content type instead of a buffered MP4 with a
     * known duration.
     */
    private static final long LIVE_DURATION = -1L;

    private static final String TAG1 = "MiniPlayerTest";

    public static final String TAG = AbstractPlaybackController.class.getCanonicalName();

    /**
     * Timeout in seconds for every RemoteMediaClient result callback set here. When the receiver
     * does not answer in time, the callback still fires with a timed-out result, and the load
     * callbacks run remotePlaybackIsStarted without checking the status.
     */
    public static final int REMOTE_LOADING_TIMEOUT = 3;

    /**
     * Milliseconds between runs of mUpdatePlaybackRunnable, and so between
     * onPlaybackPositionChanged calls to position listeners.
     */
    protected static final int PLAYBACK_INFO_UPDATE_INTERVAL = 1000;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the controller; the progress runnable runs on that thread.
     */
    private Handler mHandler;
    private AudioManager mAudioManager;

    /**
     * Built in createAudioManager. The same instance is passed to requestAudioFocus in
     * onPlayerStart and onPlayerResume and to abandonAudioFocus in releaseAudioListener, so the
     * abandon matches the requests.
     */
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener;

    protected PlayerModel mPlayerModel;

    /**
     * Set to null by releaseController and replaced by setContext; buildMediaInfo,
     * notifyPlaybackError and notifyNotFree check it before use.
     */
    protected Context mContext;

    /**
     * Set to null by removeReadyListeners and recreated by addReadyListener; notifyReadyListeners
     * checks for null before iterating.
     */
    private List<PlaybackControllerReadyListener> mReadyListeners;

    private List<PlaybackPositionChangeListener> mPlaybackPositionListeners;

    private List<PlaybackChangeListener> mPlaybackChangeListeners;

    protected List<ErrorListener> mErrorListeners;

    private ArrayList<LiveTranslationIsFinishedListener> mLiveTranslationIsFinishedListeners;

    private List<EpisodePickerListener> mSeriesListeners;

    /**
     * Weak so that this controller does not keep the fragment's window holder alive;
     * setKeepScreenOn does nothing once the holder has been collected.
     */
    private WeakReference<BasePlayerFragment.WindowHolder> mWindowHolder;

    /**
     * Set by notifyPlaybackError and notifyNotFree and read through hasError.
     */
    protected boolean mPlaybackError;

    /**
     * Shared singleton; the constructor and switchTo hand it the statistics entity of the current
     * item, so only one item is tracked at a time.
     */
    protected StatisticController mStatisticController;

    /**
     * Written by setLastPlaybackPosition and, while casting, by mProgressListener about once a
     * second.
     */
    protected long mLastPlaybackPosition;

    protected boolean mRestarted;

    /**
     * Read together with mExitFromVideoPlayerActivity in releaseController to decide whether the
     * context is kept.
     */
    protected boolean mStatePersists;

    protected boolean mExitFromVideoPlayerActivity;

    /**
     * Becomes true in onPlayerStart, updateUiIsReady and both error paths; addReadyListener uses
     * it to call a late listener at once.
     */
    private boolean mIsReady;

    protected BufferingListener mBufferingListener;

    protected PlayButtonsPresenter mPlayButtonsPresenter;

    protected IntroStubListener mIntroStubListener;

    protected CastIconsPresenter mCastIconsPresenter;

    protected PlaybackCompleteListener mPlaybackCompleteListener;

    /**
     * Wraps a PlayerCastConnectionListener. addCastListener and removeCastListener register and
     * unregister it with the session manager, and onActivityDestroy detaches its connection
     * listener.
     */
    private CastSessionManagerListener mSessionManagerListener;

    /**
     * Read through haveToRetune. onPlayerStop sets it to true only for non-live content, and a
     * cast disconnect forces it to true.
     */
    private boolean mHaveToRetune;

    /**
     * Holds the checks added by addTuneCheck; next and prev run them against the neighbouring item
     * before the model moves.
     */
    private TuneChecker mTuneChecker;

    /**
     * Created once in the constructor from the context given then, and shown by
     * notifyPlaybackError.
     */
    protected NotificationDialog mStreamErrorPopup;

    /**
     * True between onActivityPause and onActivityResume. While it is set, notifyPlaybackError and
     * notifyNotFree return without changing state or calling listeners.
     */
    private boolean mActivityPaused;

    /**
     * Wall-clock millis of the last pause. A value of 0 means no pause since onPlayerStart, which
     * getPauseTime and loadMediaInfo both test.
     */
    private long mLastPauseTimestamp;

    /**
     * Total paused millis since onPlayerStart or the last switchTo. For live content
     * getCurrentPositionInSeconds reports its negation as the position.
     */
    private long mPauseTimeSum;

    /**
     * Whether the pause that began at mLastPauseTimestamp is already in mPauseTimeSum.
     */
    private boolean mPauseTimeAdded;

    /**
     * Self-rescheduling tick. Each run reports progress and posts itself again after
     * PLAYBACK_INFO_UPDATE_INTERVAL, so it repeats until cancelPlaybackInfoUpdates removes it from
     * mHandler.
     */
    protected Runnable mUpdatePlaybackRunnable = new Runnable() {
        @Override
        public void run() {
            notifyProgress();
            scheduleNextPlaybackUpdate();
        }
    };
    /**
     * Lets resumePlaybackPositionUpdates avoid posting a second chain;
     * pausePlaybackPositionUpdates clears it.
     */
    private boolean mUpdatePlaybackIsRunning;

    /**
     * Only stored and returned in this class.
     */
    private boolean mDoNotWriteExitStat;

    protected boolean mStreamHasStarted;

    protected CastSession mCastSession;

    protected CastContext mCastContext;

    /**
     * Playback location. updatePlaybackLocation stores 1 when a cast session is connected and 0
     * otherwise, and audio focus loss only pauses when the value is 0.
     */
    protected int mPlayerDestination;

    public static final int QUALITY_AUTO = 0;
    public static final int QUALITY_LOW = 1;
    public static final int QUALITY_MEDIUM = 2;
    public static final int QUALITY_HIGH = 3;
    /**
     * Playback state code. It starts at 1, the value onPlayerPause sets; elsewhere 0 is set on
     * start or resume, 2 on buffering or cast connect, and 3 on stop or remote idle.
     */
    protected int mPlaybackState = 1;
    /**
     * Set by remotePlaybackIsStarted. While it is false, resumeRemoteMedia loads the item from
     * position 0 instead of sending play.
     */
    protected boolean mRemoteMediaIsLoaded;
    /**
     * Limits the pause-time-critical reload in onStatusUpdated to one per run of PLAYING updates:
     * it is set after a reload and cleared by the next PLAYING update that does not reload.
     */
    private boolean isReloaded;
    /**
     * Remembers which client received mProgressListener, so removeRemoteProgressListener detaches
     * it from that client even after mCastSession has changed.
     */
    private RemoteMediaClient mRemoteMediaClientWithProgressListener;
    private List<PlaybackStateChangedListener> mPlaybackStateChangedListeners;
    private VolumeManager mVolumeManager;

    /**
     * Accepts null. isLiveStream and isOwnTv check for null, but the lifecycle hooks and the cast
     * code dereference the model directly.
     */
    @Override
    public void setPlayerModel(@Nullable PlayerModel<?> model) {
        mPlayerModel = model;
    }

    public interface PlaybackStateChangedListener {
        void onPlaybackStateChanged(int playbackState);
    }

    /**
     * Registered by setRemoteProgressListener with a 1000 ms interval. It only copies the
     * receiver's position into mLastPlaybackPosition and does not notify position listeners.
     */
    private RemoteMediaClient.ProgressListener mProgressListener = new RemoteMediaClient.ProgressListener() {
        @Override
        public void onProgressUpdated(long current, long duration) {
            mLastPlaybackPosition = current;
        }
    };

    /**
     * Filled by addLocationUpdateListeners; every entry receives each location passed to
     * updatePlaybackLocation.
     */
    private List<LocationUpdateListener> mLocationUpdateListeners = new ArrayList<>();

    /**
     * The model must have a non-null current video, because its statistics entity and this
     * controller are handed to the StatisticController singleton. Cast setup runs only when the
     * feature manager enables Chromecast, and the audio manager is created last from the context.
     */
    public AbstractPlaybackController(PlayerModel playerModel, Context context) {
        mHandler = new Handler();

        mPlayerModel = playerModel;
        Log.d("CTXTXTX", "AbstractPlaybackController: context " + context);
        mContext = context;

        mReadyListeners = new ArrayList<>();
        mPlaybackPositionListeners = new ArrayList<>();
        mPlaybackChangeListeners = new ArrayList<>();
        mErrorListeners = new ArrayList<>();
        mLiveTranslationIsFinishedListeners = new ArrayList<>();
        mSeriesListeners = new ArrayList<>();
        mStatisticController = StatisticController.getInstance();
        mStatisticController.setStatisticsEntity(playerModel.getCurrentVideo().getStat());
        mStatisticController.setAbstractPlaybackController(this);
        mTuneChecker = new TuneChecker();
        mStreamErrorPopup = NotificationDialog.createPopup(mContext, R.string.error, R.string.playback_error);

        mPauseTimeSum = 0;
        mLastPlaybackPosition = 0L;
        mIsReady = false;
        mPlaybackError = false;

        if (AppFactory.getFeatureManager().chromeCastEnable()) {
            setupCastSession();
        }

        createAudioManager();
    }

    private void createAudioManager() {
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mVolumeManager = new VolumeManager(mAudioManager);
        // Only full and transient focus loss are handled. Both pause and refresh the play buttons,
        // but only when the location is 0, so losing focus while casting leaves the receiver
        // playing; gains, ducking and other changes are only logged.
        mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                String audioFocus = "";
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS:
                        audioFocus = "AUDIOFOCUS_LOSS";
                        if (getPlayerDestination() == 0) {
                            pause();
                            BusWrapper.INSTANCE.post(new PlayButtonUpdatedEvent());
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        audioFocus = "AUDIOFOCUS_LOSS_TRANSIENT";
                        if (getPlayerDestination() == 0) {
                            pause();
                            BusWrapper.INSTANCE.post(new PlayButtonUpdatedEvent());
                        }
                        break;
                    default:
                        break;
                }
                Log.d(TAG, " onAudioFocusChange: " + audioFocus);
            }
        };
    }

    public void updateVolumeInfo() {
        if (mVolumeManager != null) {
            mVolumeManager.updateVolumeInfo();
        }
    }

    public VolumeManager getVolumeManager() {
        return mVolumeManager;
    }

    /**
     * Abandons the focus requested in onPlayerStart and onPlayerResume using the same listener
     * instance.
     */
    @Override
    public void releaseAudioListener() {
        mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
    }

    /**
     * Creates the session listener wrapper, then adopts any session that is already running and
     * attaches remoteClientListener to its client. Any RuntimeException is logged and swallowed,
     * which can leave mCastContext or mCastSession null; getRemoteClient, addCastListener and
     * removeCastListener test them for null.
     */
    private void setupCastSession() {
        try {
            setupCastListener();
            mCastContext = CastContext.getSharedInstance(mContext);
            mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
            if (mCastSession != null && mCastSession.getRemoteMediaClient() != null) {
                mCastSession.getRemoteMediaClient().addListener(remoteClientListener);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Unable to setup Chromecast session.");
            e.printStackTrace();
        }
    }

    public boolean hasError() {
        return mPlaybackError;
    }

    /**
     * Reads position, duration and buffered percent once per tick and passes the same three values
     * to every position listener.
     */
    private void notifyProgress() {
        long currentPosition = getCurrentPosition();
        long duration = getDuration();

        int bufferedPercent = getBufferedPercent();

        for (PlaybackPositionChangeListener playbackPositionChangeListener : mPlaybackPositionListeners) {
            playbackPositionChangeListener.onPlaybackPositionChanged(currentPosition, duration, bufferedPercent);
        }
    }

    /**
     * The base implementation reports nothing buffered; position listeners receive this value as
     * bufferedPercent.
     */
    public int getBufferedPercent() {
        return 0;
    }

    /**
     * Only posts once; because the runnable posts itself again, a single call starts a repeating
     * chain.
     */
    private void scheduleNextPlaybackUpdate() {
        Log.v(TAG, "scheduleNextPlaybackUpdate: ");
        mHandler.postDelayed(mUpdatePlaybackRunnable, PLAYBACK_INFO_UPDATE_INTERVAL);
    }

    /**
     * removeCallbacks drops every pending post of the runnable, so one call also stops chains
     * started by several schedule calls.
     */
    protected void cancelPlaybackInfoUpdates() {
        Log.v(TAG, "cancelPlaybackInfoUpdates: ");
        mHandler.removeCallbacks(mUpdatePlaybackRunnable);
    }

    @Override
    public boolean isReady() {
        return mIsReady;
    }

    protected void notifyReadyListeners() {
        if (mReadyListeners != null) {
            for (PlaybackControllerReadyListener playbackControllerReadyListener : mReadyListeners) {
                playbackControllerReadyListener.onReady();
            }
        }
    }

    protected void notifyPlaybackChangeListeners() {
        for (PlaybackChangeListener playbackChangeListener : mPlaybackChangeListeners) {
            playbackChangeListener.onPlaybackChanged();
        }
    }

    /**
     * A listener added after the controller is ready is called at once, so it does not miss the
     * earlier notifyReadyListeners. The list is recreated if removeReadyListeners set it to null.
     */
    @Override
    public void addReadyListener(PlaybackControllerReadyListener listener) {
        if (mReadyListeners == null) {
            mReadyListeners = new ArrayList<>();
        }
        mReadyListeners.add(listener);
        if (mIsReady) {
            listener.onReady();
        }
    }

    /**
     * Clears the list and sets it to null; notifyReadyListeners then skips, and the next
     * addReadyListener makes a new list.
     */
    @Override
    public void removeReadyListeners() {
        mReadyListeners.clear();
        mReadyListeners = null;
    }

    @Override
    public void addPlaybackPositionChangeListener(PlaybackPositionChangeListener listener) {
        if (mPlaybackPositionListeners != null) {
            mPlaybackPositionListeners.add(listener);
        }
    }

    @Override
    public void removePlaybackPositionChangeListener(PlaybackPositionChangeListener listener) {
        if (mPlaybackPositionListeners != null) {
            mPlaybackPositionListeners.remove(listener);
        }
    }

    @Override
    public void addPlaybackChangeListener(PlaybackChangeListener listener) {
        if (mPlaybackChangeListeners != null) {
            mPlaybackChangeListeners.add(listener);
        }
    }

    @Override
    public void removePlaybackChangeListener(PlaybackChangeListener listener) {
        if (mPlaybackChangeListeners != null) {
            mPlaybackChangeListeners.remove(listener);
        }
    }

    /**
     * The list is created lazily by addPlaybackStateChangedListeners and set to null by
     * clearListeners, so it can be null here.
     */
    public void removePlaybackStateChangeListener(PlaybackStateChangedListener listener) {
        if (mPlaybackStateChangedListeners != null) {
            mPlaybackStateChangedListeners.remove(listener);
        }
    }

    @Override
    public void setPlaybackCompleteListener(PlaybackCompleteListener listener) {
        mPlaybackCompleteListener = listener;
    }


    @Override
    public void setIntroPlayerStubListener(IntroStubListener listener) {
        mIntroStubListener = listener;
    }

    @Override
    public void removePlaybackCompleteListener() {
        mPlaybackCompleteListener = null;
    }

    @Override
    public void setBufferingListener(BufferingListener listener) {
        mBufferingListener = listener;
    }

    @Override
    public void setCastIconsPresenter(CastIconsPresenter castIconsPresenter) {
        mCastIconsPresenter = castIconsPresenter;
    }

    @Override
    public void removeBufferingListener() {
        mBufferingListener = null;
    }

    @Override
    public void addErrorListener(ErrorListener errorListener) {
        mErrorListeners.add(errorListener);
    }

    @Override
    public void removeErrorListeners() {
        mErrorListeners.clear();
    }

    @Override
    public void addLocationUpdateListeners(LocationUpdateListener locationUpdateListener) {
        mLocationUpdateListeners.add(locationUpdateListener);
    }

    @Override
    public void removeLocationUpdateListeners() {
        mLocationUpdateListeners.clear();
    }

    @Override
    public void addLiveTranslationIsFinishedListener(LiveTranslationIsFinishedListener listener) {
        mLiveTranslationIsFinishedListeners.add(listener);
    }

    /**
     * Calls every LiveTranslationIsFinished listener; it does not stop playback itself.
     */
    @Override
    public void finish() {
        for (LiveTranslationIsFinishedListener listener : mLiveTranslationIsFinishedListeners) {
            listener.onLiveTranslationIsFinished();
        }
    }

    @Override
    public void removeLiveTranslationIsFinishedListeners() {
        mLiveTranslationIsFinishedListeners.clear();
    }

    @Override
    public void addSeriesListener(EpisodePickerListener episodePickerListener) {
        mSeriesListeners.add(episodePickerListener);
    }

    @Override
    public void removeSeriesListeners() {
        mSeriesListeners.clear();
    }

    /**
     * Clears the running flag before cancelling, so that resumePlaybackPositionUpdates can start
     * the chain again.
     */
    @Override
    public void pausePlaybackPositionUpdates() {
        mUpdatePlaybackIsRunning = false;
        cancelPlaybackInfoUpdates();
    }

    /**
     * Starts a chain only while the flag says none is running. onPlayerStart and onPlayerResume
     * call scheduleNextPlaybackUpdate directly and leave the flag untouched.
     */
    @Override
    public void resumePlaybackPositionUpdates() {
        if (!mUpdatePlaybackIsRunning) {
            scheduleNextPlaybackUpdate();
            mUpdatePlaybackIsRunning = true;
        }
    }

    @Override
    public void setPlayButtonsPresenter(PlayButtonsPresenter playButtonsPresenter) {
        mPlayButtonsPresenter = playButtonsPresenter;
    }

    /**
     * Adds the pause just ended to the total, requests audio focus again, restarts ticks, reports
     * play statistics and sets state 0, then updates buttons, series listeners, the bus and IVI
     * statistics. Example: sum 2000, paused at 100000 and resumed at 104000 gives a sum of 6000.
     * mPlayButtonsPresenter is used without a null check, so it must be set first.
     */
    @Override
    public void onPlayerResume() {
        // This adds the time since the last pause once, however many resumes report it (the cast
        // receiver sends PLAYING repeatedly). The timestamp itself is left unchanged.
        if (mLastPauseTimestamp > 0 && !mPauseTimeAdded) {
            mPauseTimeSum += System.currentTimeMillis() - mLastPauseTimestamp;
            mPauseTimeAdded = true;
        }
        mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        scheduleNextPlaybackUpdate();
        onPlayerPlayStatistic();
        setPlaybackState(0);
        mPlayButtonsPresenter.updatePlayPause();
        notifySeriesListeners();
        BusWrapper.INSTANCE.post(new ResumeEvent());
        if (mPlayerModel.getCurrentVideo().isIvi()) {
            IviStatisticController.INSTANCE.onResume();
        }
    }

    /**
     * When the player activity is being left and state persists, the context and ticks are kept
     * and only the exit flag is reset. Otherwise the ticks stop and the context is dropped, after
     * which contextIsAvailable is false and buildMediaInfo returns null.
     */
    @Override
    public void releaseController() {
        if (mExitFromVideoPlayerActivity && mStatePersists) {
            mExitFromVideoPlayerActivity = false;
        } else {
            Log.d("CTXTXTX", "releaseController: context is NULL");
            cancelPlaybackInfoUpdates();
            mContext = null;
        }
    }

    /**
     * The timestamp is taken 1 ms early, so an immediate getPauseTime already returns at least 1
     * ms and the timestamp is never 0 after a pause. Resetting mPauseTimeAdded lets the next
     * onPlayerResume add this pause to the total.
     */
    protected void onPlayerPause() {
        setPlaybackState(1);
        mLastPauseTimestamp = System.currentTimeMillis() - 1L;
        mPauseTimeAdded = false;
        mPlayButtonsPresenter.updatePlayPauseAndTimeShiftButtons();
        onPlayerPauseStatistic();
        cancelPlaybackInfoUpdates();
        hideLoader();
        notifySeriesListeners();
        BusWrapper.INSTANCE.post(new PauseEvent());
        if (mPlayerModel.getCurrentVideo().isIvi()) {
            IviStatisticController.INSTANCE.onPause();
        }
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on the holder's window; it does nothing if no holder was
     * set or the holder has been collected.
     */
    private void setKeepScreenOn(final boolean value) {
        if (mWindowHolder != null && mWindowHolder.get() != null) {
            if (value) {
                mWindowHolder.get().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                mWindowHolder.get().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * Fresh start: requests focus, zeros the pause accounting, marks the controller ready and
     * notifies ready listeners, pushes one progress update at once and starts the chain. If the
     * current video has no statistics entity yet, details are loaded first and play is reported
     * only if the item is still playing when they arrive; IVI content also notifies the IVI
     * statistics controller.
     */
    public void onPlayerStart() {
        mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        mLastPauseTimestamp = 0;
        mPauseTimeSum = 0;
        mPlayButtonsPresenter.cancelPauseInfoUpdates();
        mIsReady = true;
        notifyReadyListeners();
        notifyProgress();
        scheduleNextPlaybackUpdate();
        setPlaybackState(0);
        notifySeriesListeners();
        mPlayButtonsPresenter.updatePlayPause();
        if (mPlayerModel.getCurrentVideo().getStat() == null) {
            mPlayerModel.loadCurrentVideoDetails(new LoadVideoDetailsListener() {
                @Override
                public void onSuccess(MediaEntity video) {
                    mStatisticController.setStatisticsEntity(video.getStat());
                    if (isPlaying()) {
                        onPlayerPlayStatistic();
                    }
                }

                @Override
                public void onError() {
                    Log.e(TAG, "onError: ");
                }
            });
        } else {
            onPlayerPlayStatistic();
        }
        if (mPlayerModel.getCurrentVideo().isIvi()) {
            IviStatisticController.INSTANCE.onPlayStarted(this);
        }
    }

    /**
     * Runs only for Series or Trailer content with listeners. Trailers get only onPlayPause,
     * always false; episodes also get the selected season and episode, and buffering counts as
     * playing. Example: an episode in state 2 gives onEpisodeSelectedToPlay(season, position) and
     * then onPlayPause(true).
     */
    private void notifySeriesListeners() {
        boolean isEpisode = mPlayerModel.getCurrentItemContentType() == ua.solletec.olltv.player.ContentType.Series;
        boolean isTrailer = mPlayerModel.getCurrentItemContentType() == ContentType.Trailer;
        if ((isEpisode || isTrailer) && !mSeriesListeners.isEmpty()) {
            try {
                SeriesModel model = (SeriesModel) mPlayerModel;
                int season = model.getSeriesInfo().getSelectedSeasonPosition();
                int position = model.getSeriesInfo().getSelectedEpisodePosition();
                boolean isPlaying = isEpisode && (getPlaybackState() == 0 || getPlaybackState() == 2);
                for (EpisodePickerListener listener : mSeriesListeners) {
                    if (!isTrailer) {
                        listener.onEpisodeSelectedToPlay(season, position);
                    }
                    listener.onPlayPause(isPlaying);
                }
            } catch (ClassCastException e) {
                // current item isn't a series item
            }
        }
    }

    /**
     * Reports pause statistics rather than stop statistics, stops ticks and sets state 3. It then
     * sets mHaveToRetune to true for non-live content and to false for live content.
     */
    protected void onPlayerStop() {
        onPlayerPauseStatistic();
        cancelPlaybackInfoUpdates();
        setPlaybackState(3);
        notifySeriesListeners();
        mHaveToRetune = !mPlayerModel.isLiveStream();
        if (mPlayerModel.getCurrentVideo().isIvi()) {
            IviStatisticController.INSTANCE.onStop();
        }
    }

    @Override
    public void onPlayerStopStatistic() {
        mStatisticController.onPlayerStop();
    }

    @Override
    public void onPlayerPauseStatistic() {
        mStatisticController.onPause();
    }

    @Override
    public void onPlayerPlayStatistic() {
        mStatisticController.onPlay();
    }

    @Override
    public void onPlayerRewindStatistic() {
        mStatisticController.onRewind();
    }


    /**
     * Loads details for the model's current item and switches to the detailed entity. When an
     * intro stub listener is set, the switch waits until the stub runs its runnable; load errors
     * are only logged.
     */
    protected void tuneCurrentVideo() {
        mPlayerModel.loadCurrentVideoDetails(new LoadVideoDetailsListener() {

            @Override
            public void onSuccess(final MediaEntity videoWithDetails) {
                if (mIntroStubListener != null) {
                    mIntroStubListener.showIntroPlayerStub(new Runnable() {
                        @Override
                        public void run() {
                            switchTo(videoWithDetails, false);
                        }
                    });
                } else {
                    switchTo(videoWithDetails, false);
                }
            }

            @Override
            public void onError() {
                Log.e(TAG, "load media details error");
            }
        });
    }

    /**
     * Advances through next() when the model has a following item, and otherwise stops.
     */
    protected void tryToTuneNext() {
        if (mPlayerModel.hasNext()) {
            next();
        } else {
            stop();
        }
    }

    /**
     * Base step of a switch: closes statistics for the old item, points the StatisticController at
     * the new item's entity and restarts the pause total. resetStatistic is not read here.
     */
    @Override
    public void switchTo(@NonNull MediaEntity video, boolean resetStatistic) {
        onPlayerStopStatistic();
        mStatisticController.setStatisticsEntity(video.getStat());
        mPauseTimeSum = 0;
    }

    /**
     * Replays the model's current item without moving the model. An empty URL aborts with a log,
     * and no RestoreEvent is posted.
     */
    @Override
    public void reTuneCurrentVideo() {
        MediaEntity currentVideo = mPlayerModel.getCurrentVideo();
        if (StringUtils.nullOrEmpty(currentVideo.getMediaUrlString())) {
            Log.e(TAG, "re tune failed. current video url is null");
            return;
        }
        switchTo(currentVideo, false);
        BusWrapper.INSTANCE.post(new RestoreEvent());
    }

    /**
     * The tune checks run against the next item before the model moves; the model advances and
     * tuning starts only inside onChecksPassed. prev mirrors this with the previous item.
     */
    @Override
    public void next() {
        if (!mPlayerModel.hasNext()) {
            return;
        }
        mTuneChecker.runChecks(mPlayerModel.getNextVideo(), mContext, new TuneChecksListener() {
            @Override
            public void onChecksPassed() {
                mPlayerModel.next();
                tuneCurrentVideo();
            }
        });
    }

    @Override
    public void prev() {
        if (!mPlayerModel.hasPrevious()) {
            return;
        }
        mTuneChecker.runChecks(mPlayerModel.getPreviousVideo(), mContext, new TuneChecksListener() {
            @Override
            public void onChecksPassed() {
                mPlayerModel.previous();
                tuneCurrentVideo();
            }
        });
    }

    /**
     * Total pause in ms: the stored sum plus, when not playing, the time since the last pause.
     * Example: sum 5000, paused at 100000, now 103000 and not playing gives 8000. The zero check
     * keeps a never-paused controller from returning the current time minus 0.
     */
    @Override
    public long getPauseTime() {
        long res = mPauseTimeSum;
        if (!isPlaying()) {
            res += System.currentTimeMillis() - mLastPauseTimestamp;
        }
        if (mPauseTimeSum == 0 && mLastPauseTimestamp == 0) {
            return 0;
        }
        return res;
    }

    @Override
    public void addTuneCheck(ITuneCheck check) {
        mTuneChecker.addCheck(check);
    }

    protected boolean contextIsAvailable() {
        return mContext != null;
    }

    /**
     * Ignored while the activity is paused. Otherwise the controller is marked as failed and
     * ready, a non-fatal PlaybackException is reported and the popup shown only when a context is
     * held, and then every error listener is called.
     */
    protected void notifyPlaybackError() {
        if (mActivityPaused) {
            return;
        }
        mPlaybackError = true;
        mIsReady = true;
        if (contextIsAvailable()) {
            ErrorUtils.reportNonFatal(new PlaybackException());
            mStreamErrorPopup.show();
        }
        for (ErrorListener listener : mErrorListeners) {
            listener.onError();
        }
    }

    /**
     * Uses the same gating as notifyPlaybackError. A non-null, non-free item with a context runs
     * the subscription check, and the error listeners are called whether or not it ran.
     */
    protected void notifyNotFree(MediaEntity media) {
        if (mActivityPaused) {
            return;
        }

        mPlaybackError = true;
        mIsReady = true;

        if (media != null && !media.isFree() && contextIsAvailable()) {
            SubscriptionManager manager = new SubscriptionManager();
            manager.passSubscriptionCheck(mContext, media);

        }

        for (ErrorListener listener : mErrorListeners) {
            listener.onError();
        }
    }

    @Override
    public void setDoNotWriteExitStat(boolean doNotWriteExitStat) {
        mDoNotWriteExitStat = doNotWriteExitStat;
    }

    @Override
    public boolean doNotWriteExitStat() {
        return mDoNotWriteExitStat;
    }

    @Override
    public boolean isLiveStream() {
        return mPlayerModel != null && mPlayerModel.isLiveStream();
    }

    @Override
    public void showLoader() {
        if (mBufferingListener != null)
            mBufferingListener.onBufferingStart();
    }

    @Override
    public void hideLoader() {
        if (mBufferingListener != null)
            mBufferingListener.onBufferingEnd();

    }

    /**
     * For live content the result is the negated total pause time in whole seconds, truncated
     * toward zero, so 12500 ms paused gives -12. Other content uses getCurrentPosition() divided
     * by 1000.
     */
    @Override
    public long getCurrentPositionInSeconds() {
        long positionMillis = isLiveStream() ? -mPauseTimeSum : getCurrentPosition();
        return positionMillis / 1000;
    }

    @Override
    public void setLastPlaybackPosition(int position) {
        mLastPlaybackPosition = position;
    }

    @Override
    public boolean isOwnTv() {
        return mPlayerModel != null && mPlayerModel.getCurrentItemContentType().equals(ContentType.OwnTv);
    }

    @Override
    public void startPlayerStream() {
        mStreamHasStarted = true;
    }

    @Override
    public void setRestarted(boolean restarted) {
        mRestarted = restarted;
    }

    /* ----------------------                 Chromecast               ----------------------- */

    private void setupCastListener() {
        mSessionManagerListener = new CastSessionManagerListener(new PlayerCastConnectionListener(), mContext);
    }

    /**
     * Location 1 shows the cast icons with the device's friendly name, or an empty name without a
     * session; any other value hides them. The location is then passed to every location listener.
     */
    @Override
    public void updatePlaybackLocation(int location) {
        mPlayerDestination = location;

        if (mPlayerDestination == 1) {
            if (mCastSession != null) {
                mCastIconsPresenter.setDeviceName(mCastSession.getCastDevice().getFriendlyName());
            } else {
                mCastIconsPresenter.setDeviceName("");
            }

            mCastIconsPresenter.changeCastIconsVisibility(true);
        } else {
            mCastIconsPresenter.changeCastIconsVisibility(false);
        }

        if (mLocationUpdateListeners != null) {
            for (LocationUpdateListener listener : mLocationUpdateListeners) {
                listener.onLocationUpdated(location);
            }
        }
    }

    /**
     * Shows the loader and stores the model in the data container under SAVED_CAST_MODEL,
     * replacing any earlier one. For non-live content the duration is computed in an AsyncTask off
     * the main thread, and the MediaInfo is built and loaded in onPostExecute; live content is
     * built at once with LIVE_DURATION. A null MediaInfo, returned when there is no context, ends
     * the call.
     */
    protected void loadRemoteMedia(final int startPoint, final boolean autoPlay) {
        Log.d(TAG, "loadRemoteMedia() called with: position = [" + startPoint + "], autoPlay = [" + autoPlay + "]");

        showLoader();
        Log.d("18832", "mPlayerModel.isLiveStream(): " + mPlayerModel.isLiveStream());
        Log.d(TAG, "Casting player model was saved.");
        OllTvApplication.getDataContainer().deleteData(PlayerModel.SAVED_CAST_MODEL);
        OllTvApplication.getDataContainer().putData(PlayerModel.SAVED_CAST_MODEL, mPlayerModel);

        if (!mPlayerModel.isLiveStream()) {
            new AsyncTask<Void, Void, Long>() {
                @Override
                protected Long doInBackground(Void... params) {
                    long d = PlayerUtils.getVideoDuration(mPlayerModel.getCurrentVideo());
                    Log.d("18832", "duration: " + d);
                    return d;
                }

                @Override
                protected void onPostExecute(Long duration) {
                    super.onPostExecute(duration);
                    MediaInfo mediaInfo = buildMediaInfo(duration);
                    if (mediaInfo == null) {
                        return;
                    }
                    loadMediaInfo(mediaInfo, startPoint, autoPlay);
                }
            }.execute();
        } else {
            MediaInfo mediaInfo = buildMediaInfo(LIVE_DURATION);
            if (mediaInfo == null) {
                return;
            }
            loadMediaInfo(mediaInfo, startPoint, autoPlay);
        }
    }

    /**
     * The load is skipped when the receiver is already playing an item with the same title, the
     * content is live and there has been no pause; in that case only remotePlaybackIsStarted runs.
     * Live loads pass no start position, while non-live loads first detach the old progress
     * listener and start at startPoint.
     */
    private void loadMediaInfo(MediaInfo info, int startPoint, boolean autoPlay) {
        RemoteMediaClient remoteMediaClient = getRemoteClient();
        if (remoteMediaClient == null) {
            return;
        }

        boolean newSameAsCurrent = false;
        MediaInfo currentMediaInfo = remoteMediaClient.getMediaInfo();
        if (currentMediaInfo != null) {
            String currentTitle = currentMediaInfo.getMetadata().getString(MediaMetadata.KEY_TITLE);
            String newTitle = info.getMetadata().getString(MediaMetadata.KEY_TITLE);
            newSameAsCurrent = currentTitle.equals(newTitle)
                    && mPlayerModel.isLiveStream()
                    && mLastPauseTimestamp == 0
                    && isPlayingRemotely();
        }

        if (newSameAsCurrent) {
            remotePlaybackIsStarted();
        } else {
            if (mPlayerModel.isLiveStream()) {
                remoteMediaClient.load(info, autoPlay).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                    @Override
                    public void onResult(@NonNull RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                        remotePlaybackIsStarted();
                    }
                }, REMOTE_LOADING_TIMEOUT, TimeUnit.SECONDS);
            } else {
                removeRemoteProgressListener();
                remoteMediaClient.load(info, autoPlay, startPoint)
                        .setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                            @Override
                            public void onResult(@NonNull RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                                remotePlaybackIsStarted();
                            }
                        }, REMOTE_LOADING_TIMEOUT, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * Shared completion for remote loads: hides the loader, marks the controller ready, records
     * video as the cast content and runs onPlayerStart, which resets the pause accounting. It then
     * resumes ticks and attaches the remote progress listener.
     */
    private void remotePlaybackIsStarted() {
        updateUiIsReady();
        CastState.getInstance().setCastContent(Constants.VIDEO_PLAYER_CAST);
        onPlayerStart();
        resumePlaybackPositionUpdates();
        mRemoteMediaIsLoaded = true;
        setRemoteProgressListener();
        if (mPlayButtonsPresenter != null) {
            mPlayButtonsPresenter.setPlayButtonActivated(true);
        }
    }

    /**
     * Listeners are notified before mIsReady is set, so isReady() called inside onReady still
     * returns the earlier value.
     */
    private void updateUiIsReady() {
        hideLoader();
        notifyReadyListeners();
        mIsReady = true;
    }

    /**
     * Shows the loader until the next receiver status ends buffering; the pause itself is
     * confirmed through onStatusUpdated, which calls onPlayerPause.
     */
    protected void pauseRemoteMedia() {
        RemoteMediaClient remoteMediaClient = getRemoteClient();
        if (remoteMediaClient == null) {
            return;
        }
        showLoader();
        remoteMediaClient.pause();
    }

    /**
     * Before any remote load has completed, resuming loads the current item from 0 with autoplay.
     * Otherwise it sends play and refreshes the buttons when the result, or the timeout, arrives.
     */
    protected void resumeRemoteMedia() {
        if (!mRemoteMediaIsLoaded) {
            loadRemoteMedia(0, true);
        } else {
            RemoteMediaClient remoteMediaClient = getRemoteClient();
            if (remoteMediaClient == null) {
                return;
            }
            showLoader();
            remoteMediaClient.play().setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                @Override
                public void onResult(@NonNull RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                    mPlayButtonsPresenter.updatePlayPauseAndTimeShiftButtons();
                }
            }, REMOTE_LOADING_TIMEOUT, TimeUnit.SECONDS);
        }
    }

    /**
     * choice is used directly as the active track id, so it must match the ids set in
     * setSubtitles: 1 for English, 2 for Russian, 3 for Ukrainian. A failure status is only
     * logged.
     */
    @Override
    public void startRemoteSubtitles(final int choice) {
        RemoteMediaClient remoteMediaClient = getRemoteClient();
        if (remoteMediaClient == null) {
            return;
        }
        remoteMediaClient.setActiveMediaTracks(new long[]{choice}).setResultCallback(new ResultCallback<Result>() {
            @Override
            public void onResult(@NonNull Result result) {
                if (!result.getStatus().isSuccess()) {
                    Log.e(TAG, "Failed with status code:" +
                            result.getStatus().getStatusCode());
                }
            }
        }, REMOTE_LOADING_TIMEOUT, TimeUnit.SECONDS);
    }

    /**
     * Approximate position reported by the receiver, or 0 without a connected session.
     */
    protected long getRemotePosition() {
        RemoteMediaClient remoteMediaClient = getRemoteClient();
        if (remoteMediaClient != null) {
            return remoteMediaClient.getApproximateStreamPosition();
        } else {
            return 0;
        }
    }

    protected long getRemoteDuration() {
        RemoteMediaClient remoteMediaClient = getRemoteClient();
        if (remoteMediaClient != null) {
            return remoteMediaClient.getStreamDuration();
        } else {
            return 0;
        }
    }

    /**
     * Returns null when no session counts as connected; every caller treats null as a reason to do
     * nothing.
     */
    private RemoteMediaClient getRemoteClient() {
        if (!isCastSessionConnected()) {
            return null;
        }
        return mCastSession.getRemoteMediaClient();
    }

    /**
     * On the main thread a connected session is required. On any other thread a non-null session
     * is enough, because isConnected is not consulted there.
     */
    protected boolean isCastSessionConnected() {
        return mCastSession != null && (Looper.myLooper() != Looper.getMainLooper() || mCastSession.isConnected());
    }

    /**
     * Returns null without a context. Otherwise it records the casting id, then fills the metadata
     * in four passes over the content type: subtitle, a custom mediaType of music or video, a
     * poster image, and the title. LIVE_DURATION selects a live HLS stream, and any other length
     * selects a buffered MP4 with that duration.
     */
    private MediaInfo buildMediaInfo(long mediaLength) {
        if (mContext == null) {
            return null;
        }
        saveCastingState();

        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        switch (mPlayerModel.getCurrentItemContentType()) {
            case Music:
                movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, mPlayerModel.getCurrentVideo().getArtist());
                movieMetadata.putString(MediaMetadata.KEY_ARTIST, mPlayerModel.getCurrentVideo().getArtist());
                break;
            case Tv:
            case LiveTv:
            case OwnTv:
                // For a channel item the subtitle is the name of the first upcoming show. With no
                // upcoming shows, or for a non-channel item, the item's title is used.
                String subtitle = "";
                if (mPlayerModel.getCurrentVideo() instanceof ChannelVideoItemEntity){
                    if (!((ChannelVideoItemEntity) mPlayerModel.getCurrentVideo()).getNextShows().isEmpty()) {
                        subtitle = ((NextShowEntity) ((ChannelVideoItemEntity) mPlayerModel.getCurrentVideo()).getNextShows().get(0)).getName();
                    } else {
                        subtitle = mPlayerModel.getCurrentVideo().getTitle();
                    }
                } else {
                    subtitle = mPlayerModel.getCurrentVideo().getTitle();
                }
                movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, subtitle);
                break;
            case Movie:
                if (mPlayerModel.getCurrentVideo() instanceof Episode) {
                    movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, mPlayerModel.getCurrentVideo().getTitle());
                } else {
                    movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, "");
                }
                break;
            case Series:
                movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, mPlayerModel.getCurrentVideo().getTitle());
                // Episode and season numbers are the selected positions from the series info; the
                // season is set only when the series has seasons.
                movieMetadata.putInt(MediaMetadata.KEY_EPISODE_NUMBER, ((SeriesModel) mPlayerModel).getSeriesInfo().getSelectedEpisodePosition());
                if (((SeriesModel) mPlayerModel).getSeriesInfo().hasSeasons()) {
                    movieMetadata.putInt(MediaMetadata.KEY_SEASON_NUMBER, ((SeriesModel) mPlayerModel).getSeriesInfo().getSelectedSeasonPosition());
                }
                break;
            case FootballLive:
            case FootballRecorded:
                movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, ((FootballMatch) mPlayerModel.getCurrentVideo()).getTournamentName());
                break;
            default:
                movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, "");
        }

        switch (mPlayerModel.getCurrentItemContentType()) {
            case Music:
                movieMetadata.putString("mediaType", "music");
                break;
            default:
                movieMetadata.putString("mediaType", "video");
                break;
        }

        switch (mPlayerModel.getCurrentItemContentType()) {
            case Music:
                movieMetadata.addImage(new WebImage(Uri.parse(((MusicModel) mPlayerModel).getCurrentVideo().getSrcSmall())));
                break;
            case Series:
                movieMetadata.addImage(new WebImage(Uri.parse(((SeriesModel) mPlayerModel).getSeriesInfo().getImagePath())));
                break;
            case FootballLive:
            case FootballRecorded:
                if (((FootballMatch) mPlayerModel.getCurrentVideo()).getPosterSmall() != null) {
                    movieMetadata.addImage(new WebImage(Uri.parse(((FootballMatch) mPlayerModel.getCurrentVideo()).getPosterSmall())));
                }
                break;
            default:
                if (mPlayerModel.getCurrentVideo().getImagePath() != null) {
                    movieMetadata.addImage(new WebImage(Uri.parse(mPlayerModel.getCurrentVideo().getImagePath())));
                }
        }

        // switches on the ContentType ordinal
        switch (mPlayerModel.getCurrentItemContentType().ordinal()) {
            // Ordinal 2 casts the current video to Episode to get the series title, and ordinals 3
            // to 5 cast it to TvProgram to get the channel name; any other ordinal uses the item's
            // title.
            case 2:
                movieMetadata.putString(MediaMetadata.KEY_TITLE, ((Episode) mPlayerModel.getCurrentVideo()).getSeriesTitle());
                break;
            case 3:
            case 4:
            case 5:
                movieMetadata.putString(MediaMetadata.KEY_TITLE, ((TvProgram) mPlayerModel.getCurrentVideo()).getChannelName());
                break;
            default:
                movieMetadata.putString(MediaMetadata.KEY_TITLE, mPlayerModel.getCurrentVideo().getTitle());
        }

        // The media URL becomes the content id that the receiver loads; subtitle tracks are
        // attached before the stream type is chosen.
        MediaInfo.Builder builder = new MediaInfo.Builder(mPlayerModel.getCurrentVideo().getMediaUrlString())
                .setMetadata(movieMetadata);
        setSubtitles(builder);
        if (mediaLength == LIVE_DURATION) {
            builder.setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                    .setContentType("application/x-mpegURL");
        } else {
            builder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType("video/mp4")
                    .setStreamDuration(mediaLength);
        }

        return builder.build();
    }

    /**
     * TV-like content records the id of the channel found in the TvModel's channel map, and any
     * other content records the current video's id. If no channel is found, CastState keeps its
     * previous casting id.
     */
    private void saveCastingState() {
        if ((mPlayerModel.getCurrentItemContentType() == ContentType.Tv || mPlayerModel.getCurrentItemContentType() == ContentType.OwnTv || mPlayerModel.getCurrentItemContentType() == ContentType.LiveTv)) {
            ChannelVideoItemEntity channelVideoItemEntity = ((TvModel) mPlayerModel).getCurrentChannelFromMap();
            if (channelVideoItemEntity != null) {
                CastState.getInstance().setCastingId(channelVideoItemEntity.getId());
            }
        } else {
            CastState.getInstance().setCastingId(mPlayerModel.getCurrentVideo().getId());
        }
    }

    @Override
    public boolean hasPlaybackPositionChangeListener() {
        return mPlaybackPositionListeners != null && mPlaybackPositionListeners.size() > 0;
    }

    /**
     * Adds one text track per available language, with fixed ids 1, 2 and 3. When the item has no
     * subtitle tracks, no tracks are set on the builder.
     */
    private void setSubtitles(MediaInfo.Builder builder) {
        if (mPlayerModel.getCurrentVideo().getSubtitleTracks() != null) {
            List<MediaTrack> tracks = new ArrayList<>();
            if (mPlayerModel.getCurrentVideo().getSubtitleTracks().hasEng()) {
                tracks.add(new MediaTrack.Builder(1L, MediaTrack.TYPE_TEXT)
                        .setName(mPlayerModel.getCurrentVideo().getSubtitleTracks().getEngSubsName())
                        .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                        .setContentId(mPlayerModel.getCurrentVideo().getSubtitleTracks().getEngUrl())
                        .setLanguage("en-US")
                        .build());
            }

            if (mPlayerModel.getCurrentVideo().getSubtitleTracks().hasRus()) {
                tracks.add(new MediaTrack.Builder(2L, MediaTrack.TYPE_TEXT)
                        .setName(mPlayerModel.getCurrentVideo().getSubtitleTracks().getRusSubsName())
                        .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                        .setContentId(mPlayerModel.getCurrentVideo().getSubtitleTracks().getRusUrl())
                        .setLanguage("ru-RU")
                        .build());
            }
            if (mPlayerModel.getCurrentVideo().getSubtitleTracks().hasUkr()) {
                tracks.add(new MediaTrack.Builder(3L, MediaTrack.TYPE_TEXT)
                        .setName(mPlayerModel.getCurrentVideo().getSubtitleTracks().getUkrSubsName())
                        .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                        .setContentId(mPlayerModel.getCurrentVideo().getSubtitleTracks().getUkrUrl())
                        .setLanguage("uk-UA")
                        .build());
            }
            builder.setMediaTracks(tracks);
        }
    }

    /**
     * Clears the paused flag so errors are shown again, and keeps the screen on. When Chromecast
     * is disabled the location is forced to 0; when it is enabled, addCastListener sets 1 only if
     * a session is connected.
     */
    public void onActivityResume() {
        Log.d(TAG, "onActivityResume() was called");
        mActivityPaused = false;
        setKeepScreenOn(true);
        if (!addCastListener())
            updatePlaybackLocation(0);
    }

    /**
     * Returns true whenever the Chromecast feature is enabled, even without a CastContext, so
     * onActivityResume then skips forcing location 0.
     */
    @Override
    public boolean addCastListener() {
        if (AppFactory.getFeatureManager().chromeCastEnable()) {
            if (mCastContext != null) {
                mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
            }
            if (isCastSessionConnected()) {
                updatePlaybackLocation(1);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Because the flag is set here, playback errors raised between now and the next resume are
     * dropped.
     */
    @Override
    public void onActivityPause() {
        Log.d(TAG, "onActivityPause: was called");
        mActivityPaused = true;
        removeCastListener();
    }

    @Override
    public void removeCastListener() {
        if (AppFactory.getFeatureManager().chromeCastEnable()) {
            if (mCastContext != null)
                mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        }

    }

    /**
     * False when there is no connected session or no client; otherwise the client's own isPlaying
     * value.
     */
    protected boolean isPlayingRemotely() {
        if (!isCastSessionConnected()) {
            return false;
        }
        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return false;
        }
        return remoteMediaClient.isPlaying();
    }

    @Override
    public int getPlaybackState() {
        return mPlaybackState;
    }

    @Override
    public void setWindowHolder(BasePlayerFragment.WindowHolder holder) {
        mWindowHolder = new WeakReference<>(holder);
    }

    /**
     * Stores the code and passes it to every state listener; the list can be null after
     * clearListeners.
     */
    protected void setPlaybackState(int playbackState) {
        Log.d(TAG, "setPlaybackState() called with: playbackState = [" + playbackState + "]");
        mPlaybackState = playbackState;
        if (mPlaybackStateChangedListeners != null) {
            for (PlaybackStateChangedListener listener : mPlaybackStateChangedListeners) {
                listener.onPlaybackStateChanged(playbackState);
            }
        }
    }

    /**
     * Attaches mProgressListener to the current client with a 1000 ms interval and remembers that
     * client for later removal.
     */
    protected void setRemoteProgressListener() {
        RemoteMediaClient remoteMediaClient = getRemoteClient();
        Log.d(TAG, "setRemoteProgressListener() called with: remoteMediaClient " + remoteMediaClient);
        if (remoteMediaClient != null) {
            mRemoteMediaClientWithProgressListener = remoteMediaClient;
            mRemoteMediaClientWithProgressListener.addProgressListener(mProgressListener, 1000);
        }
    }

    /**
     * Detaches the listener from the remembered client. The reference is not cleared afterwards,
     * so later calls remove from the same client again.
     */
    protected void removeRemoteProgressListener() {
        Log.d(TAG, "removeRemoteProgressListener() called with: ");
        if (mRemoteMediaClientWithProgressListener != null) {
            mRemoteMediaClientWithProgressListener.removeProgressListener(mProgressListener);
        } else {
            Log.d(TAG, "removeRemoteProgressListener: Oops...");
        }
    }

    /**
     * Clears keep-screen-on, detaches the cast progress and connection listeners when Chromecast
     * is enabled, and drops the state listeners; the other listener lists are left as they are.
     */
    public void onActivityDestroy() {
        setKeepScreenOn(false);
        if (AppFactory.getFeatureManager().chromeCastEnable()) {
            removeRemoteProgressListener();
            mSessionManagerListener.removeCastConnectionListener();
        }
        clearListeners();
    }

    private void clearListeners() {
        if (mPlaybackStateChangedListeners != null) {
            mPlaybackStateChangedListeners.clear();
            mPlaybackStateChangedListeners = null;
        }
    }

    @Override
    public int getPlayerDestination() {
        return mPlayerDestination;
    }

    @Override
    public boolean haveToRetune() {
        return mHaveToRetune;
    }

    @Override
    public void setHaveToRetune(boolean haveToRetune) {
        mHaveToRetune = haveToRetune;
    }

    /**
     * Passes session connect and disconnect events to this controller; it is registered through
     * mSessionManagerListener by addCastListener.
     */
    private class PlayerCastConnectionListener extends CastConnectionAbstractListener {

        /**
         * Adopts the new session. If an item is loaded and playing locally, local playback stops
         * and the same item is loaded remotely from the local position with autoplay; state 2 is
         * set either way and the location becomes 1. remoteClientListener is attached afterwards
         * so that receiver status drives the lifecycle hooks.
         */
        @Override
        public void onApplicationConnected(CastSession castSession) {
            super.onApplicationConnected(castSession);
            Log.d(TAG, "onApplicationConnected() called with: castSession = [" + castSession + "]");

            mCastSession = castSession;
            if (mPlayerModel.getCurrentVideo() != null) {
                boolean wasPlaying = false;
                if (isPlaying()) {
                    stop();
                    wasPlaying = true;
                }
                setPlaybackState(2);
                if (wasPlaying) {
                    loadRemoteMedia((int) getCurrentPosition(), true);
                }
                updatePlaybackLocation(1);
            }

            if (mCastSession.getRemoteMediaClient() != null) {
                castSession.getRemoteMediaClient().addListener(remoteClientListener);
            }

        }

        /**
         * Switches back to location 0 and runs onPlayerStop, then forces mHaveToRetune to true
         * even for live content. It detaches the client and progress listeners and refreshes the
         * buttons.
         */
        @Override
        public void onApplicationDisconnected(Context context) {
            super.onApplicationDisconnected(context);
            Log.d(TAG, "onApplicationDisconnected() called with: ");
            updatePlaybackLocation(0);
            onPlayerStop();
            mHaveToRetune = true;
            if (mCastSession != null && mCastSession.getRemoteMediaClient() != null) {
                mCastSession.getRemoteMediaClient().removeListener(remoteClientListener);
            }
            removeRemoteProgressListener();
            mPlayButtonsPresenter.updatePlayPauseAndTimeShiftButtons();
        }
    }

    /**
     * Copies receiver status into this controller: buffering toggles the loader, idle sets state
     * 3, paused runs onPlayerPause, buffering sets state 2 and playing runs onPlayerResume.
     */
    private RemoteMediaClient.Listener remoteClientListener = new RemoteMediaClient.Listener() {
        @Override
        public void onStatusUpdated() {
            Log.d(TAG, "onStatusUpdated() called with: getPlayerState " + mCastSession.getRemoteMediaClient().getPlayerState());

            if (mCastSession.getRemoteMediaClient().getPlayerState() == MediaStatus.PLAYER_STATE_BUFFERING) {
                if (mBufferingListener != null){
                    mBufferingListener.onBufferingStart();
                }
            } else {
                if (mBufferingListener != null){
                    mBufferingListener.onBufferingEnd();
                }
            }

            switch (mCastSession.getRemoteMediaClient().getPlayerState()) {

            case MediaStatus.PLAYER_STATE_IDLE:
                setPlaybackState(3);
                break;
            case MediaStatus.PLAYER_STATE_PLAYING:
                onPlayerResume();
                setPlaybackState(0);

                // When the presenter reports a critical pause time, the item is reloaded from 0
                // once. Example: a critical PLAYING update reloads and sets the flag; the PLAYING
                // after the reload skips reloading and clears it.
                if (mPlayButtonsPresenter.isPauseTimeCritical() && !isReloaded) {
                    loadRemoteMedia(0,true);
                    isReloaded = true;
                } else {
                    isReloaded = false;
                }
                break;
            case MediaStatus.PLAYER_STATE_PAUSED:
                onPlayerPause();
				break;
            case MediaStatus.PLAYER_STATE_BUFFERING:
                setPlaybackState(2);
                break;
            default:
                break;
            }
        }

        @Override
        public void onQueueStatusUpdated() {
            Log.d(TAG, "onQueueStatusUpdated() called with: ");
        }

        @Override
        public void onPreloadStatusUpdated() {
            Log.d(TAG, "onPreloadStatusUpdated() called with: ");
        }

        @Override
        public void onSendingRemoteMediaRequest() {
            Log.d(TAG, "onSendingRemoteMediaRequest() called with: ");
        }

        @Override
        public void onAdBreakStatusUpdated() {
            Log.d(TAG, "onAdBreakStatusUpdated() called with: ");
        }

        @Override
        public void onMetadataUpdated() {
            Log.d(TAG, "onMetadataUpdated() called with: ");
        }
    };

    /**
     * Creates the list on first use, including after clearListeners has set it to null.
     */
    @Override
    public void addPlaybackStateChangedListeners(PlaybackStateChangedListener listener) {
        if (mPlaybackStateChangedListeners == null) {
            mPlaybackStateChangedListeners = new ArrayList<>();
        }
        mPlaybackStateChangedListeners.add(listener);
    }

    /**
     * Progress in thousandths of the duration: position 30000 of 120000 gives 250. A zero duration
     * gives 0 instead of a division by zero.
     */
    @Override
    public long getProgress() {
        if (getDuration() != 0) {
            return (long) ((double) getCurrentPosition() / getDuration() * 1000);
        } else {
            return 0;
        }
    }

    @Override
    public void setExitFromVideoPlayerActivity(boolean exitFromVideoPlayerActivity) {
        mExitFromVideoPlayerActivity = exitFromVideoPlayerActivity;
    }

    /**
     * Replaces the context, including after releaseController has cleared it; contextIsAvailable
     * and buildMediaInfo depend on it being non-null.
     */
    @Override
    public void setContext(Context context) {
        Log.d("CTXTXTX", "setContext() called with: context = [" + context + "]");
        mContext = context;
    }

	@Override
	public PlayerModel getPlayerModel() {
		return mPlayerModel;
	}
}
