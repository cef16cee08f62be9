/*
 * Base fragment for video playback that turns a content type and a media entity into a running
 * player screen: it inflates one layout, fills the top and bottom bars through a per-type screen
 * builder, creates the matching PlayerModel, a playback controller and the presenters, and starts
 * the stream once a countdown trigger is released. The trigger is counted down when the model
 * finishes initialising and when the TextureView surface becomes available, so either may arrive
 * first. The bars auto-hide through a Handler timer and are driven by touches, bus events and
 * controller callbacks. Video data, models and controllers are parked in the application-wide
 * DataContainer under hashCode keys, so a recreated view can pick them up again. The expected
 * order is onCreateView, onViewCreated, loadVideoDataFromBundle, processLoadedData, and later
 * onResume, onPause and onDestroyView, which release everything built in between.
 */
package ua.solletec.olltv.player.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.DeviceDetector;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.cast.MediaRouteButtonHolder;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.DataContainer;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.Movie;
import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.player.extra.CategoryInfo;
import ua.solletec.olltv.event.TaskIsRemovedEvent;
import ua.solletec.olltv.manager.SuccessCallback;
import ua.solletec.olltv.manager.favourites.FavouritesManager;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ChangeParentalProtectCallback;
import ua.solletec.olltv.manager.parental.listener.ExtendedChangeParentalProtectCallback;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.PlayerLock;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.bus.events.PlayerBarsControlEvent;
import ua.solletec.olltv.player.bus.events.PlayerBarsVisibilityChanged;
import ua.solletec.olltv.player.bus.events.SeekBarTouchEvent;
import ua.solletec.olltv.player.bus.events.TouchOfSurface;
import ua.solletec.olltv.player.controller.AbstractPlaybackController;
import ua.solletec.olltv.player.controller.ControllersManager;
import ua.solletec.olltv.player.controller.ExoPlaybackController;
import ua.solletec.olltv.player.controller.IPlaybackController;
import ua.solletec.olltv.player.controller.IviStatisticController;
import ua.solletec.olltv.player.controller.NativePlaybackController;
import ua.solletec.olltv.player.controller.PopUpController;
import ua.solletec.olltv.player.controller.checker.chains.ParentalCheck;
import ua.solletec.olltv.player.controller.checker.chains.PaymentCheck;
import ua.solletec.olltv.player.interfaces.KeyEventListener;
import ua.solletec.olltv.player.interfaces.TouchEventDispatcher;
import ua.solletec.olltv.player.listener.BufferingListener;
import ua.solletec.olltv.player.listener.ErrorListener;
import ua.solletec.olltv.player.listener.LiveTranslationIsFinishedListener;
import ua.solletec.olltv.player.listener.LocationUpdateListener;
import ua.solletec.olltv.player.listener.TriggerEvent;
import ua.solletec.olltv.player.listener.model.ModelInitListener;
import ua.solletec.olltv.player.listener.playback.PlaybackChangeListener;
import ua.solletec.olltv.player.listener.playback.PlaybackCompleteListener;
import ua.solletec.olltv.player.listener.playback.PlaybackControllerReadyListener;
import ua.solletec.olltv.player.model.FootballPlayerModel;
import ua.solletec.olltv.player.model.MoviesModel;
import ua.solletec.olltv.player.model.MusicModel;
import ua.solletec.olltv.player.model.OldFootballModel;
import ua.solletec.olltv.player.model.PlayerModel;
import ua.solletec.olltv.player.model.SeriesModel;
import ua.solletec.olltv.player.model.TrailerModel;
import ua.solletec.olltv.player.model.TvModel;
import ua.solletec.olltv.player.presenter.PlayerPresentersFactory;
import ua.solletec.olltv.player.presenter.Presenter;
import ua.solletec.olltv.player.presenter.common.SettingsPresenter;
import ua.solletec.olltv.player.presenter.common.VolumePresenter;
import ua.solletec.olltv.player.presenter.navbar.FootballNavBarPresenter;
import ua.solletec.olltv.player.presenter.navbar.SeriesNavBarPresenter;
import ua.solletec.olltv.player.presenter.navbar.TvNavBarPresenter;
import ua.solletec.olltv.player.screen.builder.PlayerScreenBuilder;
import ua.solletec.olltv.player.screen.builder.PlayerScreenFactory;
import ua.solletec.olltv.player.screen.util.NavBarDetector;
import ua.solletec.olltv.player.screen.views.viewholder.VolumeViewHolder;
import ua.solletec.olltv.player.screen.views.volume.VolumeView;
import ua.solletec.olltv.player.screen.widget.PlayerTextureView;
import ua.solletec.olltv.player.sdk.state.PersistentStateStorage;
import ua.solletec.olltv.player.sdk.trigger.CountDownTrigger;
import ua.solletec.olltv.player.subtitles.SubtitlesController;
import ua.solletec.olltv.ui.common.view.dialog.MessageDialog;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.mvp.IntroStubListener;
import ua.solletec.olltv.utils.ApiParamsManager;
import ua.solletec.olltv.utils.LanguageController;
import ua.solletec.olltv.utils.Navigator;
import ua.solletec.olltv.utils.OrientationManager;
import ua.solletec.olltv.utils.PlayerUtils;
import ua.solletec.olltv.utils.ShareButtonListener;
import ua.solletec.olltv.utils.StringUtils;

/**
 * Subclasses supply the trigger, back handling, full-screen wiring, cast button display and
 * per-configuration visibility, while this class owns the player lifecycle. As the texture
 * listener it hands surfaces to the controller, and key and touch events forwarded by the host
 * arrive through dispatchKeyEvent and dispatchTouchEvent.
 */
