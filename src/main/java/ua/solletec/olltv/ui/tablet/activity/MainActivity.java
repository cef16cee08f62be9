/*
 * Runs the tablet home screen: a channel list beside a small live preview, three video-library
 * rows loaded from the network, plus the side menu, radio mini player and cast support from the
 * base activity. A channel tap goes to performChannelItemClick, which shows an upsell or parental
 * poster over the preview or calls loadMedia, whose callback sets the stream and calls playStream.
 * mCurrentDestination picks local playback (0) or the cast receiver, and the cast callbacks switch
 * it. The video view is created in onResume and removed in onPause, so code that touches it checks
 * for null.
 */
package ua.solletec.olltv.ui.tablet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.images.WebImage;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.cast.CastProxy;
import ua.solletec.olltv.cast.CastState;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ChannelsService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.VideoLibraryService;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.event.TaskIsRemovedEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.controller.StatisticController;
import ua.solletec.olltv.player.controller.StatisticPlaybackController;
import ua.solletec.olltv.player.fragment.PlayerWithDescriptionFragment;
import ua.solletec.olltv.player.presenter.CastIconsPresenter;
import ua.solletec.olltv.player.screen.util.NavBarDetector;
import ua.solletec.olltv.player.screen.views.viewholder.CastIconsViewHolder;
import ua.solletec.olltv.ui.common.Constants;
import ua.solletec.olltv.ui.common.activity.VideoLibraryCardActivity;
import ua.solletec.olltv.ui.common.adapters.ChannelAdapter;
import ua.solletec.olltv.ui.common.adapters.MainPageListAdapter;
import ua.solletec.olltv.ui.common.adapters.MainPagePosterListAdapter;
import ua.solletec.olltv.ui.common.adapters.MainPageRecommendedListAdapter;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.common.view.dialog.CongratulationDialog;
import ua.solletec.olltv.ui.tablet.view.TvPreviewParentalProtect;
import ua.solletec.olltv.ui.tablet.view.UpSellPoster;
import ua.solletec.olltv.ui.tablet.view.videoview.TextureVideoView;
import ua.solletec.olltv.ui.tablet.viewholder.TvPreviewParentalProtectViewHolder;
import ua.solletec.olltv.ui.tablet.viewholder.UpSellPosterViewHolder;
import ua.solletec.olltv.utils.AppRater;
import ua.solletec.olltv.utils.BannerManager;
import ua.solletec.olltv.utils.FloatingButtonsManager;
import ua.solletec.olltv.utils.OtherUtils;
import ua.solletec.olltv.utils.SocialButtonsController;
import ua.solletec.olltv.utils.StringUtils;
import ua.solletec.olltv.utils.TouchUtils;

/**
 * Besides the screen itself, this activity reports playback state to StatisticController, receives
 * cast session changes, and hides the trial banner when an embedded player goes full screen.
 */