public abstract class BasePlayerFragment extends Fragment implements TextureView.SurfaceTextureListener, KeyEventListener,
                                                                     TouchEventDispatcher, IntroStubListener {

    /**
     * Bundle keys read by loadVideoDataFromBundle; their hashCode values are also the
     * DataContainer keys used by saveVideoDataToContainer and restoreVideoDataFromContainer, so
     * renaming a key changes both lookups together.
     */
    public static final String KEY_CONTENT_TYPE = "key.content.type";
    public static final String KEY_MEDIA_ENTITY = "key.media.entity";
    public static final String KEY_EXTRA_DATA = "key.extra";
    public static final String KEY_CATEGORY_INFO = "key.category.info";
    public static final String DATA_BUNDLE = "data.bundle";
    /**
     * When this flag is true and the user left through setBackFromPlayer, onDestroyView skips
     * onPlayerStopStatistic; in every other combination the exit statistic is written.
     */
    public static final String DO_NOT_WRITE_EXIT_STAT = "bool.DO_NOT_WRITE_EXIT_STAT";
    /**
     * The continue dialog is offered only when the saved position is more than this far from the
     * end. With a 600000 ms duration, a seek time of "598" gives 598000, which is not below
     * 597000, so playback starts normally; "590" gives 590000 and the dialog is shown.
     */
    public static final int END_MARGIN_MILLIS = 3000;
    private static final String TAG = BasePlayerFragment.class.getCanonicalName();
    protected static final String STATE_SAVED = "state.saved";
    /**
     * DataContainer is keyed by ints, so the string's hashCode is the slot for the last bundle
     * passed to loadVideoDataFromBundle.
     */
    protected static final int SAVED_PLAYER_BUNDLE = "SAVED_PLAYER_BUNDLE".hashCode();
    private static final String STORAGE_MUSIC = "storage.music";
    private final boolean showIntroForEveryEpisode = true;
    /**
     * Start logic run when playback may begin. It registers the call-state listener and then, on a
     * background thread, records the video duration and picks one outcome: the continue dialog,
     * restoring a reused controller, the intro stub followed by the stream, or the stream
     * directly.
     */
    protected TriggerEvent mStartPlayerEvent = new TriggerEvent() {
        @Override
        public void fireEvent() {
            // The controller is nulled in onDestroyView, so a start that fires after the view is
            // gone does nothing.
            if (mPlaybackController == null) {
                return;
            }
            addPhoneListener();
            if (mJustShowControls) {
                mPlaybackController.onPlayerStart();
                mPlaybackController.hideLoader();
            } else {
                // Only the duration lookup and the decision run on the AsyncTask thread; every UI
                // action is posted back through runOnUiThread, because dialogs and controller
                // calls must run on the main thread.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // The duration is stored in milliseconds, which is why the seek time
                        // below, kept in seconds as a string, is multiplied by 1000 before it is
                        // compared.
                        mPlayerModel.setCurrentVideoDuration(PlayerUtils.getVideoDuration(mMediaEntity));
                        final Activity activity = getActivity();
                        // offer to continue only when the saved position is not near the end of the video
                        if (!mContentType.equals(ContentType.OwnTv)
                                && !mContentType.equals(ContentType.LiveTv)
                                && !mContentType.equals(ContentType.Trailer)
                                && !StringUtils.nullOrEmpty(mMediaEntity.getSeekTime())
                                && Integer.parseInt(mMediaEntity.getSeekTime()) != 0
                                && Integer.parseInt(mMediaEntity.getSeekTime()) * 1000
                                < mPlayerModel.getCurrentVideoDuration() - END_MARGIN_MILLIS) {
                            // If the fragment lost its activity while the task ran, nothing is
                            // posted and the stream is not started.
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The runnable runs later on the UI thread, so the
                                        // controller may have been released by onDestroyView in
                                        // between; the check is repeated here.
                                        if (mPlaybackController != null) {
                                            showContinueDialog();
                                        }
                                    }
                                });
                            }
                        } else if (activity != null) {
                            // Live TV, own TV, trailers, a missing or zero seek time, or a
                            // position too close to the end all lead here.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mPlaybackController == null) {
                                        return;
                                    }
                                    // mResumePlayback is true only when initPlayer took the
                                    // controller from the DataContainer, so its saved state is
                                    // restored instead of starting a new stream.
                                    if (mResumePlayback) {
                                        mPlaybackController.restoreState();
                                    } else if (isIntroStubExists()) {
                                        showIntroPlayerStub(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mPlaybackController != null) {
                                                    mPlaybackController.startPlayerStream();
                                                }
                                            }
                                        });
                                    } else {
                                        mPlaybackController.startPlayerStream();
                                    }
                                }
                            });
                        }
                        return null;
                    }
                }.execute();
            }
        }
    };
    private TriggerEvent mRestartPlayerEvent = new TriggerEvent() {
        @Override
        public void fireEvent() {
            continueCurrentStream();
        }
    };
    /**
     * Handler bound to the looper of the thread that constructs the fragment; it carries only the
     * bar auto-hide runnable.
     */
    private final Handler mHandler = new Handler();
    /**
     * Shows the bars as soon as the controller reports it is ready, and showBars then starts the
     * hide timer.
     */
    private final PlaybackControllerReadyListener mPlaybackControllerReadyListener =
            new PlaybackControllerReadyListener() {
                @Override
                public void onReady() {
                    showBars();
                }
            };
    /**
     * These views are bound by ButterKnife.bind in buildPlayerScreen, so they stay null until
     * processLoadedData has run; methods reached earlier check isAdded or null first.
     */
    @BindView(R.id.video_player_loader)
    View mLoaderView;
    @BindView(R.id.top_shadow)
    View mTopShadow;
    @BindView(R.id.bottom_shadow)
    View mBottomShadow;
    @BindView(R.id.player_shader)
    View mPlayerShader;
    @BindView(R.id.video_player_container)
    protected ViewGroup mPlayerContainer;
    @BindView(R.id.subtitles)
    TextView subtitles;
    /**
     * Fields marked Nullable may be missing from some layouts or bar variants; the code checks
     * mLockIcon before wiring the star and share icons too.
     */
    @Nullable
    @BindView(R.id.background_poster)
    ImageView backgroundPoster;
    @BindView(R.id.resume_stub)
    ImageView mResumeStub;
    @BindView(R.id.back_button)
    View backButton;
    @BindView(R.id.bottom_notification_view_stub)
    View mBottomNotification;
    @BindView(R.id.top_notification_view_stub)
    View mTopNotification;
    @BindView(R.id.intro_stub)
    LinearLayout introStubLayout;

    @BindView(R.id.vertical_volume_control)
    View mVerticalVolumeControl;
    @Nullable
    @BindView(R.id.player_control_share_bar_root)
    View mShareBarRoot;
    @Nullable
    @BindView(R.id.share_icon)
    View mShareIcon;
    @Nullable
    @BindView(R.id.star_icon)
    View mStarIcon;
    @Nullable
    @BindView(R.id.lock_icon)
    View mLockIcon;
    @Nullable
    @BindView(R.id.expand_icon)
    View mExpandIcon;
    @BindView(R.id.full_screen_button)
    ImageButton mFullScreen;
    /**
     * The two bar containers are looked up by hand in buildPlayerScreen and filled by the screen
     * builder before ButterKnife binds the views inside them.
     */
    ViewGroup mBottomBar;
    ViewGroup mTopBar;
    @BindView(R.id.right_menu)
    View mRightMenu;
    /**
     * Bundle from onViewCreated, handed to createPlayer and the presenters when the data is
     * processed.
     */
    protected Bundle mSavedInstanceState;
    /**
     * Inflated once and returned again on later onCreateView calls, so the TextureView and the
     * bound views survive view re-creation.
     */
    protected View mSavedView;
    protected LayoutInflater mInflater;
    protected PlayerTextureView videoSurface;
    protected MediaEntity mMediaEntity;
    protected List<Presenter> mPresenters;
    protected PlayerModel mPlayerModel;
    protected WindowHolder mWindowHolder;
    protected VolumePresenter mVolumePresenter;
    protected PopUpController mPopUpController;
    protected SubtitlesController mSubtitlesController;
    protected boolean mShowCastIcon;
    protected boolean mDataIsLoaded;
    protected boolean mIsStartedFromCastProxyActivity;
    /**
     * Subclasses can clear this before onCreateView to hide the loader on a freshly inflated
     * layout.
     */
    protected boolean showInitialPlayerLoader = true;
    /**
     * Cleared while the intro stub animates; showBars refuses to show anything until enableBars
     * runs.
     */
    protected boolean isBarsEnabled = true;
    protected MediaRouteButton mMediaRouteButton;
    protected BackPressCallback mBackPressCallback;
    protected Surface mSurface;
    protected NavBarDetector mNavBarDetector;
    /**
     * Null before initPlayer and again after onDestroyView; callbacks that can run late test it
     * before use.
     */
    @Nullable
    protected IPlaybackController mPlaybackController;
    /**
     * Set when processLoadedData finds no content type; from then on the lifecycle callbacks
     * return early and skip player work.
     */
    protected boolean mFragmentIsStopped;
    protected boolean mBarsAreVisible;
    @Nullable
    protected SurfaceTexture surfaceTexture;
    /**
     * Created by the subclass in initStartPlayerTrigger and counted down by model initialisation
     * and by surface availability.
     */
    protected CountDownTrigger mStartPlayerTrigger;
    /**
     * Kept so a running intro animation can be cancelled with its listeners removed, which stops
     * its end callback from starting the stream.
     */
    protected AnimatorSet introStubAnimatorSet;
    private ContentType mContentType;
    /**
     * True when an existing controller was reused from the DataContainer, which makes the start
     * event call restoreState.
     */
    private boolean mResumePlayback;
    private boolean allowExternalPlayer;
    private Serializable mExtraData;
    private ParentalProtectManager mParentalProtectManager;
    private FavouritesManager mFavouritesManager;
    /**
     * Set on each onCreateView and cleared by the first onStart, so only later onStart calls reach
     * onRestart.
     */
    private boolean mIsFirstStart;
    /**
     * Registered in onResume and unregistered in onPause; each time-tick broadcast lets an
     * initialised model refresh its time-dependent state.
     */
    private BroadcastReceiver mTimeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // immediately update time
            if (mPlayerModel != null && mPlayerModel.isModelInitialized()) {
                mPlayerModel.onTimeTick();
            }
        }
    };
    private PlaybackFinishedCallback mPlaybackFinishedCallback;
    /**
     * Remembers that a call, not the user, paused playback, so the return to idle resumes only in
     * that case.
     */
    private boolean mPlayerIsOnHold;
    /**
     * Registered when the start event fires and removed in onDestroyView. Ringing or off-hook
     * pauses a playing stream; idle resumes it only if a call paused it.
     */
    private PhoneStateListener mPhoneLister = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // No controller or no player means there is nothing to pause or resume.
            if (mPlaybackController == null || !mPlaybackController.isPlayerAvailable()) {
                return;
            }
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    if (mPlaybackController.isPlaying()) {
                        mPlayerIsOnHold = true;
                        mPlaybackController.pause();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (mPlayerIsOnHold) {
                        mPlayerIsOnHold = false;
                        mPlaybackController.resume();
                    }
                    break;
            }
            // Handled after the switch, so the pause or resume is already done when the base class
            // is called.
            super.onCallStateChanged(state, incomingNumber);
        }
    };
    private VolumeStreamController mVolumeStreamController;
    /**
     * Toggles parental protection on the entity the model designates. Removing may show an
     * interaction, so the hide timer is stopped and restarted whether it completes or is
     * cancelled; adding leaves the timer alone.
     */
    private View.OnClickListener lockListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The manager needs a context, and the callbacks touch views, so nothing happens while
            // detached.
            if (!isAdded()) {
                return;
            }

            final MediaEntity entity = mPlayerModel.getEntityForParentalProtect();
            if (entity.isUnderParentalProtect()) {
                cancelHideBars();
                mParentalProtectManager.removeItemParentalProtect(entity, getContext(), new ExtendedChangeParentalProtectCallback() {
                    @Override
                    public void onProtectChanged() {
                        // The icon and entity flag change only after the manager confirms, so a
                        // failed change leaves the UI as it was.
                        mLockIcon.setActivated(false);
                        entity.setIsUnderParentalProtect(false);
                        scheduleHideBars();
                        if (mPlaybackController != null) {
                            // Volume info is refreshed after either outcome of the protection
                            // prompt.
                            mPlaybackController.updateVolumeInfo();
                        }
                    }

                    @Override
                    public void onCancel() {
                        scheduleHideBars();
                        if (mPlaybackController != null) {
                            mPlaybackController.updateVolumeInfo();
                        }
                    }
                });
            } else {
                mParentalProtectManager.addItemParentalProtect(entity, getContext(), new ChangeParentalProtectCallback() {
                    @Override
                    public void onProtectChanged() {
                        mLockIcon.setActivated(true);
                        entity.setIsUnderParentalProtect(true);
                    }
                });
            }
        }
    };
    private ShareButtonListener mShareButtonListener;
    /**
     * Toggles favourite status for the entity the model designates; the entity flag and the star
     * state change only inside the success callback, so a failed request leaves both unchanged.
     */
    private View.OnClickListener starListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final MediaEntity entity = mPlayerModel.getEntityForFavourite();
            String id = entity.getId();
            if (entity.isFavourite()) {
                mFavouritesManager.removeFromFavourites(id, new SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        entity.setIsFavourite(false);
                        mStarIcon.setActivated(false);
                    }
                });
            } else {
                mFavouritesManager.addToFavourites(id, new SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        entity.setIsFavourite(true);
                        mStarIcon.setActivated(true);
                    }
                });
            }
        }
    };
    private OrientationManager mOrientationManager;
    private OrientationManager.ScreenOrientation mCurrentOrientation;
    /**
     * Runs when the hide timeout expires: bars are hidden only while playing, and when paused or
     * without a controller the timer is dropped, so the bars stay until the next reset.
     */
    private Runnable hideBarsRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPlaybackController == null || !mPlaybackController.isPlaying()) {
                cancelHideBars();
            } else {
                hideBars();
            }
        }
    };
    /**
     * Read from the bundle or the DataContainer and handed to the controller in initPlayer.
     */
    private boolean mDoNotWriteExitStat;
    /**
     * Called when the controller moves to another item; star and lock icons are refreshed for the
     * new entity, and a change of content type is only logged.
     */
    private PlaybackChangeListener mPlaybackChangeListener = new PlaybackChangeListener() {
        @Override
        public void onPlaybackChanged() {
            if (mContentType != mPlayerModel.getCurrentItemContentType()) {
                Log.i(TAG, "content type changed! have to change player view and behaviour!");
            }
            updateIcons();

        }
    };
    /**
     * A finished live broadcast closes the hosting activity while attached.
     */
    private LiveTranslationIsFinishedListener mLiveTranslationIsFinishedListener =
            new LiveTranslationIsFinishedListener() {
                @Override
                public void onLiveTranslationIsFinished() {
                    if (isAdded()) {
                        getActivity().finish();
                    }
                }
            };
    /**
     * A successful model init releases one count of the start trigger; an init error closes the
     * activity, because without a model there is nothing to play.
     */
    private ModelInitListener mModelInitListener = new ModelInitListener() {
        @Override
        public void onInitComplete() {
            Log.d(TAG, "onInitComplete: start trigger");
            if (isAdded()) {
                mStartPlayerTrigger.countDown();
            }
        }

        @Override
        public void onError() {
            Log.e(TAG, "failed to init player model. comming back from player");
            if (isAdded()) {
                getActivity().finish();
            }
        }
    };
    /**
     * On a playback error the bars come back and the loader hides, so the user can act instead of
     * watching a spinner.
     */
    private ErrorListener mErrorListener = new ErrorListener() {
        @Override
        public void onError() {
            showBars();
            setLoaderOfPlayerVisible(false);
        }
    };
    /**
     * Set by setBackFromPlayer and combined with mDoNotWriteExitStat in onDestroyView.
     */
    private boolean mBackPressed;
    /**
     * Error code 0 enables the settings button and any other code disables it; nothing happens
     * before a settings presenter exists.
     */
    private LocationUpdateListener mLocationUpdateListener = new LocationUpdateListener() {
        @Override
        public void onLocationUpdated(int errorCode) {
            if (errorCode == 0) {
                if (mSettingsPresenter != null) {
                    mSettingsPresenter.setButtonEnabled(true);
                }
            } else if (mSettingsPresenter != null) {
                mSettingsPresenter.setButtonEnabled(false);
            }
        }
    };
    /**
     * When the controller reports state 0, a live stream also triggers delayed feedback; in every
     * case the hide timer restarts and the resume snapshot is removed.
     */
    private AbstractPlaybackController.PlaybackStateChangedListener mPlaybackStateChangedListener =
            new AbstractPlaybackController.PlaybackStateChangedListener() {
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    if (playbackState == 0) {
                        if (mPlayerModel.isLiveStream()){
                            OllTvApplication.Feedback.INSTANCE.delayedTrigger();
                        }
                        resetHideBarsTimeout();
                        hideResumeStub();
                    }
                }
            };
    private boolean mJustShowControls;
    private MediaRouter mMediaRouter;
    private MyMediaRouterCallback mMediaRouterCallback;
    /**
     * Ids of remote routes seen by checkIfCastAvailable or the router callback; isConnectedToCast
     * is true whenever this set is non-empty.
     */
    private Set<String> remoteDevicesIds;
    /**
     * Created in onViewCreated; onStop cancels any read still pending.
     */
    private PersistentStateStorage mPersistentStateStorage;
    private SettingsPresenter mSettingsPresenter;
    /**
     * Snapshot of the last frame taken in onPause and shown as a still image on resume;
     * hideResumeStub clears it so the next pause captures a fresh one.
     */
    private BitmapDrawable mSavedTextureBitmap;
    private MediaRouteSelector mMediaRouteSelector;
    private CoordinatorLayout.Behavior behavior;

    /**
     * Every forwarded touch restarts the hide timer, and only ACTION_DOWN is also posted on the
     * bus with its coordinates, so a drag produces one TouchOfSurface.
     */
    @Override
    public void dispatchTouchEvent(@NonNull MotionEvent event) {
        resetHideBarsTimeout();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Log.i(TAG, "touch event. action down");
            BusWrapper.INSTANCE.post(new TouchOfSurface(event.getX(), event.getY()));
        }
    }

    /**
     * Pushes the model's current item to whichever nav bar presenter is present. The model is cast
     * to the type that goes with the presenter, so the presenter factory and createPlayerModel
     * must agree on pairs; mPresenters must already exist.
     */
    public void updateModelSubscription() {
        for (Presenter presenter : mPresenters) {
            if (presenter instanceof TvNavBarPresenter) {
                TvNavBarPresenter tvNavBarPresenter = (TvNavBarPresenter) presenter;
                tvNavBarPresenter.updateModelSubscription(((TvModel) mPlayerModel).getCurrentChannelFromMap());
            } else if (presenter instanceof FootballNavBarPresenter) {
                FootballNavBarPresenter tvNavBarPresenter = (FootballNavBarPresenter) presenter;
                tvNavBarPresenter.updateModelSubscription(((FootballPlayerModel) mPlayerModel).getCurrentVideo());
            } else if (presenter instanceof SeriesNavBarPresenter){
                SeriesNavBarPresenter tvNavBarPresenter = (SeriesNavBarPresenter) presenter;
                tvNavBarPresenter.updateModelSubscription(((SeriesModel)mPlayerModel).getCurrentVideo());
            }
        }
    }

    /**
     * Called from onViewCreated before any countDown can happen; it must assign
     * mStartPlayerTrigger, which processLoadedData and the surface callback use without a null
     * check.
     */
    protected abstract void initStartPlayerTrigger();

    /**
     * Clearing the bitmap matters because onPause captures a new snapshot only when none is
     * stored.
     */
    private void hideResumeStub() {
        Log.e(TAG, "hideResumeStub()");
        mResumeStub.setVisibility(View.GONE);
        mSavedTextureBitmap = null;
    }

    /**
     * Shown only when both the view and a snapshot exist. setBackground needs API 16, so older
     * releases use the deprecated setter.
     */
    protected void showResumeStub(){
        Log.e(TAG, "showResumeStub()");
        if (mResumeStub != null && mSavedTextureBitmap != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mResumeStub.setBackground(mSavedTextureBitmap);
            } else {//noinspection deprecation
                mResumeStub.setBackgroundDrawable(mSavedTextureBitmap);
            }
            mResumeStub.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes the current frame, paints it black and shows it, so the surface is covered during the
     * intro. If getBitmap returns null, any earlier snapshot is shown instead.
     */
    protected void showResumeStubBlack(){
        Bitmap bitmap = videoSurface.getBitmap();
        if (bitmap != null) {
            bitmap.eraseColor(Color.BLACK);
            mSavedTextureBitmap = new BitmapDrawable(getResources(), bitmap);
        }
        showResumeStub();
    }

    /**
     * A null id leaves the container empty, which makes isIntroStubExists false and turns the
     * intro off; a non-null id inflates that layout as the only child.
     */
    protected void setIntroStubLayout(@Nullable Integer layoutResId){
        if(introStubLayout==null)
            return;
        introStubLayout.removeAllViews();
        introStubLayout.invalidate();
        if(layoutResId!=null){
            View introStub = mInflater.inflate(layoutResId, null, false);
            introStubLayout.addView(introStub);
        }
    }

    /**
     * Plays the intro and then runs the callback. Without an intro the callback runs at once. A
     * running animation is cancelled with its listeners removed, so its callback never fires.
     * Playback stops, the surface is covered black, the loader and bars hide and bars stay
     * disabled until the animation ends; the total is 2000 ms fade-in plus 1000 ms fade-out.
     */
    @Override
    public void showIntroPlayerStub(final Runnable onAnimationEnd){
        if(!isIntroStubExists()){
            onAnimationEnd.run();
            return;
        }
        if(introStubAnimatorSet != null && introStubAnimatorSet.isRunning()){
            introStubAnimatorSet.removeAllListeners();
            introStubAnimatorSet.cancel();
            introStubLayout.setVisibility(View.GONE);
        }

        if(mPlaybackController != null){
            mPlaybackController.stop();
        }
        showResumeStubBlack();
        ObjectAnimator fadeinAnimator = ObjectAnimator.ofFloat(introStubLayout, "alpha", 0,1);
        fadeinAnimator.setDuration(2000);
        ObjectAnimator fadeoutAnimator = ObjectAnimator.ofFloat(introStubLayout, "alpha", 1,0);
        fadeoutAnimator.setDuration(1000);
        setLoaderOfPlayerVisible(false);
        hideBarsIgnoringPopUp();
        disableBars();
        resizeIntroStubView();
        introStubLayout.requestLayout();
        introStubLayout.setVisibility(View.VISIBLE);
        introStubAnimatorSet = new AnimatorSet();
        // after() chains the two animators, so the fade-out starts only when the fade-in ends.
        introStubAnimatorSet.play(fadeoutAnimator).after(fadeinAnimator);
        introStubAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The layout is hidden and the bars re-enabled before the callback, so the stream
                // starts with normal bar behaviour.
                introStubLayout.setVisibility(View.GONE);
                enableBars();
                onAnimationEnd.run();
            }
        });
        introStubAnimatorSet.start();
    }

    /**
     * Posted so it runs after the pending layout pass. In landscape the stub takes the full
     * display size from the system metrics; in portrait it takes the fragment root's current size.
     * The logo then gets 35% of the width and 33% of the height.
     */
    private void resizeIntroStubView() {
        introStubLayout.post(new Runnable() {
            @Override
            public void run() {
                if(introStubLayout==null || mSavedView == null)
                    return;
                int orientation = getResources().getConfiguration().orientation;
                boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
                ViewGroup.LayoutParams layoutParams = introStubLayout.getLayoutParams();
                layoutParams.width = isLandscape ? Resources.getSystem().getDisplayMetrics().widthPixels : mSavedView.getWidth();
                layoutParams.height= isLandscape ? Resources.getSystem().getDisplayMetrics().heightPixels : mSavedView.getHeight();
                introStubLayout.setLayoutParams(layoutParams);
                introStubLayout.requestLayout();
                resizeView(introStubLayout, introStubLayout.findViewById(R.id.iv_intro_stub_logo), 0.35f, 0.33f);
            }
        });
    }

    /**
     * Posted once more so the root already has its new size. The results are truncated to int: a
     * 1080 by 608 root gives 378 by 200, since 608 times 0.33 is 200.64.
     */
    private void resizeView(final View root, final View view, final float percentOfWidth, final float percentOfHeight) {
        if(view == null)
            return;
        view.post(new Runnable() {
            @Override
            public void run() {
                if(root == null)return;
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = (int) ((float)root.getWidth() * percentOfWidth);
                layoutParams.height= (int) ((float)root.getHeight()* percentOfHeight);
                view.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * True only when setIntroStubLayout inflated a child, which is how the intro is switched on
     * per entity.
     */
    protected boolean isIntroStubExists() {
        return introStubLayout != null && introStubLayout.getChildCount() != 0;
    }

    /**
     * Asks whether to continue or start over. The left button continues from the entity's saved
     * seek time, the right button seeks to 0 and starts the stream, and either passes through the
     * intro stub when one exists. Cancelling leaves the player through the activity's back
     * handling.
     */
    protected void showContinueDialog() {
        if (!isAdded()) {
            return;
        }
        final MessageDialog actionDialog = new MessageDialog(getContext(),
                R.string.unfinished_video,
                R.string.finish_watch, R.string.watch_from_beginning);
        final Runnable playFromLastPosition = new Runnable() {
            @Override
            public void run() {
                if(mPlaybackController == null)
                    return;
                mPlaybackController.setRestarted(false);
                // The seek time is in seconds, so "125" becomes a position of 125000 ms.
                mPlaybackController.setLastPlaybackPosition(Integer.parseInt(mMediaEntity.getSeekTime()) * 1000);
                mPlaybackController.continueCurrentStream(true);
            }
        };
        final Runnable playFromBeginning = new Runnable() {
            @Override
            public void run() {
                if(mPlaybackController == null)
                    return;
                mPlaybackController.setRestarted(false);
                mPlaybackController.seekTo(0);
                mPlaybackController.startPlayerStream();
            }
        };
        actionDialog.setDialogActions(new MessageDialog.DialogActions() {
            @Override
            public void leftButtonAction() {
                actionDialog.cancel();
                if (isIntroStubExists()) {
                    showIntroPlayerStub(playFromLastPosition);
                } else {
                    playFromLastPosition.run();
                }

            }

            @Override
            public void rightButtonAction() {
                actionDialog.cancel();
                if (isIntroStubExists()) {
                    showIntroPlayerStub(playFromBeginning);
                } else {
                    playFromBeginning.run();
                }
            }
        });
        actionDialog.setCancelAction(new MessageDialog.CancelAction() {
            @Override
            public void cancelAction() {
                actionDialog.cancel();
                if (isAdded()) {
                    getActivity().onBackPressed();
                }
            }
        });
        actionDialog.show();

    }

    protected void setContentType(ContentType type) {
        this.mContentType = type;
    }

    protected abstract void back();

    /**
     * Both screen modes require a controller, so they may only be called between initPlayer and
     * onDestroyView.
     */
    protected void setFullScreen() {
        mPlaybackController.setFullScreen();
    }

    protected void setWideScreen() {
        mPlaybackController.setWideScreen();
    }

    protected abstract void setFullScreenListener();

    /**
     * An open popup keeps the bars on screen; hideBarsIgnoringPopUp is the forced path.
     */
    protected void hideBars() {
        if (mPopUpController != null && mPopUpController.isPopupDisplayed()) {
            return;
        }
        hideBarsIgnoringPopUp();
    }

    /**
     * The mini player uses a single shader while the full player uses top and bottom shadows.
     * Popups, the right menu and the volume control also close, the notification margin is reset,
     * and the bus is told the bars are hidden.
     */
    protected void hideBarsIgnoringPopUp() {
        if(!isAdded()){
            return;
        }
        mBarsAreVisible = false;
        if (isMiniPlayer()) {
            mPlayerShader.setVisibility(View.GONE);
        } else {
            mTopShadow.setVisibility(View.GONE);
            mBottomShadow.setVisibility(View.GONE);
        }
        mTopBar.setVisibility(View.GONE);
        mBottomBar.setVisibility(View.GONE);

        hidePopUpViews();

        resetPlayerViews();
        BusWrapper.INSTANCE.post(new PlayerBarsVisibilityChanged(false));

    }

    protected void hidePopUpViews() {
        if (mPopUpController != null) {
            mPopUpController.hidePopup();
        }
        mRightMenu.setVisibility(View.GONE);
        mVerticalVolumeControl.setVisibility(View.GONE);
    }

    /**
     * Does nothing while detached, before views are bound (mPlayerShader null) or while bars are
     * disabled by the intro. Otherwise it repositions the views for the orientation, restarts the
     * hide timer, announces the change and re-checks cast routes.
     */
    protected void showBars() {
        if(!isAdded() || mPlayerShader == null || !isBarsEnabled) {
            return;
        }
        mBarsAreVisible = true;

        if (isMiniPlayer()) {
            mPlayerShader.setVisibility(View.VISIBLE);
        } else {
            mTopShadow.setVisibility(View.VISIBLE);
            mBottomShadow.setVisibility(View.VISIBLE);
        }
        mTopBar.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.VISIBLE);
        positionPlayerViews();
        resetHideBarsTimeout();
        BusWrapper.INSTANCE.post(new PlayerBarsVisibilityChanged(true));

        checkIfCastAvailable();

    }

    private void enableBars() {
        isBarsEnabled = true;
    }

    private void disableBars(){
        isBarsEnabled = false;
    }

    /**
     * The delay comes from an integer resource, which needs an attached fragment; callers that may
     * run twice use resetHideBarsTimeout so only one runnable is pending.
     */
    private void scheduleHideBars() {
        if (isAdded()) {
            mHandler.postDelayed(hideBarsRunnable, getResources().getInteger(R.integer.hide_player_bars_timeout));
        }
    }

    private void cancelHideBars() {
        mHandler.removeCallbacks(hideBarsRunnable);
    }

    public void resetHideBarsTimeout() {
        cancelHideBars();
        scheduleHideBars();
    }

    /**
     * While a finger is on the seek bar the bars must not hide; lifting it starts a fresh timeout.
     */
    protected void processSeekBarTouchEvents(boolean down) {
        if (down) {
            cancelHideBars();
        } else {
            scheduleHideBars();
        }
    }

    public abstract void processSeekBarTouchEvent(SeekBarTouchEvent event);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate. saved instance state: " + savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated only once; later calls reuse mSavedView and the inflater kept
        // from the first call.
        if (mSavedView == null) {
            Log.d(TAG, "onCreateView: inflate new view");
            mInflater = inflater;
            mSavedView = inflater.inflate(R.layout.video_fragment_layout, container, false);
            if ( ! showInitialPlayerLoader) {
                mSavedView.findViewById(R.id.video_player_loader).setVisibility(View.GONE);
            }
        } else {
            Log.d(TAG, "onCreateView: restore view");
        }
        mIsFirstStart = true;
        videoSurface = (PlayerTextureView) mSavedView.findViewById(R.id.video_surface);
        // The fragment receives surface callbacks, which hand the surface to the controller and
        // release one count of the start trigger.
        videoSurface.setSurfaceTextureListener(this);

        return mSavedView;
    }

    /**
     * Keeps the saved state for createPlayer, creates the start trigger, restores API parameters
     * and language from preferences, and, when re-created with saved state, reloads the video data
     * that onDestroyView stored in the application-wide DataContainer.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        mCurrentOrientation = OrientationManager.ScreenOrientation.UNDEFINED;
        // Must run before the surface or model can count the trigger down.
        initStartPlayerTrigger();

        if (savedInstanceState != null) {
            Log.d(TAG, "onCreate: STATE_SAVED " + savedInstanceState.getBoolean(STATE_SAVED));
        }
        SharedPreferences preferences = getContext().getSharedPreferences("UTK.TV.PREFS.FILE", 0);

        ApiParamsManager.restoreParams(preferences);

        LanguageController.configureLanguage(getContext().getSharedPreferences("UTK.TV.PREFS.FILE", 0), getResources());

        mPersistentStateStorage = new PersistentStateStorage();

        if (savedInstanceState != null) {
            restoreVideoDataFromContainer();
        }
    }

    /**
     * The host activity must implement all four callback interfaces, or these casts throw
     * ClassCastException. A fragment marked stopped keeps no references.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(mFragmentIsStopped){
            return;
        }
        mWindowHolder = (WindowHolder) activity;
        mVolumeStreamController = (VolumeStreamController) activity;
        mBackPressCallback = (BackPressCallback) activity;
        mPlaybackFinishedCallback = (PlaybackFinishedCallback) activity;
    }

    /**
     * The support library's onAttach(Context) forwards to onAttach(Activity) when the host is an
     * activity, so these null checks keep the fields from being assigned twice.
     */
    @Override
    @TargetApi(23)
    public void onAttach(Context context) {
        super.onAttach(context);
        if(mFragmentIsStopped){
            return;
        }
        if (mWindowHolder == null) {
            mWindowHolder = (WindowHolder) context;
        }
        if (mVolumeStreamController == null) {
            mVolumeStreamController = (VolumeStreamController) context;
        }
        if (mBackPressCallback == null) {
            mBackPressCallback = (BackPressCallback) context;
        }
        if (mPlaybackFinishedCallback == null) {
            mPlaybackFinishedCallback = (PlaybackFinishedCallback) context;
        }
    }

    /**
     * Clears the keep-screen-on flag on the host window and drops the host references so they are
     * not used after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if(mFragmentIsStopped){
            return;
        }
        mWindowHolder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mWindowHolder = null;
        mVolumeStreamController = null;
        mBackPressCallback = null;
        mPlaybackFinishedCallback = null;
    }

    public void setPlaybackFinishedCallback(PlaybackFinishedCallback playbackFinishedCallback) {
        mPlaybackFinishedCallback = playbackFinishedCallback;
    }

    /**
     * A non-null bundle is stored in the DataContainer before it is read; null reloads the last
     * stored bundle, which is how onRestart rebuilds. If neither exists, the fields keep their
     * previous values and processLoadedData decides.
     */
    public void loadVideoDataFromBundle(Bundle bundle) {
        if (bundle != null) {
            OllTvApplication.getDataContainer().putData(SAVED_PLAYER_BUNDLE, bundle);
        } else {
            bundle = (Bundle) OllTvApplication.getDataContainer().getData(SAVED_PLAYER_BUNDLE);
        }
        if (bundle != null) {
            mContentType = (ContentType) bundle.getSerializable(KEY_CONTENT_TYPE);
            mMediaEntity = (MediaEntity) bundle.getSerializable(KEY_MEDIA_ENTITY);
            mCategoryInfo = (CategoryInfo) bundle.getSerializable(KEY_CATEGORY_INFO);
            mExtraData = bundle.getSerializable(KEY_EXTRA_DATA);
            mDoNotWriteExitStat = bundle.getBoolean(DO_NOT_WRITE_EXIT_STAT);
        }
        processLoadedData();
    }

    private CategoryInfo mCategoryInfo;

    /**
     * With no content type the app goes to the TV screen and the fragment marks itself stopped.
     * Otherwise the order matters: the screen is built and bound first, then the player, model and
     * presenters, then the intro setup on the now bound layout, and the controller initialisation
     * last. The loader starts visible only when the trigger's play-when-ready flag is set.
     */
    protected void processLoadedData() {
        if (mContentType == null) {
            Navigator.startTvActivityPhone(getContext());
            mFragmentIsStopped = true;
            return;
        }
        mDataIsLoaded = true;
        // Asks the host to bind the hardware volume stream to music playback.
        if (mVolumeStreamController != null){
            mVolumeStreamController.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
        mNavBarDetector = new NavBarDetector(getActivity());
        mNavBarDetector.measureAllScreenSize();
        mParentalProtectManager = new ParentalProtectManager();
        mFavouritesManager = new FavouritesManager();
        buildPlayerScreen(mSavedView);
        if (AppFactory.getFeatureManager().chromeCastEnable()) {
            configureFullscreenMediaRouteButton();
        }
        createPlayer(mSavedInstanceState);
        if (AppFactory.getFeatureManager().isExternalPlayerAvailable()) {
            SharedPreferences prefs = getActivity().getSharedPreferences("UTK.TV.PREFS.FILE", 0);
            allowExternalPlayer = prefs.getBoolean("prefs.allow.external.player", false);
        }
        // Entities flagged isIvi get the intro layout, hidden until showIntroPlayerStub runs, and
        // the bars stay disabled until its animation ends; all others have no intro. mMediaEntity
        // must be non-null here.
        if(mMediaEntity.isIvi()){
            setIntroStubLayout(R.layout.intro_stub_ivi);
            resizeIntroStubView();
            introStubLayout.setVisibility(View.GONE);
            disableBars();
        } else {
            setIntroStubLayout(null);
            enableBars();
        }
        // An animation left from earlier content is cancelled without its callback, so it cannot
        // start a stream for the wrong item.
        if(introStubAnimatorSet!=null && introStubAnimatorSet.isRunning()){
            introStubAnimatorSet.removeAllListeners();
            introStubAnimatorSet.cancel();
        }
        initController();
        setLoaderOfPlayerVisible(mStartPlayerTrigger.isPlayWhenReady());
    }

    /**
     * The host activity must implement MediaRouteButtonHolder; the button and selector are shared
     * from it. The router callback is added now only if the fragment is visible, and otherwise
     * onResume adds it.
     */
    protected void configureFullscreenMediaRouteButton() {
        if (!isAdded()) return;
        remoteDevicesIds = new HashSet<>();
        // Configure the MediaRouter
        mMediaRouter = MediaRouter.getInstance(getContext());
        mMediaRouterCallback = new MyMediaRouterCallback();
        mMediaRouteButton = (((MediaRouteButtonHolder) getActivity()).getMediaRouteButton());
        mMediaRouteSelector = ((MediaRouteButtonHolder) getActivity()).getMediaRouteSelector();
        checkIfCastAvailable();
        if (isVisible()) addMediaRouterCallback();
    }

    /**
     * The button object belongs to the activity, so it is detached from any earlier parent (which
     * clears all of that parent's children) before it is added to the bottom bar's container.
     */
    protected void addMediaRouteButtonToView(){
        if (mMediaRouteButton != null) {
            if (mMediaRouteButton.getParent() != null) {
                ((ViewGroup)mMediaRouteButton.getParent()).removeAllViews();
            }
            ((ViewGroup)mBottomBar.findViewById(R.id.media_route_container)).addView(mMediaRouteButton);
        }
    }

    /**
     * Needs mMediaRouter from configureFullscreenMediaRouteButton when the feature is on. Any
     * route with remote playback turns the icon on and records its id; no routes, or only local
     * ones, empties the set and hides the button. Routes of a phone speaker and one remote device
     * give one id and the button shows.
     */
    protected void checkIfCastAvailable() {
        if (!AppFactory.getFeatureManager().chromeCastEnable()) {
            return;
        }
        Log.d(TAG, "checkIfCastAvailable: mShowCastIcon " + mShowCastIcon);

        if (mMediaRouter.getRoutes() != null && mMediaRouter.getRoutes().size() > 0) {
            mShowCastIcon = false;
            for (MediaRouter.RouteInfo info : mMediaRouter.getRoutes()) {
                Log.d(TAG, "checkIfCastAvailable: routeInfo " + info);
                if (info.getPlaybackType() == MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE) {
                    mShowCastIcon = true;
                    Log.d("RoutesDebug", "added: " + info.getId());
                    remoteDevicesIds.add(info.getId());
                    Log.d("RoutesDebug", "size: " + remoteDevicesIds.size());
                }
            }
            Log.d(TAG, "checkIfCastAvailable: mMediaRouter.getRoutes().size() " + mMediaRouter.getRoutes().size());
            if (mShowCastIcon) {
                showCastButton();
            } else {
                remoteDevicesIds.clear();
                hideCastButton();
            }
        } else {
            remoteDevicesIds.clear();
            hideCastButton();
        }
    }

    protected abstract void showCastButton();

    /**
     * On devices DeviceDetector reports as smart, the vertical volume control is moved to the
     * no-cast margin before the route container is hidden.
     */
    protected void hideCastButton() {
        Log.d(TAG, "hideCastButton: ");
        if (!isAdded()) return;
        DeviceDetector deviceDetector = new DeviceDetector();
        if (deviceDetector.isSmart(getContext())) {
            changeVolumeSeekBarMargin(R.dimen.player_vertical_volume_right_margin_no_cast);
        }
        View mediaRouteContainer = mBottomBar.findViewById(R.id.media_route_container);
        if (mediaRouteContainer != null) {
            mediaRouteContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The right margin becomes the dimension plus the navigation bar size; a 40 px dimension with
     * a 96 px navigation bar gives 136 px, and the other margins are kept.
     */
    protected void changeVolumeSeekBarMargin(int resId) {
        Log.d(TAG, "changeVolumeSeekBarMargin: ");
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mVerticalVolumeControl.getLayoutParams();
        params.setMargins(params.leftMargin, params.topMargin, (int) getResources().getDimension(resId) + mNavBarDetector.getNavBarSize(),
                params.bottomMargin);
        mVerticalVolumeControl.setLayoutParams(params);
    }

    private boolean isConnectedToCast() {
        return remoteDevicesIds != null && remoteDevicesIds.size() > 0;
    }

    private void castIsDisconnected() {
        hideCastButton();
    }

    private void castIsConnected() {
        showCastButton();
    }

    protected abstract boolean isMiniPlayer();


    /**
     * Builds the player in a fixed order: the model, its init listener, the controller (which
     * needs the model), then the presenters (which need the controller). init() comes after the
     * listener so its completion reaches the start trigger. Visibility changes of the system bars
     * can bring the player bars back.
     */
    private void createPlayer(Bundle savedInstanceState) {
        if(!isAdded()){
            return;
        }
        createPlayerModel(mContentType);
        setModelListeners();
        setInteractionListeners();
        initPlayer();
        createPresenters(savedInstanceState, mContentType);

        updateVisibilityForCurrentConfiguration();

        mPlayerModel.init();
        updateIcons();

        if (mWindowHolder != null) {
            mWindowHolder.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if(!isAdded()){
                      return;
                    }
                    Log.d(TAG, "system UI VISIBILITY CHANGED: " + visibility);

                    // On API 15 only an exact SYSTEM_UI_FLAG_VISIBLE shows the bars, and the
                    // general check below is skipped.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 &&
                            mPlayerModel.isModelInitialized() && mPlaybackController.isReady()) {
                        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                            showBars();
                        }

                        return;
                    }
                    // A cleared FULLSCREEN bit means the system bars came back; the player bars
                    // follow once the model and controller are ready or a remote route is known.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 &&
                            (mPlayerModel.isModelInitialized() && mPlaybackController.isReady() ||
                            isConnectedToCast())) {
                        showBars();
                    }
                }
            });
        }

        videoSurface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processVideoSurfaceClick();
            }
        });


        // If the data loads after onResume has already run, the new controller and presenters
        // would have missed that call; this brings them to the resumed state.
        notifyOnResume();
    }

    protected abstract void updateVisibilityForCurrentConfiguration();

    /**
     * Passes true for non-live content and false for live streams.
     */
    private void continueCurrentStream() {
        mPlaybackController.continueCurrentStream(!mPlayerModel.isLiveStream());
    }

    /**
     * The flag goes into both the DataContainer and the outgoing bundle, so it can be read with or
     * without the restored bundle.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        OllTvApplication.getDataContainer().putData(STATE_SAVED.hashCode(), true);
        outState.putBoolean(STATE_SAVED, true);
    }

    private void setModelListeners() {
        mPlayerModel.addModelInitListener(mModelInitListener);
    }

    /**
     * Puts the bottom notification back to its default margin when the bars hide, undoing the
     * offsets set by positionPlayerViews.
     */
    private void resetPlayerViews() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBottomNotification.getLayoutParams();
        layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.bottom_notification_margin_bottom);
    }

    /**
     * Applies the portrait or landscape margins, resizes the intro stub if one exists, and updates
     * the behaviour state of the host's main frame.
     */
    protected void positionPlayerViews() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            positionPlayerViewsInPortraitMode();
        } else {
            positionPlayerViewsInLandscapeMode();
        }

        if(isIntroStubExists()){
            resizeIntroStubView();
        }
        updateBehavior(orientation);

    }

    private void updateBehavior(int orientation) {
        View main = getActivity().findViewById(R.id.main_frame);
        if (main == null) return;
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) main.getLayoutParams();
        if (behavior == null) {
            behavior = layoutParams.getBehavior();
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT && layoutParams.getBehavior() == null) {
            CoordinatorLayout.Behavior behavior = this.behavior;
        }
    }

    protected abstract void setTopBarTopMargin(RelativeLayout.LayoutParams topLayoutParams);

    /**
     * A navigation bar along the smaller side insets the bars and right menu from the right, sets
     * the volume margin by cast state and keeps the notification above the bottom bar. Along the
     * bigger side the inset moves to the bottom: with a 96 px navigation bar and a 120 px bottom
     * bar the notification margin becomes 216 px. The top margin always clears the status bar.
     */
    protected void positionPlayerViewsInLandscapeMode() {
        Log.d(TAG, "NAVBAR: to right: " + mNavBarDetector.isAlongSmallerSide() + " below: " + mNavBarDetector.isAlongBiggerSide());
        int statusBarHeight = getStatusBarHeight();

        RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) mTopBar.getLayoutParams();
        RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) mBottomBar.getLayoutParams();
        RelativeLayout.LayoutParams rightMenuLayotParams = (RelativeLayout.LayoutParams) mRightMenu.getLayoutParams();
        RelativeLayout.LayoutParams bottomNotificationLayoutParams = (RelativeLayout.LayoutParams) mBottomNotification.getLayoutParams();

        int navBarSize = mNavBarDetector.getNavBarSize();
        if (mNavBarDetector.isAlongSmallerSide()) {
            topLayoutParams.rightMargin = navBarSize;
            bottomLayoutParams.rightMargin = navBarSize;
            bottomLayoutParams.bottomMargin = 0;
            rightMenuLayotParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.player_right_menu_right_margin) + navBarSize;
            if (mShowCastIcon) {
                changeVolumeSeekBarMargin(R.dimen.player_vertical_volume_right_margin_with_cast);
            } else {
                changeVolumeSeekBarMargin(R.dimen.player_vertical_volume_right_margin_no_cast);
            }
            bottomNotificationLayoutParams.bottomMargin = bottomLayoutParams.height;
        } else if (mNavBarDetector.isAlongBiggerSide()) {
            topLayoutParams.rightMargin = 0;
            bottomLayoutParams.rightMargin = 0;
            bottomLayoutParams.bottomMargin = navBarSize;
            bottomNotificationLayoutParams.bottomMargin = navBarSize + bottomLayoutParams.height;
        }

        topLayoutParams.topMargin = statusBarHeight;
        rightMenuLayotParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.player_right_menu_top_margin) + statusBarHeight;

        mTopNotification.setPadding(0, 0, 0, 0);
    }

    /**
     * The top margin is left to the subclass, right insets are cleared, the notification sits
     * above the navigation bar, and the top notification is padded by the status bar height.
     */
    private void positionPlayerViewsInPortraitMode() {
        RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) mTopBar.getLayoutParams();
        RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) mBottomBar.getLayoutParams();
        RelativeLayout.LayoutParams bottomNotificationLayoutParams = (RelativeLayout.LayoutParams) mBottomNotification.getLayoutParams();

        int navBarSize = mNavBarDetector.getNavBarSize();
        int statusBarHeight = getStatusBarHeight();
        setTopBarTopMargin(topLayoutParams);
        topLayoutParams.rightMargin = 0;
        bottomLayoutParams.rightMargin = 0;
        mBottomBar.setLayoutParams(bottomLayoutParams);
        mTopNotification.setPadding(0, statusBarHeight, 0, 0);
        bottomNotificationLayoutParams.bottomMargin = navBarSize;
    }

    /**
     * Called from buildPlayerScreen and again from createPlayer; the second call just replaces the
     * listeners and creates a new share listener for the current entity. A lock icon is taken to
     * mean that star and share icons exist too.
     */
    private void setInteractionListeners() {
        if(!isAdded()){
            return;
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBackPressCallback != null) {
                    mBackPressCallback.onBackPressed();
                }
                // The feedback form is invoked after every back tap, even when no back callback is
                // attached.
                OllTvApplication.Feedback.INSTANCE.invokeForm();
            }
        });

        if (mLockIcon != null) {
            mShareButtonListener = new ShareButtonListener(mMediaEntity, getContext(), mContentType);
            mLockIcon.setOnClickListener(lockListener);
            mStarIcon.setOnClickListener(starListener);
            mShareIcon.setOnClickListener(mShareButtonListener);
        }

        if (mExpandIcon != null) {
            mExpandIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRightMenu.setVisibility(mRightMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
        }

        setFullScreenListener();
    }

    private void removeInteractionListeners() {
        if (backButton != null) {
            backButton.setOnClickListener(null);
        }

        if (mLockIcon != null) {
            mLockIcon.setOnClickListener(null);
        }

        if (mStarIcon != null) {
            mStarIcon.setOnClickListener(null);
        }

        if (mShareIcon != null) {
            mShareIcon.setOnClickListener(null);
        }

        if (mFullScreen != null) {
            mFullScreen.setOnClickListener(null);
        }
    }

    /**
     * Bus events arrive only between onResume and onPause, while the fragment is registered.
     */
    @Subscribe
    public void playerBarsControlEvent(PlayerBarsControlEvent event) {
        switch (event.getType()) {
            case Show:
                showBars();
                break;
            case Hide:
                hideBars();
                break;
            case CancelTimer:
                cancelHideBars();
                break;
            case RestartTimer:
                resetHideBarsTimeout();
                break;
            default:
                break;
        }
    }

    /**
     * The builder fills the bars for the content type before ButterKnife binds, so views inside
     * the bars, such as the share and lock icons, are found by the binding.
     */
    protected void buildPlayerScreen(View view) {
        mTopBar = (ViewGroup) view.findViewById(R.id.top_bar);
        mBottomBar = (ViewGroup) view.findViewById(R.id.bottom_bar);
        PlayerScreenBuilder builder = PlayerScreenFactory.createBuilder(mContentType);
        builder.buildTopBar(mInflater, mTopBar, isMiniPlayer());
        builder.buildBottomBar(mInflater, mBottomBar, isMiniPlayer());

        ButterKnife.bind(this, view);
        setInteractionListeners();
    }

    /**
     * A model saved in the DataContainer is reused instead of a new one; a saved cast model wins
     * when the fragment was started from the cast proxy. A new model casts mMediaEntity to the
     * class that goes with the type, so a mismatched entity throws ClassCastException, and an
     * unlisted type throws RuntimeException.
     */
    private void createPlayerModel(final ContentType contentType) {
        if(!isAdded()){
            return;
        }
        if (OllTvApplication.getDataContainer().getData(PlayerModel.SAVED_MODEL) == null) {
            switch (contentType) {
                case Music:
                    mPlayerModel = new MusicModel((Music) mMediaEntity, mCategoryInfo, contentType);
                    break;
                case Movie:
                    mPlayerModel = new MoviesModel((Movie) mMediaEntity, contentType);
                    break;
                case Trailer:
                    mPlayerModel = new TrailerModel((Movie) mMediaEntity, contentType);
                    break;
                case FootballLive:
                case FootballRecorded:
                    mPlayerModel = new FootballPlayerModel((FootballMatch) mMediaEntity, getContext(), contentType);
                    break;
                case OldFootballRecorded:
                case OldFootballLive:
                    mPlayerModel = new OldFootballModel((TvProgram)mMediaEntity, contentType);
                    break;
                case Tv:
                case LiveTv:
                    this.mPlayerModel = new TvModel((TvProgram) mMediaEntity, mExtraData, contentType);
                    break;
                case Series:
                    this.mPlayerModel = new SeriesModel(
                            EntitiesConverter.mediaEntityToEpisode(mMediaEntity),
                            mExtraData,
                            getContext(),
                            contentType
                    );
                    break;
                case OwnTv:
                    mPlayerModel = new TvModel((TvProgram) mMediaEntity, mExtraData, contentType);
                    break;
                default:
                    throw new RuntimeException("unknown content type!");
            }
        } else {
            mPlayerModel = (PlayerModel) OllTvApplication.getDataContainer().getData(PlayerModel.SAVED_MODEL);
        }

        if (OllTvApplication.getDataContainer().getData(PlayerModel.SAVED_CAST_MODEL) != null &&
                mIsStartedFromCastProxyActivity) {
            mPlayerModel = (PlayerModel) OllTvApplication.getDataContainer().getData(PlayerModel.SAVED_CAST_MODEL);
        }
    }

    /**
     * Active states mirror the entity flags, while enabled states follow authorisation, so
     * signed-out users see the state but cannot change it.
     */
    private void updateIcons() {
        if (mStarIcon != null) {
            boolean authorizationStatus = ApiParamsHolder.getHolder().getAuthorizationStatus();
            mStarIcon.setActivated(mPlayerModel.getEntityForFavourite().isFavourite());
            mLockIcon.setActivated(mPlayerModel.getEntityForParentalProtect().isUnderParentalProtect());
            mStarIcon.setEnabled(authorizationStatus);
            mLockIcon.setEnabled(authorizationStatus);
        }
    }

    /**
     * Needs a controller from initPlayer. The volume presenter is built on its own, the settings
     * presenter is remembered for location updates, the series nav bar gets this fragment as its
     * intro listener, and every presenter shares one ControllersManager.
     */
    protected void createPresenters(Bundle savedInstanceState, ContentType contentType) {
        if(!isAdded()){
            return;
        }
        ControllersManager controllersManager = new ControllersManager(mPlaybackController, mPopUpController, mSubtitlesController);
        VolumeViewHolder volumeViewHolder = new VolumeViewHolder(mPlayerContainer);
        VolumeView volumeView = new VolumeView(volumeViewHolder);
        mVolumePresenter = new VolumePresenter(volumeView, mPlaybackController.getVolumeManager());
        mVolumePresenter.onCreate(getContext(), savedInstanceState, controllersManager);
        if(mMediaEntity != null){
            mVolumePresenter.setIsIvi(mMediaEntity.isIvi());
        }

        mPresenters = new PlayerPresentersFactory(mPlayerContainer, mTopBar, mBottomBar, mPlaybackController, mPlayerModel).createPresenters(contentType, isMiniPlayer());
        for (Presenter p : mPresenters) {
            if (p instanceof SettingsPresenter) {
                mSettingsPresenter = (SettingsPresenter) p;
            }
            if(p instanceof SeriesNavBarPresenter){
                SeriesNavBarPresenter seriesNavBarPresenter = (SeriesNavBarPresenter) p;
                seriesNavBarPresenter.setIntroStubListener(this);
            }
            p.onCreate(getContext(), savedInstanceState, controllersManager);
        }

    }

    /**
     * A controller found in the DataContainer is reused with the new surface and marks a resume.
     * Otherwise any old controller is fully released and a new one is built:
     * NativePlaybackController below API 16, ExoPlaybackController from 16 on. Tune checks,
     * listeners, subtitles and the popup controller are set up here, before createPresenters needs
     * them.
     */
    private void initPlayer() {
        if(!isAdded()){
            return;
        }
        if (OllTvApplication.getDataContainer().getData(IPlaybackController.SAVED_CONTROLLER) == null) {

            if (mPlaybackController != null) {
                this.mPlaybackController.releasePlayer();
                this.mPlaybackController.releaseController();
                this.mPlaybackController.releaseAudioListener();
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                mPlaybackController = new NativePlaybackController(mPlayerModel, videoSurface, getContext());
            } else {
                mPlaybackController = new ExoPlaybackController(mPlayerModel, videoSurface, getContext());
            }
            mPlaybackController.setWindowHolder(mWindowHolder);
            mPlaybackController.setIntroPlayerStubListener(this);

            mResumePlayback = false;
        } else {
            this.mPlaybackController = (IPlaybackController) OllTvApplication.getDataContainer().getData(IPlaybackController.SAVED_CONTROLLER);
            this.mPlaybackController.setVideoSurface(videoSurface);
            mResumePlayback = true;
        }

        // Free football highlights skip the payment check; all other content gets one.
        if (mContentType == ContentType.FootballRecorded && AppFactory.getFeatureManager().footballHighlightsAreFree()) {
            //do not charge for highlights of free football events
        } else {
            mPlaybackController.addTuneCheck(new PaymentCheck());
        }

        // mSurface holds a surface that became available before any controller existed.
        if (mSurface != null && this.mPlaybackController.getDisplay() == null) {
            this.mPlaybackController.setDisplay(mSurface);
        }
        mPlaybackController.setDoNotWriteExitStat(mDoNotWriteExitStat);

        // Series, live TV and TV skip the parental check; during the check the hide timer is
        // paused and restarted afterwards, whatever the result.
        if (mContentType.not(ContentType.Series) && mContentType.not(ContentType.LiveTv) &&
                mContentType.not(ContentType.Tv)) {
            this.mPlaybackController.addTuneCheck(new ParentalCheck() {

                @Override
                public void onCheckStart() {
                    cancelHideBars();
                }

                @Override
                public void onCheckPassed() {
                    scheduleHideBars();
                }

                @Override
                public void onCheckCancelled() {
                    scheduleHideBars();
                }
            });
        }

        setDefaultPlaybackCompleteListener();
        this.mPlaybackController.addReadyListener(mPlaybackControllerReadyListener);
        this.mPlaybackController.addErrorListener(mErrorListener);

        // The loader follows buffering. For isIvi content in playback state 2, buffering is
        // reported to IviStatisticController as a pause, and its end as a resume while the
        // controller should be playing.
        this.mPlaybackController.setBufferingListener(new BufferingListener() {
            @Override
            public void onBufferingStart() {
                setLoaderOfPlayerVisible(true);

                if(mPlaybackController.getPlaybackState() == 2 &&
                        mPlayerModel.getCurrentVideo().isIvi() ) {
                    IviStatisticController.INSTANCE.onPause();
                }
            }

            @Override
            public void onBufferingEnd() {
                setLoaderOfPlayerVisible(false);
                if(mPlaybackController.getPlaybackState() == 2 &&
                        mPlayerModel.getCurrentVideo().isIvi() && mPlaybackController.isPlayWhenReady()) {
                    IviStatisticController.INSTANCE.onResume();
                }
            }
        });

        this.mPlaybackController.addPlaybackChangeListener(mPlaybackChangeListener);
        this.mPlaybackController.addLiveTranslationIsFinishedListener(mLiveTranslationIsFinishedListener);
        this.mPlaybackController.addLocationUpdateListeners(mLocationUpdateListener);
        this.mPlaybackController.addPlaybackStateChangedListeners(mPlaybackStateChangedListener);

        mSubtitlesController = new SubtitlesController(mPlaybackController, subtitles);
        mPopUpController = new PopUpController(getContext());
        // A back key-down inside a popup is treated as leaving the player, so the exit flags are
        // set before back() runs.
        mPopUpController.setPopUpKeyEventListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    setBackFromPlayer();
                    back();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Returning true means the fragment handled the end by notifying the callback. Movies,
     * trailers and old football always finish; recorded football, TV and series finish only when
     * the model has no next item, and otherwise fall through to return false, leaving the end to
     * the controller.
     */
    protected void setDefaultPlaybackCompleteListener() {
        if (mPlaybackController == null) return;
        mPlaybackController.setPlaybackCompleteListener(new PlaybackCompleteListener() {
            @Override
            public boolean handlePlaybackCompleted() {
                switch (mContentType) {
                    case Movie:
                    case Trailer:
                    case OldFootballRecorded:
                    case OldFootballLive:
                        if (mPlaybackFinishedCallback != null) {
                            mPlaybackFinishedCallback.onPlaybackCompleted();
                        }
                        return true;
                    case FootballRecorded:
                    case Tv:
                    case Series:
                        if (!mPlayerModel.hasNext()) {
                            if (mPlaybackFinishedCallback != null) {
                                mPlaybackFinishedCallback.onPlaybackCompleted();
                            }
                            return true;
                        }
                    default:
                        break;
                }
                return false;
            }
        });


    }

    protected void setLoaderOfPlayerVisible(boolean value) {
        if (mLoaderView != null) {
            mLoaderView.setVisibility(value ? View.VISIBLE : View.GONE);
        }
    }

    protected abstract void processVideoSurfaceClick();

    /**
     * The surface is released every time; the rest is skipped for a stopped fragment. The exit
     * statistic is written, then the video data is saved, listeners are removed, presenters
     * destroyed and the controller released, and finally the references are nulled so late
     * callbacks find nothing.
     */
    @SuppressWarnings("SuspiciousMethodCalls")
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }

        if (mFragmentIsStopped) {
            return;
        }

        if(mPlaybackController != null){
            // Skipped only when the exit flag is set and the user left by back; all other
            // combinations record the stop.
            if(!mDoNotWriteExitStat || !mBackPressed){
                mPlaybackController.onPlayerStopStatistic();
            }
            saveVideoDataToContainer();
        }

        PlayerLock.INSTANCE.release();
        removeInteractionListeners();
        if (mPlaybackController != null) {
            mPlaybackController.removeReadyListeners();
            mPlaybackController.removeBufferingListener();
            mPlaybackController.removeErrorListeners();
            mPlaybackController.removeLiveTranslationIsFinishedListeners();
            mPlaybackController.removeLocationUpdateListeners();
            mPlaybackController.removePlaybackStateChangeListener(mPlaybackStateChangedListener);
        }
        if (mVolumePresenter != null) {
            mVolumePresenter.onDestroy();
        }

        if (mPresenters != null) {
            for (Presenter presenter : mPresenters) {
                presenter.onDestroy();
            }
        }

        if(mPlaybackController != null) {
            mPlaybackController.releasePlayer();
            mPlaybackController.releaseController();
            mPlaybackController.releaseAudioListener();
        }
        if (mPopUpController != null) {
            mPopUpController.releaseResources();
        }
        if (mPlayerModel != null) {
            mPlayerModel.release();
        }
        if (mNavBarDetector != null) {
            mNavBarDetector.releaseResources();
        }

        if (mShareButtonListener != null) {
            mShareButtonListener.releaseResources();
        }

        mPlaybackController = null;
        mPopUpController = null;
        mSubtitlesController = null;
        removePhoneListener();
        mOrientationManager = null;

    }

    /**
     * Writes to the same hashCode keys that restoreVideoDataFromContainer reads; both methods must
     * be changed together.
     */
    protected void saveVideoDataToContainer() {
        DataContainer container = OllTvApplication.getDataContainer();
        container.putData(KEY_CONTENT_TYPE.hashCode(), mContentType);
        container.putData(KEY_MEDIA_ENTITY.hashCode(), mMediaEntity);
        container.putData(KEY_CATEGORY_INFO.hashCode(), mCategoryInfo);
        container.putData(KEY_EXTRA_DATA.hashCode(), mExtraData);
        container.putData(DO_NOT_WRITE_EXIT_STAT.hashCode(), mDoNotWriteExitStat);
    }

    /**
     * A missing exit flag counts as false, and the check avoids unboxing a null into a boolean.
     */
    protected void restoreVideoDataFromContainer() {
        DataContainer container = OllTvApplication.getDataContainer();
        mContentType = (ContentType) container.getData(KEY_CONTENT_TYPE.hashCode());
        mMediaEntity = (MediaEntity) container.getData(KEY_MEDIA_ENTITY.hashCode());
        mCategoryInfo = (CategoryInfo) container.getData(KEY_CATEGORY_INFO.hashCode());
        mExtraData = (Serializable) container.getData(KEY_EXTRA_DATA.hashCode());
        if (container.getData(DO_NOT_WRITE_EXIT_STAT.hashCode()) != null) {
            mDoNotWriteExitStat = (boolean) container.getData(DO_NOT_WRITE_EXIT_STAT.hashCode());
        } else {
            mDoNotWriteExitStat = false;
        }
    }


    /**
     * Prepares the controller with the model's current video; it does nothing without a
     * controller.
     */
    private void initController() {
        if (mPlaybackController != null) {
            mPlaybackController.initController(mPlayerModel.getCurrentVideo());
        }
    }

    /**
     * The first onStart after each view creation only clears the flag, and every later one calls
     * onRestart.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
        if(mFragmentIsStopped){
            return;
        }
        if (!mIsFirstStart) {
            onRestart();
        }
        mIsFirstStart = false;
    }



    /**
     * A model that is null, or views that are bound, lead only to showing the bars. When a model
     * exists but the views were never bound, the stored bundle is reloaded, the layout is rebuilt
     * for the current configuration and the controller is marked as restarted.
     */
    public void onRestart() {
        Log.i(TAG, "onRestart");
        if (mPlayerModel == null || mPlayerShader != null) {
            showBars();
        } else {
            loadVideoDataFromBundle(null);
            onConfigurationChanged(getResources().getConfiguration());
            showBars();
            processVideoSurfaceClick();
            if (mPlaybackController != null) {
                mPlaybackController.setRestarted(true);
            }
        }
    }

    /**
     * The bus registration happens before the stopped check, as the unregister in onPause does, so
     * the two calls stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        BusWrapper.INSTANCE.register(this);
        if(mFragmentIsStopped){
            return;
        }
        notifyOnResume();
        getContext().registerReceiver(mTimeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        addMediaRouterCallback();
        if (mOrientationManager != null) {
            mOrientationManager.enable();
        }
        showResumeStub();
    }

    /**
     * Requests forced discovery and active scanning, so remote routes are found while the player
     * is in front; nothing is registered without the feature or a router.
     */
    private void addMediaRouterCallback() {
        if (AppFactory.getFeatureManager().chromeCastEnable() && mMediaRouter != null) {
            mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback,
                    MediaRouter.CALLBACK_FLAG_FORCE_DISCOVERY);
            mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback,
                    MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
        }
    }

    /**
     * Forwards resume to the controller and every presenter that exists.
     */
    private void notifyOnResume() {
        if (mPlaybackController != null) {
            mPlaybackController.onActivityResume();
        }

        if (mPresenters != null) {
            for (Presenter presenter : mPresenters) {
                presenter.onResume();
            }
        }
    }


    /**
     * A running intro is cancelled without its end callback, so playback does not start in the
     * background and the bars are re-enabled. Receivers and callbacks are removed, and the last
     * frame is kept for the resume snapshot unless one is already stored.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        BusWrapper.INSTANCE.unregister(this);
        if(mFragmentIsStopped){
            return;
        }
        if (mPlaybackController != null) {
            mPlaybackController.onActivityPause();
            mPlaybackController.setRestarted(false);
        }
        if (mPresenters != null) {
            for (Presenter presenter : mPresenters) {
                presenter.onPause();
            }
        }

        if(introStubAnimatorSet!=null && introStubAnimatorSet.isRunning()){
            introStubAnimatorSet.removeAllListeners();
            introStubAnimatorSet.cancel();
            introStubLayout.setVisibility(View.GONE);
            enableBars();
        }

        getContext().unregisterReceiver(mTimeTickReceiver);
        removeMediaRouterCallback();
        if (mOrientationManager != null) {
            mOrientationManager.disable();
        }

        if (mSavedTextureBitmap == null) {
            mSavedTextureBitmap = new BitmapDrawable(getResources(), videoSurface.getBitmap());
        }
    }


    private void removeMediaRouterCallback() {
        if (AppFactory.getFeatureManager().chromeCastEnable() && mMediaRouter != null) {
            mMediaRouter.removeCallback(mMediaRouterCallback);
        }
    }

    /**
     * API parameters are written to preferences; onViewCreated restores them from the same file.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        if(mFragmentIsStopped){
            return;
        }
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("UTK.TV.PREFS.FILE", 0);
        ApiParamsManager.savePreferences(sharedPreferences);
        if (mPlaybackController != null) {
            mPlaybackController.onActivityStop();
        }

        if (mPopUpController != null) {
            mPopUpController.onActivityStop();
        }

        if (mPersistentStateStorage != null) {
            mPersistentStateStorage.cancelRead();
        }
    }

    /**
     * From KitKat the status and navigation bars become translucent; the layout flags let the
     * player draw under the system bars. removeWindowFlags reverses these.
     */
    protected void setWindowFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (mWindowHolder != null) {
                mWindowHolder.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            if (mWindowHolder != null) {
                mWindowHolder.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        if (mWindowHolder != null) {
            mWindowHolder.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        if (mWindowHolder != null) {
            mWindowHolder.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
        if (mWindowHolder != null) {
            mWindowHolder.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Also clears FLAG_FULLSCREEN, which hideNavigation sets, so the window returns to normal
     * layout.
     */
    protected void removeWindowFlags() {
        if (mWindowHolder != null) {
            mWindowHolder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        if (mWindowHolder != null) {
            mWindowHolder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
        if (mWindowHolder != null) {
            mWindowHolder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        if (mWindowHolder != null) {
            mWindowHolder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (mWindowHolder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWindowHolder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            mWindowHolder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * setSystemUiVisibility replaces the previous value, so on API 23 and later the decor ends
     * with only the light-status-bar flag, which still leaves the system bars shown.
     */
    protected void showStatusAndNavigationBars() {
        if (mWindowHolder != null) {
            mWindowHolder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (mWindowHolder != null) {
            mWindowHolder.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        if (mWindowHolder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mWindowHolder.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Sets FLAG_FULLSCREEN and hides navigation; on API 16 and later the stable and fullscreen
     * layout flags are added so the content does not jump as the bars go.
     */
    void hideNavigation() {
        if (mWindowHolder != null) {
            mWindowHolder.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        int flag = 0x04000000 | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            flag = 0x04000000 | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (mWindowHolder != null) {
            mWindowHolder.getWindow().getDecorView().setSystemUiVisibility(flag);
        }
    }

    /**
     * Volume keys go to the controller's volume manager and are consumed even without a
     * controller, so they never fall through; any other key returns false for the host to handle.
     */
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (mPlaybackController != null) {
                    mPlaybackController.getVolumeManager().increaseVolume();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (mPlaybackController != null) {
                    mPlaybackController.getVolumeManager().decreaseVolume();
                }
                return true;
        }
        return false;
    }

    /**
     * The surface goes to the controller if one exists, or is kept for initPlayer to attach later;
     * in both cases one count of the start trigger is released.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.i(TAG, "surface texture is available: start trigger");
        this.surfaceTexture = surface;
        if (mPlaybackController != null) {
            mPlaybackController.setDisplay(new Surface(surface));
        } else {
            mSurface = new Surface(surface);
        }
        countDownTriggerOnSurfaceTextureAvailable();
    }

    /**
     * Subclasses can override this to change how surface availability counts toward starting.
     */
    protected void countDownTriggerOnSurfaceTextureAvailable() {
        mStartPlayerTrigger.countDown();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself once the controller
     * has dropped the surface.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mPlaybackController != null) {
            mPlaybackController.clearSurface(false);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * With bars visible, landscape uses the top and bottom shadows and portrait the single shader.
     * The configuration is forced to the app's saved language before the language is reapplied,
     * popups close and views are repositioned. mPopUpController must exist here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(!isAdded()){
            return;
        }
        Log.d(TAG, "onConfigurationChanged: newConfig.orientation " + newConfig.orientation);
        if (mBarsAreVisible) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mPlayerShader.setVisibility(View.GONE);
                mTopShadow.setVisibility(View.VISIBLE);
                mBottomShadow.setVisibility(View.VISIBLE);
            } else {
                mPlayerShader.setVisibility(View.VISIBLE);
                mTopShadow.setVisibility(View.GONE);
                mBottomShadow.setVisibility(View.GONE);
            }
        }

        Locale locale = new Locale(getContext().getSharedPreferences("UTK.TV.PREFS.FILE", 0).getString("OLLTV.Language", "ru"));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            newConfig.locale = locale;
        } else {
            newConfig.setLocale(locale);
        }
        super.onConfigurationChanged(newConfig);
        LanguageController.configureLanguage(getContext().getSharedPreferences("UTK.TV.PREFS.FILE", 0), getResources());
        Log.d(TAG, "new config: " + newConfig);
        hidePopUpViews();

        mPopUpController.hidePopup();
        positionPlayerViews();
        updateVisibilityForCurrentConfiguration();

    }

    /**
     * Reads the platform's status bar dimension and returns 0 when that resource is missing.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Registered when playback starts; does nothing while detached or without a telephony service.
     */
    private void addPhoneListener() {
        if(!isAdded()){
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(mPhoneLister, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Removed in onDestroyView; the isAdded check skips removal when the fragment is already
     * detached.
     */
    private void removePhoneListener() {
        if(!isAdded()){
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(mPhoneLister, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Writes the stop statistic and releases the player when the task is removed, which
     * onDestroyView might not get to do.
     */
    @Subscribe
    public void onTaskRemoved(TaskIsRemovedEvent event) {
        Log.d(TAG, "onTaskRemoved() called with: " + "event = [" + event + "]");
        if (mPlaybackController != null) {
            mPlaybackController.onPlayerStopStatistic();
            mPlaybackController.releasePlayer();
        }
    }



    /**
     * Keeps remoteDevicesIds in step with route changes: local routes are ignored, the cast button
     * shows when any remote route is known and hides when the last one goes. The set makes a
     * repeated add harmless.
     */
    private class MyMediaRouterCallback extends MediaRouter.Callback {

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo info) {
            Log.d(TAG, "onRouteAdded " + info);
            if (info.getPlaybackType() == MediaRouter.RouteInfo.PLAYBACK_TYPE_LOCAL) {
                return;
            }
            Log.d("RoutesDebug", "added: " + info.getId());
            remoteDevicesIds.add(info.getId());
            Log.d("RoutesDebug", "size: " + remoteDevicesIds.size());
            if (isConnectedToCast()) {
                castIsConnected();
            }
            Log.d(TAG, "onRouteAdded mRouteCount " + remoteDevicesIds.size());
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo info) {
            Log.d(TAG, "onRouteRemoved " + info);
            if (info.getPlaybackType() == MediaRouter.RouteInfo.PLAYBACK_TYPE_LOCAL) {
                return;
            }
            Log.d("RoutesDebug", "removed: " + info.getId());
            remoteDevicesIds.remove(info.getId());
            Log.d("RoutesDebug", "size: " + remoteDevicesIds.size());
            if (!isConnectedToCast()) {
                castIsDisconnected();
            }
            Log.d(TAG, "onRouteRemoved mRouteCount " + remoteDevicesIds.size());
        }

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {
            Log.d(TAG, "onRouteSelected");
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {
            Log.d(TAG, "onRouteUnselected: info=" + info);
        }
    }

    /**
     * Called from the popup back key; both flags feed the exit-statistic decision in
     * onDestroyView.
     */
    private void setBackFromPlayer() {
        if(mPlaybackController != null){
            mPlaybackController.setExitFromVideoPlayerActivity(true);
        }
        mBackPressed = true;
    }

    /**
     * Only hosts implementing OnFullscreenListener are told; other hosts are ignored.
     */
    protected void notifyFullscreenStateChanged(boolean isFullscreen) {
        FragmentActivity activity = getActivity();
        if (activity instanceof PlayerWithDescriptionFragment.OnFullscreenListener) {
            ((PlayerWithDescriptionFragment.OnFullscreenListener) activity).onFullscreenStateChanged(isFullscreen);
        }
    }

    /**
     * These four interfaces must be implemented by the host activity, which onAttach casts to each
     * of them.
     */
    public interface PlaybackFinishedCallback {
        void onPlaybackCompleted();
    }

    public interface BackPressCallback {
        void onBackPressed();
    }

    public interface WindowHolder {
        Window getWindow();
    }

    public interface VolumeStreamController {
        void setVolumeControlStream(int streamType);
    }

}