public class MainActivity extends ActivityWithMenu implements FloatingButtonsContainer, StatisticPlaybackController,
        CastProxy, PlayerWithDescriptionFragment.OnFullscreenListener {

    public static final String TAG = "MainActivity";


    /**
     * SERIALS and FREE_UTW are public list identifiers that nothing here reads; FREE and NEW are
     * passed to VideoLibListener as the analytics media type for the two poster rows.
     */
    public static final String SERIALS = "series_ukrainetv";
    public static final String FREE_UTW = "free_ukrainetv";
    public static final String FREE = "free";
    public static final String NEW = "new";
    private static final String CURRENT_ITEM_POSITION = "CURRENT_ITEM_POSITION";

    @BindView(R.id.channelProgress)
    ProgressBar mChannelProgress;

    @BindView(R.id.popularProgress)
    ProgressBar mPopularProgress;

    @BindView(R.id.recommendProgress)
    ProgressBar mRecommendProgress;

    @BindView(R.id.newProgress)
    ProgressBar mNewProgress;

    @BindView(R.id.videoProgress)
    ProgressBar mVideoProgress;

    @BindView(R.id.best_text_view)
    TextView mBestTextView;

    @BindView(R.id.recommend_text_view)
    TextView mRecommendTextView;

    @BindView(R.id.new_text_view)
    TextView mNewTextView;

    @BindView(R.id.left_part_relative_layout)
    RelativeLayout mLeftPartRelativeLayout;

    @BindView(R.id.mute_button)
    ImageView mMuteButton;

    @BindView(R.id.mini_player_button)
    ImageView mMiniPlayerButton;

    @BindView(R.id.horizontal_line)
    View mMiniPlayerLine;

    @BindView(R.id.player_root)
    View mMiniPlayerRoot;

    @BindView(R.id.mini_player_text)
    TextView mMiniPlayerText;

    @BindView(R.id.video_wrapper)
    RelativeLayout mVideoWrapper;

    /**
     * Set when a subscription change arrives while the activity is not alive; onResume sees it,
     * reloads every list and clears it.
     */
    private boolean isSubscriptionUpdated;

    /**
     * True only after the parental dialog grants access for the current protected channel;
     * createTvPreviewParentalProtectBanner resets it, and startPreviewInFullScreen uses it to skip
     * asking again.
     */
    private boolean mAccessIsGranted;

    /**
     * Makes the next channel selection go ahead even if the position has not changed. onResume and
     * subscription reloads set it; playStream and channel taps clear it. In cast mode, playStream
     * also skips the remote load once while it is set.
     */
    private boolean mIsInitClick;
    /**
     * Stays -1 until a channel row is long-pressed; onUpdatePreviewState reacts to parental events
     * only after it has been set.
     */
    private int mLongClickedChannelPosition = -1;
    /**
     * Index of the selected row in the channel list, or -1 when none is chosen yet;
     * onClickCheckedChannel then falls back to the first free channel.
     */
    private int mCurrentChannelPosition = -1;
    /**
     * Id of the channel now on the cast receiver, read from CastState; loadChannels and onResume
     * use it to reselect that row and then clear it.
     */
    private String mCastingId;
    private CastSession mCastSession;
    private CastIconsPresenter mCastIconsPresenter;
    private ChannelVideoItemEntity mCurrentItem;
    /**
     * Time of the last channel row tap, used to spot a second tap on the same row within the
     * double-tap delay; reset to 0 so a third tap does not count again.
     */
    private long mTimeOfLastClickOnChannelItem;
    private ChannelsService mChannelsService;
    /**
     * Records a request to open the full-screen player that came before the stream URL was loaded;
     * loadMedia fulfils it once media arrives, and startPreviewInFullScreen clears it.
     */
    private boolean mAttemptToStartPlayer;
    /**
     * Set when the full-screen player is launched from the preview, so the next onResume restarts
     * the preview from the stored URL after a short delay instead of reloading channels.
     */
    private boolean mChannelPlayerIsStarted;

    @BindView(R.id.video_view)
    TextureVideoView mVideoView;
    private PlayerLauncher mPlayerLauncher;
    private FloatingButtonsManager mFloatingButtonsManager;

    private View mParentalBannerView;

    private View mUpSellPosterView;

    private ParentalProtectManager mParentalProtectManager;

    @BindView(R.id.channel_list_wrapper)
    RelativeLayout mChannelListWrapper;

    /**
     * Whether each poster view is attached to mVideoWrapper, so add and remove calls are never
     * doubled; at most one of the two is shown at a time.
     */
    private boolean mParentalPosterIsAdded;
    private boolean mUpselPosterIsAdded;
    private TvPreviewParentalProtect mParentalBanner;
    private UpSellPoster mUpsellPoster;
    /**
     * The preview starts muted; switchMute, muteVideo, unmuteVideo and loadRadioInfo change this
     * flag, and applyCurrentMuteState copies it to the view and the button icon.
     */
    private boolean mIsMuted = true;
    private BannerManager bannerManager;
    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener;
    /**
     * Set just before the full-screen player is launched so the coming onStop does not report a
     * player stop; onResume clears it.
     */
    private boolean mDontSendStopStat;

    private StatisticController mStatisticController;

    /**
     * Set here and in the cast and playback methods, but not read anywhere in this class.
     */
    private int mMiniPlayerState = 3;
    /**
     * Items of the first block of the channels response; stays null until loadChannels succeeds,
     * so getFirstFreeChannel and onUpdatePreviewState must not run before then.
     */
    private List<ChannelVideoItemEntity> mAllChannels;
    ChannelAdapter mChannelAdapter;
    private MainPageListAdapter mLeftMainPageListAdapter;
    private MainPageListAdapter mMidMainPageListAdapter;
    private MainPageListAdapter mRightMainPageListAdapter;

    @BindView(tv.utk.app.R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.root_view)
    LinearLayout mRoot;

    @BindView(R.id.list_slidermenu)
    ListView mSlideMenu;

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    private VideoLibraryService mVLService;

    @BindView(R.id.search_content_frame)
    FrameLayout mFragmentRoot;

    @BindView(R.id.right_grid_view)
    ListView mPopularListView;

    // Mutes the preview when the radio starts playing
    private BroadcastReceiver radioStateMuteBroadCastReceiver = new BroadcastReceiver() {
        // The extra is true when the radio is playing; the preview is muted only if it is audible,
        // so a radio stop never unmutes it.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("param.radio.state", false) && mVideoView != null
                    && !mVideoView.isMuted()) {
                muteVideo();
            }
        }
    };

    @Override
    public FrameLayout getSearchFragmentLayout() {
        // Gives the base activity the frame that holds the search fragment.
        return mFragmentRoot;
    }

    @Override
    public ViewGroup getRootLayout() {
        // Gives the base activity the root layout that overlays such as the floating buttons and
        // cast icons attach to.
        return mRoot;
    }

    @BindView(R.id.mid_grid_view)
    ListView mNewListView;

    @BindView(R.id.left_grid_view)
    ListView mRecomendedListView;

    @BindView(R.id.channels_list)
    ListView mChannelsList;

    @BindView(R.id.video_layout)
    FrameLayout mFrameVideoLayout;

    @BindView(R.id.now_show_channel)
    TextView mCurrentChannelTextView;

    /**
     * 0 means the preview plays on the local TextureVideoView; updatePlaybackLocation sets it, and
     * castIsConnected passes 1 for the cast receiver.
     */
    private int mCurrentDestination;

    private GestureDetector mGestureDetector;
    /**
     * False from a channel tap until loadMedia has a stream URL; while false, a full-screen
     * request is only recorded in mAttemptToStartPlayer.
     */
    private boolean mChannelIsLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered on the event bus so the @Subscribe methods below get parental, subscription
        // and task-removal events; onDestroy unregisters it.
        BusWrapper.INSTANCE.register(this);

        Intent intent = getIntent();
        // After the first login, a congratulation dialog shows the trial length, but only when the
        // trial is longer than zero seconds; onNewIntent repeats this for an activity that is
        // reused.
        boolean isFirstAuthorization = intent.getBooleanExtra("extra_first_auth", false);
        if (isFirstAuthorization) {
            long trialDurationInSeconds = BannerManager.Companion.getTrialDurationInSeconds();
            if (trialDurationInSeconds > 0) {
                CongratulationDialog congratulationDialog =
                        CongratulationDialog.createCongratulationDialog(this, BannerManager.Companion.getTrialDuration(true));
                congratulationDialog.show();
            }
        }

        isSubscriptionUpdated = false;
        mChannelsService = ServiceGenerator.createService(ChannelsService.class);
        mVLService = ServiceGenerator.createService(VideoLibraryService.class);

        mGestureDetector = new GestureDetector(this, new GestureListener());

        Log.d(TAG, "onCreate");

        // The content view must be set and ButterKnife bound before any @BindView field is used,
        // which everything below does.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        addCastFragment();

        OtherUtils.setProgressBarColorVf(this, new ProgressBar[]{
                mChannelProgress, mNewProgress, mPopularProgress, mRecommendProgress, mVideoProgress});
        NavBarDetector detector = new NavBarDetector(this);
        detector.measureAllScreenSize();
        int navBarSize = detector.getNavBarSize();
        // Height 0 with a weight lets the channel list share the column by weight; the weight
        // shrinks by the navigation bar size, for example a 40 px bar gives 490 - 40 = 450.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                490 - navBarSize);
        mChannelListWrapper.setLayoutParams(params);
        setSupportActionBar(mToolbar);
        configureActionBar();
        configureDrawerLayout(mDrawerLayout);
        configureSlideMenu(mSlideMenu, mDrawerLayout);
        setMiniPlayerLayouts(mMiniPlayerButton, mMiniPlayerText, mMiniPlayerLine, mMiniPlayerRoot);
        configureMiniPlayer();
        configureAudioFocus();
        // Both poster views are inflated once here and then attached or detached over the preview
        // as channels change.
        createUpsellPosterView();
        createParentalPosterView();
        mMuteButton.clearColorFilter();
        // The channel adapter starts empty; loadChannels later fills it with swapData.
        if (mChannelAdapter == null) {
            mChannelAdapter = new ChannelAdapter();
        }

        mRecomendedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
                // Rows in the recommended list are collections: after the parental check they open
                // the tablet library screen filtered by the collection id and title.
                final ChannelVideoItemEntity entity = (ChannelVideoItemEntity) parent.getItemAtPosition(position);

                ParentalAccessCallback callback = new ParentalAccessCallback() {
                    @Override
                    public void accessIsProvided() {
                        Log.d(TAG, "itemClick: position = " + position + ", id = " + id);
                        Intent intent = new Intent(MainActivity.this, VideoLibraryActivityTablet.class);
                        intent.putExtra("VideoLibraryCollectionsFragment.COLLECTION_ID", entity.getId());
                        intent.putExtra("VideoLibraryCollectionsFragment.COLLECTION_TITLE", entity.getMenuTitle());
                        startActivity(intent);
                    }
                };
                SocialButtonsController.checkIfUnderParentalControl(entity, MainActivity.this, callback);
            }
        });

        mNewListView.setOnItemClickListener(new VideoLibListener(NEW));
        mPopularListView.setOnItemClickListener(new VideoLibListener(FREE));

        // The three row adapters must exist before loadData, which attaches them to their lists
        // and fills them when the network calls return.
        mLeftMainPageListAdapter = new MainPageRecommendedListAdapter("1");
        mMidMainPageListAdapter = new MainPagePosterListAdapter("2");
        mRightMainPageListAdapter = new MainPagePosterListAdapter("3");

        loadData();
        mChannelsList.setItemChecked(0, true);
        mChannelsList.setAdapter(mChannelAdapter);
        mChannelsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Log.d(TAG, "mChannelsList onItemClick: ");
                Log.d(TAG, "mChannelsList onItemClick: position == mCurrentChannelPosition " + (position == mCurrentChannelPosition));
                // A second tap on the selected row is first tested as a double tap; if it is one,
                // onClickSelectedChannel has handled it, and the rest of this listener, including
                // the time stamp, is skipped.
                if (position == mCurrentChannelPosition && onClickSelectedChannel()) {
                    return;
                }
                Log.d(TAG, "mChannelsList onItemClick: mCurrentChannelPosition != position " + (mCurrentChannelPosition != position));
                Log.d(TAG, "mChannelsList onItemClick: mIsInitClick " + mIsInitClick);
                Log.d(TAG, "mChannelsList onItemClick: mCurrentChannelPosition != position || mIsInitClick " + ((mCurrentChannelPosition != position) || mIsInitClick));
                // A row is reloaded only when it differs from the current one, or on the first tap
                // after resume, when the current position may be stale.
                if ((mCurrentChannelPosition != position) || mIsInitClick) {
                    mIsInitClick = false;
                    performChannelItemClick(position);
                }
                // The time is stored after every handled tap so the next tap on the same row can
                // be measured against it.
                mTimeOfLastClickOnChannelItem = System.currentTimeMillis();
            }
        });

        mMuteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchMute();

            }
        });

        // StatisticController is a shared instance; this activity becomes its playback source, and
        // the entity is cleared until loadMedia supplies the stream's stats.
        mStatisticController = StatisticController.getInstance();
        mStatisticController.setAbstractPlaybackController(this);
        mStatisticController.setStatisticsEntity(null);

        CastIconsViewHolder castIconsViewHolder = new CastIconsViewHolder(mRoot);
        mCastIconsPresenter = new CastIconsPresenter(castIconsViewHolder);
        mCastIconsPresenter.onCreate(this, savedInstanceState);
    }

    // Handles a repeated tap on the selected channel; returns true if it was a double tap
    private boolean onClickSelectedChannel() {

        // A tap counts as a double tap when it comes sooner than the configured delay after the
        // previous one; with a delay of 300 ms, taps 200 ms apart count and taps 400 ms apart do
        // not.
        int doubleTapMaxDelay = getResources().getInteger(R.integer.double_tap_max_delay);
        final boolean isDoubleTap = (System.currentTimeMillis() - mTimeOfLastClickOnChannelItem) < doubleTapMaxDelay;
        Log.d(TAG, "mChannelsList onItemClick: isDoubleTap " + isDoubleTap);
        if (isDoubleTap) {
            Log.d(TAG, "mChannelsList onItemClick: mCurrentItem.isFree() " + mCurrentItem.isFree());
            // A paid channel opens the upsell flow for its subscription instead of the player.
            if (!mCurrentItem.isFree()) {
                AppFactory.getSolutionManager().onUpsellBunnerClicked(this, mCurrentItem.getSubscription());
                return true;
            }
            mAttemptToStartPlayer = true;
            Log.d(TAG, "mChannelsList onItemClick: mChannelIsLoaded " + mChannelIsLoaded);
            // When the stream is not loaded yet, only mAttemptToStartPlayer is set and loadMedia
            // opens the player once the URL arrives.
            if (mChannelIsLoaded) {
                startPreviewInFullScreen();
            }
            mTimeOfLastClickOnChannelItem = 0;
            return true;
        }
        return false;
    }

    /**
     * Inflates the cast mini controller stub; a RuntimeException from the inflation is printed and
     * the screen carries on without the controller.
     */
    private void addCastFragment() {
        try {
            ViewStub stub = (ViewStub) findViewById(R.id.cast_minicontroller);
            stub.inflate();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the focus listener that mutes the preview when another app takes audio focus, either
     * for a short time or for good; other focus changes only log an empty state name.
     */
    private void configureAudioFocus() {
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // Focus events may come after the activity has finished, when touching views is no
                // longer valid.
                if (!isActivityAlive()) {
                    return;
                }
                String nameOfState = "";
                switch (focusChange) {

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        nameOfState = "AUDIOFOCUS_LOSS_TRANSIENT";
                        if (mVideoView != null)
                            muteVideo();
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS:
                        nameOfState = "AUDIOFOCUS_LOSS";
                        if (mVideoView != null)
                            muteVideo();
                        break;
                }
                Log.d(TAG, " onAudioFocusChange: " + nameOfState);
            }
        };
    }

    /**
     * Starts three independent network requests, one per poster row; each callback uses only the
     * first block of its response, and a failed call just logs and leaves that row's progress bar
     * showing.
     */
    private void loadData() {
        mRecomendedListView.setAdapter(mLeftMainPageListAdapter);
        mVLService.getVideosList("collections").enqueue(new Callback<List<ItemsListEntity>>() {
            public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
                Log.d(TAG, "onCreate leftMainPageListAdapter is loaded");
                List<ItemsListEntity> list2 = response.body();
                // Responses are ignored once the activity is gone or when the body is null or
                // empty.
                if (isActivityAlive() && list2 != null && list2.size() > 0) {
                    ItemsListEntity block = list2.get(0);
                    mRecommendTextView.setVisibility(View.VISIBLE);
                    mRecommendProgress.setVisibility(View.GONE);
                    // The header and spinner are updated before the null check, so a null first
                    // block still hides the spinner but leaves the list empty.
                    if (block == null) return;
                    mLeftMainPageListAdapter.swapData(block.getItems());
                }
            }

            public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
                Log.e(TAG, "Can't get recommended data.", t);
            }
        });

        mNewListView.setAdapter(mMidMainPageListAdapter);
        // The second and third rows get their list ids from the solution manager, and their
        // headers take the block title from the server.
        mVLService.getVideosList(AppFactory.getSolutionManager().getMainScreenSecondListID()).enqueue(new Callback<List<ItemsListEntity>>() {

            @Override
            public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
                Log.d(TAG, "onCreate midMainPageListAdapter is loaded");
                List<ItemsListEntity> list2 = response.body();
                if (isActivityAlive() && list2 != null && list2.size() > 0) {
                    ItemsListEntity block = list2.get(0);
                    mNewTextView.setText(block.getBlockTitle());
                    mNewTextView.setVisibility(View.VISIBLE);
                    mNewProgress.setVisibility(View.GONE);
                    mMidMainPageListAdapter.swapData(block.getItems());
                }
            }

            @Override
            public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
                Log.e(TAG, "Can't get new data.", t);
            }
        });

        mPopularListView.setAdapter(mRightMainPageListAdapter);
        mVLService.getVideosList(AppFactory.getSolutionManager().getFreeID()).enqueue(new Callback<List<ItemsListEntity>>() {
            public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
                Log.d(TAG, "onCreate rightMainPageListAdapter is loaded");
                List<ItemsListEntity> list2 = response.body();
                if (isActivityAlive() && list2 != null && list2.size() > 0) {
                    ItemsListEntity block = list2.get(0);
                    mBestTextView.setText(block.getBlockTitle());
                    mBestTextView.setVisibility(View.VISIBLE);
                    mPopularProgress.setVisibility(View.GONE);
                    mRightMainPageListAdapter.swapData(block.getItems());
                }
            }

            public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
                Log.e(TAG, "Can't get free data.", t);
            }
        });
    }

    /**
     * Selects a row and decides what the preview shows: paid channels get the upsell poster,
     * parental ones the parental poster, and the rest load a stream. mChannelIsLoaded is cleared
     * first so a full-screen request made during the load is held until the stream is ready.
     */
    private void performChannelItemClick(int position) {
        Log.i(TAG, "Current position = " + mCurrentChannelPosition + " position " + position);
        mChannelIsLoaded = false;
        mCurrentChannelPosition = position;
        mChannelAdapter.setCurrentElement(mCurrentChannelPosition);
        mChannelsList.setItemChecked(position, true);
        ChannelVideoItemEntity item = (ChannelVideoItemEntity) mChannelAdapter
                .getItem(position);
        Log.i(TAG, item.toString());
        mCurrentItem = item;

        //if channel has no access
        if (!item.isFree()) {
            // Any running preview stops counting in the statistics, since the poster replaces it.
            mStatisticController.onPlayerStop();
            //create upsell banner
            createUpsellProtectBanner(item);
            if (mCurrentChannelTextView != null) mCurrentChannelTextView.setText(item.getTitle());
        } else if (item.isUnderParentalProtect()) {
            mStatisticController.onPlayerStop();
            //we need to create a parental protect banner in this case
            createTvPreviewParentalProtectBanner(item);
            if (mCurrentChannelTextView != null) mCurrentChannelTextView.setText(item.getTitle());

        } else {
            //if channel is free and not under parental protect
            loadChannelPreview(item.getId());
        }
    }

    /**
     * Shows the radio mini player when the intent carries a station; the preview is muted while
     * the radio plays and becomes audible when it is paused.
     */
    @Override
    protected void loadRadioInfo(Intent radioInfoIntent){
        Parcelable channelObject = radioInfoIntent.getParcelableExtra("param.radio.uri");
        if (channelObject != null) {
            mIsRadioPlaying = radioInfoIntent.getBooleanExtra("param.radio.state", false);
            String title = radioInfoIntent.getStringExtra("param.radio.name");
            mMiniPlayerLine.setVisibility(View.VISIBLE);
            mMiniPlayerRoot.setVisibility(View.VISIBLE);
            mMiniPlayerButton.setActivated(mIsRadioPlaying);
            mMiniPlayerText.setText(title);
            // The button's activated state mirrors the radio state set two lines above, so the
            // mute flag simply follows it.
            mIsMuted = mMiniPlayerButton != null && mMiniPlayerButton.isActivated();
            applyCurrentMuteState();
        }
    }

    /**
     * Opens the full-screen live player for mCurrentItem once the subscription check passes; if
     * the check fails, nothing happens and mAttemptToStartPlayer stays set.
     */
    private void startPreviewInFullScreen(){
        Log.d(TAG, "startPreviewInFullScreen() called with: ");
        if (!new SubscriptionManager().passSubscriptionCheck(MainActivity.this, mCurrentItem)) {
            return;
        }
        // Set before launching so the onStop this causes does not send a stop statistic for the
        // preview.
        mDontSendStopStat = true;
        if (mAccessIsGranted) {
            mChannelPlayerIsStarted = true;
            mPlayerLauncher.startPlayerActivityForLiveProgramWithLockedStatistic(MainActivity.this, EntitiesConverter.channelToTvProgram(mCurrentItem));
        } else {
            // Without a granted access, the parental manager is asked, and the player starts only
            // from its accessIsProvided callback.
            mParentalProtectManager.getAccessTo(mCurrentItem, MainActivity.this, new ParentalAccessCallback() {
                @Override
                public void accessIsProvided() {
                    mChannelPlayerIsStarted = true;
                    mPlayerLauncher.startPlayerActivityForLiveProgramWithLockedStatistic(MainActivity.this, EntitiesConverter.channelToTvProgram(mCurrentItem));
                }
            });
        }
        mAttemptToStartPlayer = false;
    }

    /**
     * Used for channels that need neither subscription nor parental access, so any poster left
     * over from the previous channel is taken off the preview.
     */
    private void loadChannelPreview(String id) {
        loadMedia(id);
        if (mUpselPosterIsAdded) {
            mVideoWrapper.removeView(mUpSellPosterView);
            mUpselPosterIsAdded = false;
        }
        if (mParentalPosterIsAdded) {
            mVideoWrapper.removeView(mParentalBannerView);
            mParentalPosterIsAdded = false;
        }
    }

    /**
     * Shows the upsell poster over the preview for a paid channel; the local video is paused
     * rather than removed, and tapping the poster runs the subscription check for that item.
     */
    private void createUpsellProtectBanner(final ChannelVideoItemEntity item) {
        if (mParentalPosterIsAdded) {
            mVideoWrapper.removeView(mParentalBannerView);
            mParentalPosterIsAdded = false;
        }
        if (!mUpselPosterIsAdded) {
            if (mVideoView != null)
                mVideoView.pause();
            // Attached only when missing, but the poster's messages and click target are refreshed
            // on every call, since the channel may have changed.
            mVideoWrapper.addView(mUpSellPosterView);
        }
        mUpsellPoster.setMessages(item.getSubscription(), ContentType.LiveTv);
        mUpselPosterIsAdded = true;
        mUpSellPosterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscriptionManager subscriptionManager = new SubscriptionManager();
                subscriptionManager.passSubscriptionCheck(MainActivity.this, item);
            }
        });
    }

    /**
     * Shows the parental poster and tears down the local video view so nothing plays behind it.
     * The unlock callback rebuilds the view, grants access, loads the stream and removes the
     * poster.
     */
    private void createTvPreviewParentalProtectBanner(MediaEntity item) {
        if (mUpselPosterIsAdded) {
            mVideoWrapper.removeView(mUpSellPosterView);
            mUpselPosterIsAdded = false;
        }
        if (!mParentalPosterIsAdded) {
            mVideoWrapper.addView(mParentalBannerView);
            // In cast mode the video view is kept, since nothing local is playing.
            if (mCurrentDestination == 0) {
                if (mVideoView != null) {
                    mVideoView.stop();
                    removeVideoView();
                }
            }
            mParentalPosterIsAdded = true;
        }
        mParentalPosterIsAdded = true;
        mAccessIsGranted = false;
        final MediaEntity media = item;
        final ParentalAccessCallback parentalCallback = new ParentalAccessCallback() {
            @Override
            public void accessIsProvided() {
                if (mCurrentDestination == 0) {
                    addVideoView();
                }
                mAccessIsGranted = true;
                mIsInitClick = false;
                loadMedia(media.getId());
                mVideoWrapper.removeView(mParentalBannerView);
                mParentalPosterIsAdded = false;
            }
        };

        // The lock icon inside the poster starts the parental access dialog for this media, so
        // access is requested only on an explicit tap.
        ImageView lockView = (ImageView) mParentalBannerView.findViewById(tv.utk.app.R.id.lock);
        lockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ParentalProtectManager().getAccessTo(media, MainActivity.this, parentalCallback);
            }
        });
    }

    /**
     * Inflated against the left panel only to get layout params, without being attached; it is
     * later added to mVideoWrapper over the preview.
     */
    private void createUpsellPosterView() {
        mUpSellPosterView = LayoutInflater.from(this).inflate(R.layout.tv_upsell_poster,
                mLeftPartRelativeLayout, false);
        RelativeLayout.LayoutParams params = getTvPreviewRelativeParams();
        mUpSellPosterView.setLayoutParams(params);
        UpSellPosterViewHolder upSellPosterViewHolder = new UpSellPosterViewHolder(mUpSellPosterView);
        mUpsellPoster = new UpSellPoster(upSellPosterViewHolder);
    }

    private void createParentalPosterView() {
        mParentalBannerView = LayoutInflater.from(this).inflate(R.layout.main_page_tv_parental_control,
                mVideoWrapper, false);
        RelativeLayout.LayoutParams params = getTvPreviewRelativeParams();
        mParentalBannerView.setLayoutParams(params);
        TvPreviewParentalProtectViewHolder parentalProtectViewHolder = new TvPreviewParentalProtectViewHolder(mParentalBannerView);
        mParentalBanner = new TvPreviewParentalProtect(parentalProtectViewHolder);
    }

    /**
     * Fetches the stream for a channel id. On success it sets the title, points the local video
     * view at the URL, copies stats and URL into mCurrentItem for casting and full screen, plays
     * if allowed and carries out a pending full-screen request.
     */
    private void loadMedia(String id) {
        mChannelsService.getMedia(id).enqueue(new Callback<MediaEntity>() {
            public void onResponse(Call<MediaEntity> call, Response<MediaEntity> response) {
                MediaEntity mediaEntity = response.body();

                Log.i(TAG, "Media entity is loaded mediaEntity " + mediaEntity + " mCurrentDestination " + mCurrentDestination);
                if (!isActivityAlive()) {
                    return;
                }

                if (mediaEntity == null) {
                    return;
                }

                if (mediaEntity.getTitle() != null) {
                    // Channels marked as own keep the list title; other channels show the title
                    // from the media response.
                    if (mCurrentItem.isOwnChannel()) {
                        mCurrentChannelTextView.setText(mCurrentItem.getTitle());
                    } else {
                        mCurrentChannelTextView.setText(mediaEntity.getTitle());
                    }
                }
                try {
                    if (!isActivityAlive()) {
                        return;
                    }

                    if (mediaEntity.getMediaUrl() != null) {
                        mChannelIsLoaded = true;
                        mStatisticController.onPlayerStop();
                        mStatisticController.setStatisticsEntity(mediaEntity.getStat());
                        if (mCurrentDestination == 0) {
                            // The view may have been removed by a parental poster or onPause, so
                            // it is rebuilt before the data source is set.
                            if (mVideoView == null) {
                                addVideoView();
                            }
                            mVideoView.setDataSource(MainActivity.this, mediaEntity.getMediaUrl());
                        }
                        mCurrentItem.setStat(mediaEntity.getStat());
                        mCurrentItem.setMediaUrlString(mediaEntity.getMediaUrlString());

                        // Playback starts only for free channels that are either unprotected or
                        // already unlocked.
                        if ((!mCurrentItem.isUnderParentalProtect() || mAccessIsGranted) && mCurrentItem.isFree()) {
                            playStream();
                        }
                        if (mAttemptToStartPlayer) {
                            startPreviewInFullScreen();
                        }
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Could not restore URI", e);
                    mCurrentChannelPosition = -1;
                    loadChannels();
                }
            }

            public void onFailure(Call<MediaEntity> call, Throwable t) {
                Log.e(TAG, "Can't get channel.", t);
            }
        });
    }

    /**
     * Attaches long-press floating-button menus to all four lists. It runs from onResume, after
     * mFloatingButtonsManager is created and the adapters are set, since it casts each list's
     * adapter to IAdapterForFloatingButtons.
     */
    public void setLongClickListeners() {
        boolean isLogged = ApiParamsHolder.getHolder().getAuthorizationStatus();
        ChannelItemLongClickListener channelItemLongClickListener = new ChannelItemLongClickListener((IAdapterForFloatingButtons) mChannelsList.getAdapter(),
                true, isLogged, isLogged, ContentType.Tv, mFloatingButtonsManager);
        channelItemLongClickListener.setPlayCallback(new FloatingButtonsLongClickListener.PlayCallback() {
            @Override
            public void onVideoPlay() {
                // Choosing play on a channel other than the current one opens the default player
                // through the floating buttons manager; choosing it on the current channel opens
                // the preview in full screen, waiting for the stream when it is not loaded.
                if (!mFloatingButtonsManager.getLongPressedListItem().getId().equals(mCurrentItem.getId())) {
                    Log.d(TAG, "onVideoPlay() called with: 1");
                    mChannelPlayerIsStarted = false;
                    mFloatingButtonsManager.startDefaultPlayer();
                } else {
                    Log.d(TAG, "onVideoPlay() called with: 2");
                    mAttemptToStartPlayer = true;
                    if (mChannelIsLoaded) {
                        startPreviewInFullScreen();
                    }
                }
            }
        });
        mChannelsList.setOnItemLongClickListener(channelItemLongClickListener);
        // The recommended row gets no chromecast or library buttons, only a favourite button for
        // logged-in users.
        mRecomendedListView.setOnItemLongClickListener(new FloatingButtonsLongClickListener(
                (IAdapterForFloatingButtons) mRecomendedListView.getAdapter(), false, isLogged, false, mFloatingButtonsManager));
        mNewListView.setOnItemLongClickListener(new FloatingButtonsLongClickListener(
                (IAdapterForFloatingButtons) mNewListView.getAdapter(), true, isLogged, isLogged, ContentType.Movie, mFloatingButtonsManager));
        mPopularListView.setOnItemLongClickListener(new FloatingButtonsLongClickListener(
                (IAdapterForFloatingButtons) mPopularListView.getAdapter(), true, isLogged, isLogged, ContentType.Movie, mFloatingButtonsManager));
    }

    @Override
    public FloatingButtonsManager getFloatingButtonsManager() {
        return mFloatingButtonsManager;
    }

    /**
     * Unmuting also asks for audio focus, so the focus listener can mute the preview again if
     * another app takes it.
     */
    private void switchMute() {
        if (mIsMuted) {
            unmuteVideo();
            mAudioManager.requestAudioFocus(
                    mOnAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        } else {
            muteVideo();
        }
    }

    /**
     * Pushes the mute flag to the video view, if there is one, and to the button icon without
     * changing the flag; it is used after resume or radio updates.
     */
    private void applyCurrentMuteState() {
        if (mIsMuted) {
            if (mVideoView != null) {
                mVideoView.mute();
            }
            mMuteButton.setImageResource(R.drawable.mute);
        } else {
            if (mVideoView != null) {
                mVideoView.unMute();
            }
            mMuteButton.setImageResource(R.drawable.mute_off);
        }
    }

    /**
     * Returns true only when the preview was unmuted and has now been muted; a second call does
     * nothing and returns false.
     */
    public boolean muteVideo() {
        if (!mIsMuted) {
            if (mVideoView != null) {
                mVideoView.mute();
            }
            mMuteButton.setImageResource(R.drawable.mute);
            mIsMuted = true;
            return true;
        }
        return false;
    }

    public void unmuteVideo() {
        // Sends a broadcast asking the radio to pause, so the radio and the preview are not both
        // audible.
        sendBroadcast(new Intent("Oll.Radio.Remote.Views.Broadcast.Pauseutk"));
        if (mVideoView != null) {
            mVideoView.unMute();
        }
        if (mMuteButton != null) {
            mMuteButton.setImageResource(R.drawable.mute_off);
        }
        mIsMuted = false;
    }

    /**
     * Called when a cast session connects: local playback is stopped, the video view is removed
     * and the location switches to 1. If the receiver already plays or buffers, nothing is
     * reloaded; otherwise a free current channel is cast from its URL or loaded first.
     */
    @Override
    protected void castIsConnected(CastSession castSession) {
        Log.d(TAG, "castIsConnected: ");
        mMiniPlayerState = 3;
        mVideoProgress.setVisibility(View.GONE);
        if (mVideoView != null) {
            mVideoView.stop();
        }
        removeVideoView();
        this.mCastSession = castSession;
        updatePlaybackLocation(1);
        if (mCastIconsPresenter != null && mCastSession != null && mCastSession.getCastDevice() != null) {
            mCastIconsPresenter.setDeviceName(mCastSession.getCastDevice().getFriendlyName());
            mCastIconsPresenter.changeCastIconsVisibility(true);
        }
        if (isPlayingRemotely()) return;
        // Protected channels are not sent to the receiver automatically.
        if (mCurrentItem != null && mCurrentItem.isUnderParentalProtect()) return;
        if (mCurrentItem != null && mCurrentItem.getMediaUrl() != null) {
            playStream();
        } else if (mCurrentItem != null) {
            loadMedia(mCurrentItem.getId());
        }
    }

    /**
     * Returns the preview to the local player and reloads the current channel's stream, since the
     * video view was removed while casting.
     */
    @Override
    protected void castIsDisconnected(Context context) {
        Log.d(TAG, "castIsDisconnected: ");
        updateMiniPlayer(true);
        mMiniPlayerState = 3;
        if (mCurrentItem != null) {
            loadMedia(mCurrentItem.getId());
        }
    }

    /**
     * Does anything only when told the receiver is idle: statistics stop, the location returns to
     * local and the video view is created with its progress bar, which addVideoView ensures
     * exists.
     */
    public void updateMiniPlayer(boolean stateIdle) {
        if (stateIdle) {
            mVideoProgress.setVisibility(View.VISIBLE);
            mStatisticController.onPlayerStop();
            updatePlaybackLocation(0);
            addVideoView();
            mVideoView.setProgressView(mVideoProgress);

            if (mCastIconsPresenter != null) {
                mCastIconsPresenter.changeCastIconsVisibility(false);
            }
        }
    }

    /**
     * A connected receiver counts as busy only while playing or buffering; paused or idle
     * receivers let castIsConnected start the current channel.
     */
    private boolean isPlayingRemotely() {
        return getRemoteClient() != null && (
                getRemoteClient().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING
                        ||
                        getRemoteClient().getPlayerState() == MediaStatus.PLAYER_STATE_BUFFERING);
    }


    /**
     * Undoes onResume in reverse: the radio receiver is unregistered, audio focus is given up, the
     * banner is unsubscribed, the local video stops, an open floating menu is hidden and the video
     * view is removed so onResume builds a new one.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(radioStateMuteBroadCastReceiver);
        mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        if (bannerManager != null) {
            bannerManager.unsubscribe();
        }
        if (mCurrentDestination == 0 && mVideoView != null) {
            mVideoView.stop();
        }
        if (mFloatingButtonsManager != null) {
            if (mFloatingButtonsManager.getPopupWindow() != null && mFloatingButtonsManager.getPopupWindow().isShowing()) {
                mFloatingButtonsManager.hideMenu(false);
            }
        }
        removeVideoView();
        Log.d(TAG, "onPause");
    }

    /**
     * After this mVideoView is null, which is why callers check for null before using it.
     */
    private void removeVideoView() {
        mFrameVideoLayout.removeView(mVideoView);
        mVideoView = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isFirstAuthorization = intent.getBooleanExtra("extra_first_auth", false);

        if (isFirstAuthorization) {
            long trialDurationInSeconds = BannerManager.Companion.getTrialDurationInSeconds();
            if (trialDurationInSeconds > 0) {
                CongratulationDialog congratulationDialog =
                        CongratulationDialog.createCongratulationDialog(this, BannerManager.Companion.getTrialDuration(true));
                congratulationDialog.show();
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onResume() {
        super.onResume();

        // The trial banner is created once and resubscribed on each resume, but not while search
        // is showing.
        if (AppFactory.getFeatureManager().trialBannerEnabled()
                && !isSearchShowing) {
            if (bannerManager == null) {
                bannerManager = new BannerManager(this, (ViewGroup) findViewById(android.R.id.content));
            }
            bannerManager.subscribe();
        }

        registerReceiver(radioStateMuteBroadCastReceiver, new IntentFilter("radio.state.changed.broadcastutk"));
        // Focus is requested on each resume and given up in onPause; switchMute and addVideoView
        // request it again later.
        mAudioManager.requestAudioFocus(
                mOnAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        Log.d(TAG, "onResume");
        // Each resume lets the next channel selection run even for the same position, since the
        // stream stopped in onPause.
        mIsInitClick = true;
        mDontSendStopStat = false;
        mParentalProtectManager = new ParentalProtectManager();
        mPlayerLauncher = new PlayerLauncher();
        // Player launcher, parental manager and floating buttons manager are recreated on each
        // resume, and setLongClickListeners must follow so the listeners use the new manager.
        mFloatingButtonsManager = new FloatingButtonsManager(this, mRoot, mPlayerLauncher);

        setLongClickListeners();
        addVideoView();
        mSlideMenu.setItemChecked(AppFactory.getFeatureManager().getMainTabletMenuPosition(), true);

        // With an active cast session, the session is adopted, the base listener is told, and the
        // channel now cast is found by id so the list and title match the receiver. Without one,
        // the preview returns to local playback.
        if (AppFactory.getFeatureManager().chromeCastEnable() && mCastContext != null) {
            if (mCastContext.getSessionManager()
                    .getCurrentCastSession() != null &&
                    mCastContext.getSessionManager()
                            .getCurrentCastSession()
                            .isConnected()) {
                this.mCastSession = mCastContext.getSessionManager().getCurrentCastSession();

                if (mCastConnectionListener != null) {
                    mCastConnectionListener.onApplicationConnected(mCastContext.getSessionManager().getCurrentCastSession());
                }

                mCastingId = CastState.getInstance().getCastingId();

                if (mAllChannels != null) {
                    int currentPosition = 0;
                    // The first channel is the fallback when no casting id is stored or no channel
                    // matches it; the stored id is cleared once used.
                    if (!"".equals(mCastingId)) {
                        for (int i = 0; i < mAllChannels.size(); i++) {
                            if (mAllChannels.get(i).getId().equals(mCastingId)) {
                                currentPosition = i;
                                break;
                            }
                        }
                    }
                    mCurrentChannelPosition = currentPosition;
                    mCurrentItem = mAllChannels.get(mCurrentChannelPosition);
                    mCurrentChannelTextView.setText(mAllChannels.get(currentPosition).getTitle());
                    mChannelsList.setItemChecked(currentPosition, true);
                    mCastingId = "";
                }
            } else {
                updateMiniPlayer(true);
            }
        }

        // After coming back from the full-screen player, the preview restarts from the URL already
        // stored on mCurrentItem; the 500 ms delay gives the new video view time before the data
        // source is set.
        if (mChannelPlayerIsStarted && mCurrentDestination == 0) {
            mChannelPlayerIsStarted = false;
            mIsInitClick = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!isActivityAlive()) {
                            return;
                        }

                        if (mVideoView != null) {
                            mVideoView.setProgressView(mVideoProgress);
                            mVideoView.setDataSource(MainActivity.this, mCurrentItem.getMediaUrl());
                        }
                        if (mCurrentDestination == 0) {
                            if (mVideoView != null) {
                                mVideoView.play();
                            }
                            mStatisticController.onPlay();
                        }

                    } catch (IOException e) {
                        Log.e(TAG, "onResume: ", e);
                    }

                }
            }, 500);
        } else {
            // On any other resume, channels are reloaded, and loadChannels reselects the current
            // channel.
            loadChannels();
        }

        applyCurrentMuteState();
        mLeftMainPageListAdapter.notifyDataSetChanged();
        mMidMainPageListAdapter.notifyDataSetChanged();
        mRightMainPageListAdapter.notifyDataSetChanged();

        // Completes a subscription change that arrived while the activity was not alive, showing
        // the spinners again and reloading every list.
        if (isSubscriptionUpdated) {
            isSubscriptionUpdated = false;
            mChannelProgress.setVisibility(View.VISIBLE);
            mNewProgress.setVisibility(View.VISIBLE);
            mPopularProgress.setVisibility(View.VISIBLE);
            mRecommendProgress.setVisibility(View.VISIBLE);
            loadData();
            loadChannels();
            mIsInitClick = true;
        }
    }

    /**
     * Creates the video view only when none exists, filling the frame; audio focus is requested
     * only if the new view is not muted.
     */
    private void addVideoView() {
        if (mVideoView == null) {
            mVideoView = new TextureVideoView(this);
            ViewGroup.LayoutParams videoViewLayoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mVideoView.setLayoutParams(videoViewLayoutParams);
            mFrameVideoLayout.addView(mVideoView);


            if (!mVideoView.isMuted())
                mAudioManager.requestAudioFocus(
                        mOnAudioFocusChangeListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Starts the loaded stream either on the local view or, in cast mode, on the receiver; the
     * local branch applies the mute flag first, since a new view may start audible.
     */
    private void playStream() {
        Log.d(TAG, "playStream() called");
        if (mCurrentItem == null) return;
        mMiniPlayerState = 0;
        mStatisticController.onPlay();
        if (mCurrentDestination == 0) {
            Log.d(TAG, "playStream: play local");
            if (mIsMuted && !mVideoView.isMuted())
                mVideoView.mute();
            mVideoView.play();
            if (mIsInitClick) {
                mIsInitClick = false;
            }
        } else {
            // The first play after resume in cast mode is skipped, so a channel already on the
            // receiver is not loaded again.
            if (!mIsInitClick) {
                Log.d(TAG, "playStream: play remote");
                playRemoteVideo();
            } else {
                mIsInitClick = false;
            }
        }
    }

    /**
     * Sends the current channel to the receiver with autoplay; when the result arrives, or after 3
     * seconds, CastState records the main screen as the cast source and the channel id, which
     * onResume and loadChannels read back.
     */
    private void playRemoteVideo() {
        if (!isActivityAlive()) {
            return;
        }

        Log.d(TAG, "playRemoteVideo() called");
        RemoteMediaClient remoteMediaClient = getRemoteClient();
        Log.d(TAG, "playRemoteVideo: remoteMediaClient " + remoteMediaClient);
        if (remoteMediaClient != null) {
            remoteMediaClient.load(
                    buildMediaInfo(), true).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                @Override
                public void onResult(@NonNull RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                    Log.d(TAG, "onResult() called with: mediaChannelResult = [" + mediaChannelResult + "]");
                    CastState.getInstance().setCastContent(Constants.MAIN_SCREEN_PLAYER_CAST);
                    CastState.getInstance().setCastingId(mCurrentItem.getId());
                }
            }, 3, TimeUnit.SECONDS);
        }
    }

    /**
     * Describes the current channel for the receiver as a live HLS stream with its poster and
     * title. The subtitle is the current programme name, or the first upcoming show's name when
     * that is null and shows exist.
     */
    private MediaInfo buildMediaInfo() {
        Log.d(TAG, "buildMediaInfo: " + mCurrentItem.toString());
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        if (mCurrentItem.getImagePath() != null) {
            movieMetadata.addImage(new WebImage(Uri.parse(mCurrentItem.getImagePath())));
        }
        movieMetadata.putString(MediaMetadata.KEY_TITLE, mCurrentItem.getTitle());
        if (mCurrentItem.getName() == null && !mCurrentItem.getNextShows().isEmpty()) {
            movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, mCurrentItem.getNextShows().get(0).getName());
        } else {
            movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, mCurrentItem.getName());
        }

        return new MediaInfo.Builder(
                mCurrentItem.getMediaUrlString())
                .setContentType("application/x-mpegURL")
                .setMetadata(movieMetadata)
                .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .build();
    }

    /**
     * Null unless a cast session exists and is connected.
     */
    private RemoteMediaClient getRemoteClient() {
        return (mCastSession != null && mCastSession.isConnected()) ? mCastSession.getRemoteMediaClient() : null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The stop statistic is skipped when the full-screen player was just launched from the
        // preview.
        if (mStatisticController != null && !mDontSendStopStat) {
            mStatisticController.onPlayerStop();
            mDontSendStopStat = false;
        }
        Log.d(TAG, "onStop");
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mStatisticController != null) {
            mStatisticController.onPlay();
        }
        Log.d(TAG, "onStart");
    }

    /**
     * Fetches all channels, uses the first block, and reselects the row matching the casting id.
     * It also fills the app-wide map from channel number to list index, refreshes the adapter and
     * selects through onClickCheckedChannel.
     */
    public void loadChannels() {
        mChannelsService.getAllChannels("0").enqueue(new Callback<List<ItemsListEntity>>() {
            @Override
            public void onResponse(Call<List<ItemsListEntity>> call,
                                   Response<List<ItemsListEntity>> response) {
                List<ItemsListEntity> list = response.body();
                if (!isActivityAlive()) {
                    return;
                }

                if (mChannelProgress != null) {
                    mChannelProgress.setVisibility(View.GONE);
                }

                // The progress view is attached even when the list is empty, so the spinner is
                // managed by the video view.
                if (mCurrentDestination == 0 && mVideoView != null) {
                    mVideoView.setProgressView(mVideoProgress);
                }

                if(list == null || list.size() == 0) {
                    return;
                }

                mAllChannels = list.get(0).getItems();

                if (!StringUtils.nullOrEmpty(mCastingId)) {
                    for (int i = 0; i< mAllChannels.size(); i++) {
                        if (mCastingId.equals(mAllChannels.get(i).getId())) {
                            mCurrentChannelPosition = i;
                            break;
                        }
                    }
                }
                // Position 0 is turned into -1, so onClickCheckedChannel picks the first free
                // channel; for example, a cast channel at index 5 is kept, but one at index 0
                // becomes the first free channel.
                if (mCurrentChannelPosition != 0) Log.d(TAG, "Restore channel #:" + mCurrentChannelPosition);
                else mCurrentChannelPosition = -1;

                for (int i = 0; i <= mAllChannels.size() - 1; i++) {
                    OllTvApplication.channelsMap.put(mAllChannels.get(i).getChannelNumber(), i);
                }

                mChannelAdapter.swapData(mAllChannels);
                onClickCheckedChannel();
                // The rating dialog check runs after every successful channel load when the
                // feature is on; AppRater decides whether to show it.
                if (AppFactory.getFeatureManager().needToShowRateDialog()) new AppRater(MainActivity.this).showPopupIfNeeded();
            }

            @Override
            public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
                Log.e(TAG, "Can't get channels list " + t.getMessage());
            }
        });
    }

    @Override
    protected void setMiniPlayerListener() {
        // Every tap sends the same play or pause broadcast to the radio; when the radio is not
        // playing, the preview is muted first so only one plays.
        mMiniPlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsRadioPlaying) {
                    mMiniPlayerButton.setActivated(false);
                    sendBroadcast(new Intent("Oll.Radio.Remote.Views.Broadcast.PlayPauseutk"));
                } else {
                    mMiniPlayerButton.setActivated(true);
                    if (!mIsMuted) {
                        muteVideo();
                    }
                    sendBroadcast(new Intent("Oll.Radio.Remote.Views.Broadcast.PlayPauseutk"));
                }
            }
        });
    }

    /**
     * An open floating menu consumes the touch that closes it; then the gesture detector sees
     * every touch. Its handlers return false, so taps still reach the views below.
     */
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        if (mFloatingButtonsManager != null) {
            boolean closed = mFloatingButtonsManager.dispatchTouchEvent(ev);
            if (closed) {
                return true;
            }
        }

        boolean doubleTapDispatched = mGestureDetector.onTouchEvent(ev);

        if (doubleTapDispatched) {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Makes sure a channel is selected after the list loads: with no position, the first free
     * channel is used; with the same position, it is reselected only on the first click after
     * resume.
     */
    public void onClickCheckedChannel() {
        mTimeOfLastClickOnChannelItem = 0;
        int position = mCurrentChannelPosition;
        if (position == -1) {
            position = getFirstFreeChannel();
        }
        if ((mCurrentChannelPosition != position) || mIsInitClick) {
            performChannelItemClick(position);
        }
        mChannelAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the index of the first free channel, or 0 when none is free, which then shows the
     * upsell poster for channel 0.
     */
    private int getFirstFreeChannel() {
        for (int i = 0; i < mAllChannels.size(); i++) {
            if (mAllChannels.get(i).isFree()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Makes a poster cover the video frame exactly by aligning all four edges to
     * mFrameVideoLayout, so it must be called after the views are bound.
     */
    public RelativeLayout.LayoutParams getTvPreviewRelativeParams() {
        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        params.addRule(RelativeLayout.ALIGN_LEFT, mFrameVideoLayout.getId());
        params.addRule(RelativeLayout.ALIGN_RIGHT, mFrameVideoLayout.getId());
        params.addRule(RelativeLayout.ALIGN_TOP, mFrameVideoLayout.getId());
        params.addRule(RelativeLayout.ALIGN_BOTTOM, mFrameVideoLayout.getId());
        return params;
    }

    @Override
    public void updatePlaybackLocation(int location) {
        // Values are 0 for local playback and 1 for the cast receiver, as passed by
        // castIsConnected and updateMiniPlayer.
        mCurrentDestination = location;
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        // The preview stops counting on destroy; the row adapters and this activity leave the
        // event bus, and the cast icon presenter is released.
        if (mStatisticController != null) {
            mStatisticController.onPlayerStop();
        }
        mLeftMainPageListAdapter.unregisterFromBusEvents();
        mMidMainPageListAdapter.unregisterFromBusEvents();
        mRightMainPageListAdapter.unregisterFromBusEvents();

        BusWrapper.INSTANCE.unregister(this);
        mCastIconsPresenter.onDestroy();
    }

    @Subscribe
    public void onUpdatePreviewState(ParentalStatusChangeEvent parentalEvent) {
        // When the event's id matches the current channel, the current row is selected again so
        // the preview picks the poster or stream for the new parental state.
        if (mLongClickedChannelPosition != -1
                && mAllChannels.get(mCurrentChannelPosition).getId().equals(parentalEvent.getId())) {
            performChannelItemClick(mCurrentChannelPosition);
        }
    }

    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent event) {
        // An inactive activity only records the change; onResume does the reload.
        if (!isActivityAlive()) {
            isSubscriptionUpdated = true;
            return;
        }
        mChannelProgress.setVisibility(View.VISIBLE);
        mNewProgress.setVisibility(View.VISIBLE);
        mPopularProgress.setVisibility(View.VISIBLE);
        mRecommendProgress.setVisibility(View.VISIBLE);
        loadData();
        // Set before loadChannels so the current channel is reselected and its preview reloaded
        // with the new access rights.
        mIsInitClick = true;
        loadChannels();
    }

    @Subscribe
    public void onTaskRemoved(TaskIsRemovedEvent event) {
        Log.d(TAG, "onTaskRemoved() called with: event = [" + event + "]");
        // Sends a final stop statistic when the app task is removed, since onStop may not run
        // then.
        if (mStatisticController != null) {
            mStatisticController.onPlayerStop();
        }
    }

    @Override
    public SlidingMenu getSlidingMenu() {
        return null;
    }

    /**
     * The preview always reports a live stream at position 0, and the exit statistic flag is
     * ignored and always read as false.
     */
    @Override
    public boolean isLiveStream() {
        return true;
    }

    @Override
    public boolean isOwnTv() {
        return false;
    }

    @Override
    public long getCurrentPositionInSeconds() {
        return 0;
    }

    @Override
    public void setDoNotWriteExitStat(boolean doNotWrite) {

    }

    @Override
    public boolean doNotWriteExitStat() {
        return false;
    }

    @Override
    public void onFullscreenStateChanged(boolean isFullscreen) {
        // While an embedded player is full screen the banner stops updating and its mini banner is
        // hidden; both come back when full screen ends.
        if (bannerManager != null) {
            if (isFullscreen) {
                bannerManager.unsubscribe();
                bannerManager.toggleMiniBannerVisibility(false);
            } else {
                bannerManager.toggleMiniBannerVisibility(true);
                bannerManager.subscribe();
            }
        }
    }

    /**
     * Records which channel row was long-pressed before showing the usual floating menu;
     * onUpdatePreviewState checks this position.
     */
    private class ChannelItemLongClickListener extends FloatingButtonsLongClickListener {
        public ChannelItemLongClickListener(IAdapterForFloatingButtons adapter, boolean hasChromecast, boolean isShowAddToFavorive, boolean isShowAddToLibrary, ContentType contentType, FloatingButtonsManager floatingButtonsManager) {
            super(adapter, hasChromecast, isShowAddToFavorive, isShowAddToLibrary, contentType, floatingButtonsManager);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            mLongClickedChannelPosition = position;
            return super.onItemLongClick(parent, view, position, id);
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * A single tap inside the preview of a paid channel, but not on the mute button, opens the
         * upsell flow when tariffs or in-app subscriptions are enabled; subscription details are
         * passed only when a subscription id exists.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.d(TAG, "onSingleTapConfirmed: ");
            int tappedX = (int) e.getX();
            int tappedY = (int) e.getY();

            if ((AppFactory.getFeatureManager().hasTariffsInfo() || AppFactory.getFeatureManager().hasInappSubs())
                    && (mVideoView != null) && (mCurrentItem != null) && (!mCurrentItem.isFree())
                    && TouchUtils.touchIsInsideOfView(mVideoView, tappedX, tappedY)
                    && !TouchUtils.touchIsInsideOfView(mMuteButton, tappedX, tappedY)) {
                if (mCurrentItem != null && mCurrentItem.getSubscription() != null
                        && mCurrentItem.getSubscription().getSubsID() != null) {
                    AppFactory.getSolutionManager().onUpsellBunnerClicked(MainActivity.this, mCurrentItem.getSubscription());
                } else {
                    AppFactory.getSolutionManager().onUpsellBunnerClicked(MainActivity.this, null);
                }
            }

            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            int tappedX = (int) e.getX();
            int tappedY = (int) e.getY();

            if (mVideoView != null && TouchUtils.touchIsInsideOfView(mVideoView, tappedX, tappedY) &&
                    !TouchUtils.touchIsInsideOfView(mMuteButton, tappedX, tappedY)) {
                mAttemptToStartPlayer = true;
                if (mChannelIsLoaded) {
                    startPreviewInFullScreen();
                }
            }

            Log.d("Double Tap", "Tapped at: (" + tappedX + "," + tappedY + ")");
            return false;
        }
    }

    /**
     * Opens a library item's card screen after the parental check, logging the row's media type to
     * analytics when it is enabled.
     */
    private class VideoLibListener implements AdapterView.OnItemClickListener {
        private final String mediaType;

        public VideoLibListener(String mediaType) {
            this.mediaType = mediaType;
        }

        @Override
        public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
            ChannelVideoItemEntity entity = (ChannelVideoItemEntity) parent.getItemAtPosition(position);
            Log.d(TAG, "itemClick: position = " + position + ", id = " + id);
            ParentalAccessCallback callback = new ParentalAccessCallback() {
                @Override
                public void accessIsProvided() {
                    AnalyticsEventLogger eventLogger = AnalyticsEventLogger.getInstance();
                    if (eventLogger.isAnalyticsEnabled()) {
                        eventLogger.vodViewedById(mediaType);
                    }
                    // The item is looked up again by position when access is granted, after the
                    // parental dialog has finished.
                    ChannelVideoItemEntity element = (ChannelVideoItemEntity) parent.getItemAtPosition(position);
                    Intent i = new Intent(MainActivity.this, VideoLibraryCardActivity.class);
                    i.putExtra("ID", element.getId());

                    MainActivity.this.startActivity(i);

                }
            };

            SocialButtonsController.checkIfUnderParentalControl(entity, MainActivity.this, callback);

        }
    }
}
