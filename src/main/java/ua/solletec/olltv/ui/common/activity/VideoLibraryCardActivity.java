/*
 * Shows the detail card for one video item whose id comes from the launching intent. onResume
 * starts two parallel requests, one for the card and one for its media details, and whichever
 * returns second merges the details into the shared mMovie and wires the play action. The card
 * response then fills in the text fields, posters, blurred background, age badge, buy block,
 * countdown timer, season and episode lists and the recommendation list. Tablets open episodes
 * through side lists whose widths are animated, while phones hand off to a picker activity and
 * read its result. Every request is kept in networkCalls and cancelled in onDestroy, and bus
 * events keep the favourite, parental and subscription state current.
 */
package ua.solletec.olltv.ui.common.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ApiUtils;
import ua.solletec.olltv.datalayer.MoviesService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.VideoLibraryService;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.MediaEntityDetails;
import ua.solletec.olltv.entities.MenuListEntity;
import ua.solletec.olltv.entities.Movie;
import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.entities.series.Episode;
import ua.solletec.olltv.entities.series.Season;
import ua.solletec.olltv.entities.series.SeriesInfo;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.event.fabric.SubscriptionPurchaseEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.adapters.MainPageListAdapter;
import ua.solletec.olltv.ui.common.adapters.MainPagePosterListAdapter;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.phone.activity.GenreSelectionActivity;
import ua.solletec.olltv.ui.phone.adapters.VLCardPosterGridAdapter;
import ua.solletec.olltv.ui.tablet.activity.ActivityWithMenu;
import ua.solletec.olltv.ui.tablet.adapters.videocard.VideoCardPostersAdapter;
import ua.solletec.olltv.ui.tablet.adapters.videocard.VideoCardSeriesAdapter;
import ua.solletec.olltv.utils.BannerManager;
import ua.solletec.olltv.utils.DateUtils;
import ua.solletec.olltv.utils.FloatingButtonsManager;
import ua.solletec.olltv.utils.ImageUtils;
import ua.solletec.olltv.utils.LanguageController;
import ua.solletec.olltv.utils.LanguageUtils;
import ua.solletec.olltv.utils.SocialButtonsController;
import ua.solletec.olltv.utils.StringUtils;
import ua.solletec.olltv.utils.UpsellUtils;

/**
 * Acts as a FloatingButtonsContainer by exposing its search frame, root view and floating-buttons
 * manager. Views marked Nullable may be absent from whichever layout onCreate inflates, so code
 * that touches them checks for null or runs only on the device type whose layout has them.
 */
public class VideoLibraryCardActivity extends ActivityWithMenu implements FloatingButtonsContainer {
    private static final String TAG = VideoLibraryCardActivity.class.getSimpleName();
    /**
     * Bundle keys under which onSaveInstanceState stores the loaded movie and its series data, and
     * under which onRestoreInstanceState reads them back.
     */
    private static final String MOVIE = "MOVIE";
    private static final String SERIES_INFO = "SERIES_INFO";
    @BindView(R.id.actors)
    TextView mActors;
    @BindView(R.id.actors_value)
    TextView mActorsValue;
    @Nullable
    @BindView(R.id.age)
    ImageView mAge;
    @BindView(R.id.background)
    protected ImageView mBackground;
    @Nullable
    @BindView(R.id.best_list)
    ListView mBestView;
    @Nullable
    @BindView(R.id.best_text_view)
    TextView mBestTextView;
    @Nullable
    @BindView(R.id.first_sublist)
    ListView mFirstSubList;
    @Nullable
    @BindView(R.id.card_posters)
    RecyclerView mCardPostersRecyclerView;
    @BindView(R.id.card_description)
    TextView mCardDescription;
    @Nullable
    @BindView(R.id.card_posters_view)
    protected GridView mCardPostersGridView;
    @Nullable
    @BindView(R.id.country)
    TextView mCountry;
    @Nullable
    @BindView(R.id.country_value)
    TextView mCountryValue;
    @Nullable
    @BindView(R.id.genre)
    TextView mGenre;
    @Nullable
    @BindView(R.id.genre_value)
    TextView mGenreValue;
    @BindView(R.id.directors)
    TextView mDirector;
    @BindView(R.id.director_value)
    TextView mDirectorValue;
    @BindView(R.id.film_name)
    TextView mFilmName;
    @BindView(R.id.film_name_original)
    TextView mFilmNameOriginal;
    @BindView(R.id.grey_background)
    ImageView mGreyBackground;
    @BindView(R.id.lock_img)
    protected ImageView lockImg;
    @BindView(R.id.cardProgress)
    ProgressBar mCardProgress;
    /**
     * Starts the player for a movie, a serial or a trailer. onResume recreates it if it is null.
     */
    protected PlayerLauncher mPlayerLauncher;
    @Nullable
    @BindView(R.id.mini_player_button)
    ImageView mMiniPlayerButton;
    @Nullable
    @BindView(R.id.player_root)
    View mMiniPlayerRoot;
    @Nullable
    @BindView(R.id.mini_player_text)
    TextView mMiniPlayerText;
    @Nullable
    @BindView(R.id.horizontal_line)
    View mMiniPlayerLine;
    @Nullable
    @BindView(R.id.quality)
    TextView mQuality;
    @Nullable
    @BindView(R.id.quality_text)
    TextView mQualityText;
    @Nullable
    @BindView(R.id.sound)
    TextView mSound;
    @Nullable
    @BindView(R.id.sound_text)
    TextView mSoundText;
    @Nullable
    @BindView(R.id.subs)
    TextView mSubs;
    @Nullable
    @BindView(R.id.subs_text)
    TextView mSubsText;
    @Nullable
    @BindView(R.id.poster_trolley)
    ImageView mPosterTrolley;
    @Nullable
    @BindView(R.id.listProgress)
    ProgressBar mListProgress;
    @BindView(R.id.poster)
    protected ImageView mPoster;
    @Nullable
    @BindView(R.id.play_icon)
    protected ImageView mPlayIcon;
    @BindView(R.id.relative_root)
    RelativeLayout mRelativeRoot;
    @BindView(R.id.root_view)
    View mRoot;
    @BindView(R.id.series)
    protected Button mSeriesButton;
    @BindView(R.id.share_img)
    protected ImageView shareImg;
    @BindView(R.id.favorite_img)
    protected ImageView favoriteImg;
    @BindView(R.id.trailer)
    Button mTrailer;
    @Nullable
    @BindView(R.id.watch)
    Button mWatch;
    @Nullable
    @BindView(R.id.search_content_frame)
    FrameLayout mFragmentRoot;
    @Nullable
    @BindView(R.id.year)
    TextView mYear;
    @Nullable
    @BindView(R.id.year_value)
    TextView mYearValue;
    @Nullable
    @BindView(R.id.drawer_layout)
    protected DrawerLayout mDrawerLayout;
    @Nullable
    @BindView(R.id.second_sublist)
    ListView mSecondSublist;
    @BindView(tv.utk.app.R.id.toolbar)
    Toolbar mToolbar;
    @Nullable
    @BindView(R.id.list_slidermenu)
    protected ListView mSlideMenu;
    @Nullable
    @BindView(R.id.upsell_layout) RelativeLayout mUpsellView;
    @Nullable
    @BindView(R.id.tv_genre_with_date) TextView tvGenreWithDate;
    @Nullable
    @BindView(R.id.ivTRLabel) ImageView ivTRLabel;
    @Nullable
    @BindView(R.id.tvCopyright) TextView tvCopyright;
    @Nullable
    @BindView(R.id.settings_layout)
    LinearLayout mSettingsLayout;
    @Nullable
    @BindView(R.id.rlBuyTab)
    RelativeLayout rlBuyTab;
    @Nullable
    @BindView(R.id.btnBuy)
    TextView btnBuy;
    @Nullable
    @BindView(R.id.tvBuyText)
    TextView tvBuyText;
    @Nullable
    @BindView(R.id.tvPriceTab)
    TextView tvPriceTab;
    @Nullable
    @BindView(R.id.tvTime)
    TextView tvTime;
    @Nullable
    @BindView(R.id.tvTimeTitle)
    TextView tvTimeTitle;
    /**
     * Card model filled by the getMovieCard response. Most load methods read it without a null
     * check, so they may run only after that response has arrived.
     */
    protected VideoLibraryService mVLService;
    protected MoviesService mMoviesService;
    protected Movie mMovie;
    protected SeriesInfo mSeriesInfo;
    /**
     * Holds the details response until the card response arrives. It is merged into mMovie by
     * whichever of the two callbacks finishes last.
     */
    private MediaEntityDetails mMovieDetails;
    private List<Season> seasonList;
    private String[] seasonValues;
    private List<Episode> episodeList;
    private String[] episodesValues;
    /**
     * Poster URLs for the phone grid. The same list is passed to the slide pager when a poster is
     * tapped.
     */
    private ArrayList<String> posters;
    /**
     * Height of one tablet poster, derived by PosterLoader from the measured recycler width and
     * the first image's width-to-height ratio.
     */
    private double posterHeight;
    private VideoCardPostersAdapter postersAdapter;
    /**
     * Set by PosterLoader once postersAdapter and posterHeight exist. Only then may loadPosters
     * run on a tablet.
     */
    private boolean mPostersGridSizeCalculated;
    MainPageListAdapter mBestListAdapter;
    /**
     * Items of the recommendation list in adapter order. The long-click listener indexes into it
     * by row position.
     */
    private List<ChannelVideoItemEntity> mBestVideos;
    private BannerManager bannerManager;
    /**
     * Chooses which side list shows episodes. With seasons, the first list holds seasons and the
     * second holds episodes; without seasons, the first list holds episodes.
     */
    private boolean mHasSeasons;
    private VideoCardSeriesAdapter mSeasonsAdapter;
    private VideoCardSeriesAdapter mSeriesAdapter;
    /**
     * Width animators for the tablet side lists. The root animators widen or narrow the drawer
     * layout by one or two list widths, and the sublist animators grow or shrink each list between
     * 0 and its dimension width.
     */
    private ValueAnimator mRootValueOpenAnimator;
    private ValueAnimator mRootValueCloseAnimator;
    private ValueAnimator mRootValueSecondOpenAnimator;
    private ValueAnimator mRootValueSecondCloseAnimator;
    private ValueAnimator mFirstSubListValueOpenAnimator;
    private ValueAnimator mFirstSubListValueCloseAnimator;
    private ValueAnimator mSecondSubListValueOpenAnimator;
    private ValueAnimator mSecondSubListValueCloseAnimator;
    /**
     * Pixel widths recomputed by updateSizeInfo. They are the drawer width, the drawer plus one
     * side list, the drawer plus two side lists, and the drawer minus the recommendation list.
     */
    private int mRootWidth;
    private int mWidthWithoutRightList;
    private int mRootPlusOneSeriesList;
    private int mRootPlusTwoSeriesList;
    /**
     * Aliases of the bound sublists, assigned by configureSeasonsList and configureSeriesList.
     */
    protected ListView mSeasonsList;
    private ListView mSeriesList;
    private static final int mAnimationDuration = 250;
    private FloatingButtonsManager mFloatingButtonsManager;
    private boolean isTablet;
    private SubscriptionManager mSubscriptionManager;
    private View mUpSellBunnerView;
    /**
     * Offset between server and device clocks read from preferences (default 0), and the
     * subscription end time in seconds. Both feed DateUtils.getMillisecondsLeftSubscription for
     * the countdown.
     */
    private long serverTimeDiff;
    private long secondsSubscriptionEnd;
    /**
     * Drives the one-second countdown. It is cancelled before a new one starts, when the time runs
     * out, and in onDestroy.
     */
    private Timer timer;
    private AvailableToTimerTask timerTask;
    /**
     * Set on each card load from the first episode's isFree flag, for a list with seasons and for
     * a flat list respectively.
     */
    private boolean hasNotFreeSeasonsAndSeries;
    private boolean hasNotFreeSeries;
    protected SocialButtonsController mSocialButtonsController;
    /**
     * Id read from the intent in onResume. The recommendation request uses it.
     */
    private String movieId;
    private String mediaId;
    /**
     * Every enqueued request is added here so that onDestroy can cancel any still in flight. Calls
     * are never removed when they finish.
     */
    private final Set<Call<?>> networkCalls = new HashSet<>();

    /**
     * Returns null when the inflated layout has no search frame, since that binding is Nullable.
     */
    @Override
    public FrameLayout getSearchFragmentLayout() {
        return mFragmentRoot;
    }

    @Override
    public View getRootLayout() {
        return mRoot;
    }

    /**
     * Long-click listener for the recommendation list. Before the floating menu opens, it tells
     * the manager whether the pressed item is the movie shown on this card.
     */
    protected class LongClickListenerWithAdditionalButtons extends FloatingButtonsLongClickListener {

        public LongClickListenerWithAdditionalButtons(IAdapterForFloatingButtons adapter,
                                                      boolean isItunesAvailable, boolean isAppSettingsEnable,
                                                      boolean isDeleteEnabled, ContentType type,
                                                      FloatingButtonsManager floatingButtonsManager) {
            super(adapter, isItunesAvailable, isAppSettingsEnable, isDeleteEnabled, type, floatingButtonsManager);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View myView, int position, long id) {
            // Assumes mBestVideos has been set, which happens in the list callbacks before
            // configureFloatingButtons attaches this listener.
            if (mBestVideos.get(position).getId().equals(mMovie.getId())) {//in the best list there is the same movie. so we need to update its state in floating button
                mFloatingButtonsManager.setStarImage(favoriteImg);
                mFloatingButtonsManager.setLockImage(lockImg);
            } else {
                // Passing null detaches the card's own star and lock icons, so the menu for
                // another item does not repaint them.
                mFloatingButtonsManager.setStarImage(null);
                mFloatingButtonsManager.setLockImage(null);
            }
            return super.onItemLongClick(parent, myView, position, id);
        }
    }

    /**
     * The order matters. The layout is chosen from the MEDIA_ID extra before ButterKnife.bind, and
     * the binding must complete before any view field is used. No data is loaded here; onResume
     * starts the request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        Log.d(TAG, "onCreate");

        mVLService = ServiceGenerator.createService(VideoLibraryService.class);
        mSubscriptionManager = new SubscriptionManager();
        mPlayerLauncher = new PlayerLauncher();

        mediaId = getIntent().getStringExtra("MEDIA_ID");
        // One specific MEDIA_ID value selects the large-poster layout. Later loadTextData and
        // loadMainPoster branch on the same value.
        if(mediaId != null && mediaId.equals("amedia")) {
            setContentView(R.layout.activity_vod_card_large_poster);
        } else {
            setContentView(R.layout.activity_vod_card);
        }

        ButterKnife.bind(this);
        addCastFragment();
        updateIconsByAuthStatus();
        setSupportActionBar(mToolbar);
        // On tablets the poster strip stays invisible until loadPosters makes it visible. The
        // decoration adds the poster spacing between items.
        if (isTablet) {
            mCardPostersRecyclerView.setVisibility(View.INVISIBLE);
            SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration((int) getResources().getDimension(R.dimen.video_card_posters_m));
            mCardPostersRecyclerView.addItemDecoration(spacesItemDecoration);
        }

        mSocialButtonsController = new SocialButtonsController(favoriteImg, lockImg, shareImg, ContentType.Movie);

        configureDrawerLayout(mDrawerLayout);
        configureSlideMenu(mSlideMenu, mDrawerLayout);
        setMiniPlayerLayouts(mMiniPlayerButton, mMiniPlayerText, mMiniPlayerLine, mMiniPlayerRoot);
        configureMiniPlayer();
        mIsShowingContent = true;
        mIsShowingToolbarLogo = true;
        // Highlights the video entry of the side menu. Phones take the position from the feature
        // manager and are locked to portrait.
        if (isTablet) {
            mSlideMenu.setItemChecked(2, true);
        } else {
            mSlideMenu.setItemChecked(AppFactory.getFeatureManager().getVideoPhoneMenuPosition(), true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        initService();

        mSocialButtonsController = new SocialButtonsController(favoriteImg, lockImg, shareImg, ContentType.Movie);
        getIntent().getStringExtra("ID");
        configureActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        updateToggleToArrow();
        // Registers the Subscribe handlers below. onDestroy unregisters them.
        BusWrapper.INSTANCE.register(this);
    }

    /**
     * Inflates the cast mini-controller stub. If the layout has no such stub, the null reference
     * throws a RuntimeException on inflate, which is only printed, so the card still opens.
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
     * Runs on every return to the activity. It re-enables the buttons that click handlers disabled
     * and reloads the card from the intent id, so the data is fresh after a purchase or login
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        mSlideMenu.setItemChecked(AppFactory.getFeatureManager().getVideoTabletMenuPosition(), true);
        // The trial banner is created once per activity and subscribed on each resume. onPause
        // unsubscribes it.
        if (AppFactory.getFeatureManager().trialBannerEnabled() && !isSearchShowing) {
            if (bannerManager == null) {
                bannerManager = new BannerManager(this,
                        (ViewGroup) findViewById(android.R.id.content));
            }
            bannerManager.subscribe();
        }
        // The watch and trailer handlers make their buttons unclickable to block double starts, so
        // they are made clickable again here.
        mWatch.setClickable(true);
        mTrailer.setClickable(true);

        if (mSubscriptionManager == null) {
            mSubscriptionManager = new SubscriptionManager();
        }
        if (mPlayerLauncher == null) {
            mPlayerLauncher = new PlayerLauncher();
        }

        // Refreshes the star and lock icons from a movie restored from saved state or changed by
        // bus events, before the reload finishes.
        if (mMovie != null) {
            updateButtons();
        }

        movieId = getIntent().getStringExtra("ID");
        if (movieId != null) {
            loadMovieInfo(movieId);
        }
    }

    @Override
    public void configureActionBar() {
        super.configureActionBar();
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        getSupportActionBar().setTitle("");
    }

    @Override
    protected void reConfigActionBar() {
        super.reConfigActionBar();
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        setIsCustomTitleEnabled(true);
        setAndShowCustomTitle(mMovie.getTitle());

    }

    /**
     * Favourite and parental icons can be used only by an authorized user. Otherwise they are
     * disabled but still visible.
     */
    private void updateIconsByAuthStatus() {
        final boolean authorizationStatus = ApiParamsHolder.getHolder().getAuthorizationStatus();
        favoriteImg.setEnabled(authorizationStatus);
        lockImg.setEnabled(authorizationStatus);
    }

    /**
     * Movie and SeriesInfo must be Serializable for putSerializable. The loaded card survives
     * recreation until onResume reloads it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(MOVIE, mMovie);
        outState.putSerializable(SERIES_INFO, mSeriesInfo);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onStart and before onResume, so the restored mMovie is already
        // in place when onResume calls updateButtons.
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            mMovie = (Movie) savedInstanceState.getSerializable(MOVIE);
            mSeriesInfo = (SeriesInfo) savedInstanceState.getSerializable(SERIES_INFO);
        }
    }

    /**
     * Called from the list callbacks after data arrives. The best list's adapter must implement
     * IAdapterForFloatingButtons, or the cast throws ClassCastException.
     */
    protected void configureFloatingButtons() {
        mFloatingButtonsManager = new FloatingButtonsManager(this, mDrawerLayout, mPlayerLauncher);
        mBestView.setOnItemLongClickListener(new LongClickListenerWithAdditionalButtons(
                (IAdapterForFloatingButtons) mBestView.getAdapter(),
                true, true, true, ContentType.Movie, mFloatingButtonsManager)
        );
        mFloatingButtonsManager.setContentType(ContentType.Movie);
    }

    /**
     * Tapping a recommendation opens another instance of this activity for that item, but only
     * after the parental-control check grants access.
     */
    private void setBestListListener() {
        mBestView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "itemClick: position = " + position + ", id = " + id);
                final ChannelVideoItemEntity entity = (ChannelVideoItemEntity) parent.getItemAtPosition(position);
                ParentalAccessCallback access = new ParentalAccessCallback() {
                    @Override
                    public void accessIsProvided() {
                        Intent intent = new Intent(VideoLibraryCardActivity.this, VideoLibraryCardActivity.class);
                        // A recommended item flagged isAmedia forces the large-poster layout; any
                        // other item inherits this card's media id.
                        intent.putExtra("MEDIA_ID", entity.isAmedia() ? "amedia" : mediaId);
                        intent.putExtra("ID", entity.getId());
                        VideoLibraryCardActivity.this.startActivity(intent);
                    }
                };
                SocialButtonsController.checkIfUnderParentalControl(entity,
                        VideoLibraryCardActivity.this, access);
            }
        });
    }

    /**
     * Sizes the background to the root width and the drawer height, then, if blur is enabled,
     * downloads the first poster in the background, blurs it with the background colour, writes it
     * to a file and shows that file. A missing or null first poster leaves the background
     * untouched.
     */
    protected void loadBackground() {
        ArrayList<String> image = mMovie.getPosters();
        if (image != null && image.size() > 0 && image.get(0) != null) {
            final String firstUrl = image.get(0);
            int width = mRootWidth;
            // In this class updateSizeInfo runs only on tablets, so on phones mRootWidth stays 0
            // and the measured drawer width is used instead.
            if (mRootWidth == 0) {
                width = mDrawerLayout.getMeasuredWidth();
            }
            final int height = mDrawerLayout.getMeasuredHeight();

            final RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(width, height);
            mBackground.setLayoutParams(rlp);

            if(AppFactory.getFeatureManager().vodContentHasBlur()) {
                final int rootWidth = width;
                new AsyncTask() {

                    @Override
                    protected Object doInBackground(Object[] params) {

                        return ImageUtils.getBitmapFromURL(firstUrl);
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        Bitmap bitmap = ImageUtils.blur((Bitmap) o, VideoLibraryCardActivity.this, R.color.background_color,
                            height, rootWidth);

                        Log.d(TAG, "Blur is created");

                        // Every card writes to the same file name, so each load overwrites the
                        // previous blurred image.
                        final String imgPath = getFilesDir() + "/video_card_background.png";
                        Log.d(TAG, "onPostExecute: imgPath " + imgPath);

                        new SaveBackground(imgPath, bitmap) {

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);

                                // NO_CACHE makes Picasso read the freshly rewritten file instead
                                // of a cached bitmap stored under the same path from an earlier
                                // card.
                                Picasso.with(VideoLibraryCardActivity.this).load("file:" + imgPath).memoryPolicy(MemoryPolicy.NO_CACHE).into(mBackground);
                            }

                        }.execute();

                    }
                }.execute();
            }

        }
    }

    /**
     * Loads recommendations for the given id. A fresh adapter is attached at once, so the list is
     * empty while the request runs. On success the title is shown, the data is swapped in, and
     * floating buttons, social buttons and tap handling are wired.
     */
    private void loadNewRecommendationList(String id) {
        Log.i(TAG, "loadNewRecommendationList");
        mBestListAdapter = new MainPagePosterListAdapter("Video Card adapter", mediaId);
        mBestView.setAdapter(mBestListAdapter);
        Call<List<ChannelVideoItemEntity>> call = mVLService.getRecommendationForList(id);
        networkCalls.add(call);
        call.enqueue(new Callback<List<ChannelVideoItemEntity>>() {
            @Override
            public void onResponse(Call<List<ChannelVideoItemEntity>> call,
                                   Response<List<ChannelVideoItemEntity>> response) {
                // Drops the response if the activity was finished while the request was in flight.
                if (!isActivityAlive()) return;
                final List<ChannelVideoItemEntity> entities = response.body();
                mListProgress.setVisibility(View.GONE);
                Log.d(TAG, "onCreate rightMainPageListAdapter is loaded");
                // A null body hides the progress spinner but leaves the title hidden and the list
                // empty.
                if (entities == null) {
                    return;
                }
                mBestTextView.setVisibility(View.VISIBLE);
                mBestTextView.setText(R.string.recommend_show);
                mBestVideos = entities;
                mBestListAdapter.swapData(entities);
                configureFloatingButtons();
                mSocialButtonsController.setAdapter(mBestListAdapter);
                setBestListListener();
            }

            @Override
            public void onFailure(Call<List<ChannelVideoItemEntity>> call, Throwable t) {
                Log.e(TAG, "Can't get recommended data.", t);
            }
        });
    }

    /**
     * Loads the free list as a fallback recommendation block. Only the first entry of the response
     * is used, and its block title becomes the heading.
     */
    protected void loadBestList() {
        Log.i(TAG, "loadBestList");
        mBestListAdapter = new MainPagePosterListAdapter("Video Card adapter");
        // Sets the list name on the shared request builder before the call is created.
        ApiUtils.getBuilder().setListNames("free");
        mBestView.setAdapter(mBestListAdapter);
        Call<List<ItemsListEntity>> call = mVLService
                .getVideosList(AppFactory.getSolutionManager().getFreeID());
        networkCalls.add(call);
        call.enqueue(new Callback<List<ItemsListEntity>>() {
            @Override
            public void onResponse(Call<List<ItemsListEntity>> call,
                                   Response<List<ItemsListEntity>> response) {
                if (!isActivityAlive()) return;
                ItemsListEntity item = null;
                final List<ItemsListEntity> entities = response.body();
                // An empty or null response leaves item null, which hides the spinner and stops
                // without showing a heading.
                if (entities != null && entities.size() > 0) {
                    item = entities.get(0);
                }
                mListProgress.setVisibility(View.GONE);
                Log.d(TAG, "onCreate rightMainPageListAdapter is loaded");
                if (item == null) {
                    return;
                }
                mBestTextView.setText(item.getBlockTitle());
                mBestTextView.setVisibility(View.VISIBLE);

                mBestVideos = item.getItems();
                mBestListAdapter.swapData(item.getItems());
                configureFloatingButtons();
                mSocialButtonsController.setAdapter(mBestListAdapter);
            }

            @Override
            public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
                Log.e(TAG, "Can't get recommended data.", t);
            }
        });
    }

    private void initService() {
        mMoviesService = ServiceGenerator.createService(MoviesService.class);
    }


    /**
     * Starts two independent requests for the same id. Each callback merges the two results only
     * when the other has already arrived, so the merge and setPlayListener run exactly once,
     * whichever order they finish in. The second request needs an id that parses as an int;
     * otherwise Integer.parseInt throws after the first call is already queued.
     */
    protected void loadMovieInfo(String id) {
        Call<Movie> call = mMoviesService.getMovieCard(id);
        networkCalls.add(call);
        call.enqueue(new Callback<Movie>() {
            @Override
            public void onResponse(Call<Movie> call, Response<Movie> response) {
                if (!isActivityAlive()) return;
                // A null body leaves the card spinner visible and nothing on the card changes.
                if (response.body() == null) {
                    return;
                }
                if (mCardProgress != null) {
                    mCardProgress.setVisibility(View.GONE);
                }
                if (mPlayIcon != null) {
                    mPlayIcon.setVisibility(View.VISIBLE);
                }
                mMovie = response.body();

                // The buy block and the countdown are handled only when card purchase is enabled
                // by the feature manager. Otherwise those views keep their layout defaults.
                if(AppFactory.getFeatureManager().cardSubscrPurchaseEnable()) {
                    secondsSubscriptionEnd = mMovie.getSubscriptionAvailableTo();

                    // A paid premium item gets the buy text and button. Any other combination
                    // hides them.
                    if (!mMovie.isFree() && mMovie.isPremium()) {
                        // Applies the stored language to the resources before reading strings, so
                        // the formatted texts use the chosen language.
                        SharedPreferences prefs = getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE);
                        LanguageController.configureLanguage(prefs, getResources());
                        if (tvBuyText != null) {
                            // The duration text comes from DateUtils.secondsToDaysOrHours with the
                            // same 48 argument the countdown passes.
                            tvBuyText.setText(String.format(getResources().getString(R.string.video_card_premium_duration),
                                    DateUtils.secondsToDaysOrHours(mMovie.getSubscription().getDuration(), 48, true, VideoLibraryCardActivity.this)));
                            tvBuyText.setVisibility(View.VISIBLE);
                        }

                        if (isTablet && rlBuyTab != null) {
                            rlBuyTab.setVisibility(View.VISIBLE);
                        }
                        if (btnBuy != null) {
                            btnBuy.setVisibility(View.VISIBLE);

                            // Tablets show the price in a separate label, while phones put it in
                            // the button text. Both use the subscription price as a string.
                            if (isTablet) {
                                tvPriceTab.setText(String.format(getResources().getString(R.string.video_card_buy_button_text_tab),
                                        String.valueOf(mMovie.getSubscription().getPrice())));
                            } else {
                                btnBuy.setText(String.format(getResources().getString(R.string.video_card_buy_button_text),
                                        String.valueOf(mMovie.getSubscription().getPrice())));
                            }
                            btnBuy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // An authorized user posts a purchase event and opens the
                                    // tariff screen with the movie, which must be Parcelable for
                                    // this cast. Anyone else posts the event with a different flag
                                    // and is sent to login.
                                    if (ApiParamsHolder.getHolder().getAuthorizationStatus() ) {
                                        if (mMovie.getSubscription() != null) {
                                            BusWrapper.INSTANCE.post(new SubscriptionPurchaseEvent(true,
                                                    mMovie.getSubscription(), false, false, false));
                                            Intent intent = new Intent(VideoLibraryCardActivity.this, TariffPurchaseActivity.class);
                                            intent.putExtra("extra.MEDIA_ENTITY",
                                                    (Parcelable) mMovie);
                                            startActivity(intent);
                                        }
                                    } else {
                                        BusWrapper.INSTANCE.post(new SubscriptionPurchaseEvent(true,
                                                mMovie.getSubscription(), false, true, false));
                                        Intent intent = new Intent(VideoLibraryCardActivity.this, OllLoginActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    } else {
                        if (tvBuyText != null) {
                            tvBuyText.setVisibility(View.GONE);
                        }
                        if (btnBuy != null) {
                            btnBuy.setVisibility(View.GONE);
                        }
                        if (isTablet && rlBuyTab != null) {
                            rlBuyTab.setVisibility(View.GONE);
                        }
                    }

                    serverTimeDiff = getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE).getLong("prefs.time.diff", 0);
                    // The countdown runs only for an item that is free and premium and has an end
                    // time other than -1. It also needs time left: for example, an end time one
                    // hour ahead gives about 3,600,000 ms, so the timer starts.
                    boolean isTimerEnable = mMovie.isFree() && mMovie.isPremium() && (mMovie.getSubscriptionAvailableTo() != -1);
                    long millis = DateUtils.getMillisecondsLeftSubscription(System.currentTimeMillis(), secondsSubscriptionEnd, serverTimeDiff);
                    if (isTimerEnable && millis > 0) {
                        tvTimeTitle.setVisibility(View.VISIBLE);
                        tvTime.setVisibility(View.VISIBLE);

                        // Each reload replaces the timer, so repeated card loads never leave two
                        // timers updating the label.
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        timerTask = new AvailableToTimerTask();
                        // The first tick comes after one second and then one every second. The
                        // task itself moves its work to the UI thread.
                        timer.schedule(timerTask, 1000, 1000);
                    } else {
                        tvTimeTitle.setVisibility(View.GONE);
                        tvTime.setVisibility(View.GONE);
                    }
                }

                // A card with any episodes list is treated as a series for the social buttons.
                mSocialButtonsController.setContentType(mMovie.getEpisodesList() != null ?
                                ContentType.Series : ContentType.Movie);
                // The details arrived first, so they are merged now and playback is wired.
                if (mMovieDetails != null) {
                    mMovie.mergeDetails(mMovieDetails);
                    setPlayListener();
                }

                // A non-blank episode list builds SeriesInfo and the side lists. A blank list
                // still shows the series button, but the button and watch are disabled.
                if (mMovie.getEpisodesList() != null
                        && !mMovie.getEpisodesList().isBlank()) {
                    mSeriesInfo = new SeriesInfo(mMovie.getId(), mMovie.getTitle(),
                            mMovie.getEpisodesList());
                    // Both flags read the first episode, so a non-blank list is expected to have
                    // at least one episode in its first season or flat list.
                    hasNotFreeSeasonsAndSeries = mMovie.getEpisodesList().hasSeasons()
                            && !mMovie.getEpisodesList().getEpisodesOfSeason(0).get(0).isFree();
                    hasNotFreeSeries = !mMovie.getEpisodesList().hasSeasons()
                            && !mMovie.getEpisodesList().getList().get(0).isFree();
                    loadSeries();
                } else if (mMovie.getEpisodesList() != null) {
                    mSeriesButton.setVisibility(View.VISIBLE);
                    mSeriesButton.setEnabled(false);
                    mWatch.setEnabled(false);
                }

                // Tablets first measure a poster on a background task and build the strip only if
                // that succeeded and the activity is still alive. Phones build the grid directly.
                if (mMovie.getPosters() != null && mMovie.getPosters().size() != 0) {
                    if (isTablet) {
                        new PosterLoader() {
                            @Override
                            protected void onPostExecute(Void aVoid) {
                                if (isActivityAlive() && mPostersGridSizeCalculated) {
                                    loadPosters();
                                }
                            }
                        }.execute();
                    } else {
                        loadPosters();
                    }
                } else {
                    if (isTablet) {
                        mCardPostersRecyclerView.setVisibility(View.GONE);
                    } else {
                        mCardPostersGridView.setVisibility(View.GONE);
                    }
                }

                // Fills the card views in sequence. These calls read mMovie, which is set above.
                // setPlayListener is not called here; it runs when both responses are in.
                loadTextData();
                loadMainPoster();
                loadBackground();
                setTrailerListener();
                loadAgeImage();
                if (isTablet) loadQualityInfo(mMovie.getHd());
                updateButtons();
                mSocialButtonsController.setButtonsListeners(mMovie, VideoLibraryCardActivity.this);
                // Only layouts that contain the recommendation list request it.
                if (mBestView != null) {
                    loadNewRecommendationList(movieId);
                }
            }

            @Override
            public void onFailure(Call<Movie> call, Throwable t) {
                Log.e(TAG, "Movie info for card is NOT loaded.", t);
            }
        });

        // Second request, for media details such as audio tracks and subtitles.
        Call<MediaEntityDetails> mediaCall = mMoviesService.getMovie(Integer.parseInt(id));
        networkCalls.add(mediaCall);
        mediaCall.enqueue(new Callback<MediaEntityDetails>() {
            @Override
            public void onResponse(Call<MediaEntityDetails> call,
                                   Response<MediaEntityDetails> response) {
                if (!isActivityAlive()) return;
                if (response.body() == null) {
                    return;
                }
                mMovieDetails = response.body();
                Log.i(TAG, "Movie media info for card is loaded " + String.valueOf(mMovieDetails));
                Log.d(TAG, "getMovie - " + call.request().url());
                // The card arrived first, so the details are merged now and playback is wired.
                if (mMovie != null) {
                    mMovie.mergeDetails(mMovieDetails);
                    setPlayListener();
                }
                // Maps each audio code to a language name and drops codes with no name. For
                // example, a code mapping to "ENGLISH" is added as "English".
                List<String> tracks = new ArrayList<String>();
                List<String> audioTracks = mMovieDetails.getAudioTracks();
                if (audioTracks != null && audioTracks.size() > 0) {
                    for (int i = 0; i < audioTracks.size(); i++) {
                        String langName = LanguageUtils.mapCodeToLanguageName(audioTracks.get(i));
                        if (!StringUtils.nullOrEmpty(langName)) {
                            tracks.add(StringUtils.capitalizeFirst(langName.toLowerCase()));
                        }
                    }
                    // Audio info is shown only where the layout has the sound label.
                    if (mSound != null) {
                        loadAudioInfo(tracks);

                        if (tracks.size() > 0) {
                            loadAudioInfo(tracks);
                        }
                    }
                }

                // Builds subtitle names the same way, but only tablets display them.
                if (mMovieDetails.getSubtitles() != null
                        && mMovieDetails.getSubtitles().getAvailableSubtitlesCodes() != null
                        && mMovieDetails.getSubtitles().getAvailableSubtitlesCodes().size() > 0) {
                    List<String> codes = mMovieDetails.getSubtitles().getAvailableSubtitlesCodes();
                    List<String> subsList = new ArrayList<>();
                    for (int i = 0; i < codes.size(); i++) {
                        subsList.add(StringUtils.capitalizeFirst(LanguageUtils.mapCodeToLanguageName(codes.get(i)).toLowerCase()));
                    }
                    if (isTablet) {
                        loadSubsInfo(subsList);
                    }
                }
            }

            @Override
            public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
                Log.e(TAG, "Movie media info for card is NOT loaded.", t);
            }
        });

    }

    /**
     * The star and lock icons mirror the favourite and parental flags of the loaded movie.
     */
    private void updateButtons() {
        favoriteImg.setActivated(mMovie.isFavourite());
        lockImg.setActivated(mMovie.isUnderParentalProtect());
    }

    /**
     * The HD label appears only when hd equals 1. Null or any other value leaves the labels as
     * they are.
     */
    protected void loadQualityInfo(Integer hd) {
        if (hd == null) {
            return;
        }
        Log.i(TAG, "loadQualityInfo, hd = " + hd);
        if (hd == 1 && mQuality != null && mQualityText != null) {
            mQuality.setVisibility(View.VISIBLE);
            mQualityText.setVisibility(View.VISIBLE);
            mQualityText.setText("HD");

        }
    }

    /**
     * Joins the names with ",\n" on phones and ", " on tablets, with no trailing separator. For
     * example, ["English","French"] gives "English, French" on a tablet. A null or empty list
     * returns before the labels are shown.
     */
    protected void loadAudioInfo(List<String> audio) {
        Log.i(TAG, "loadAudioInfo " + audio);
        final StringBuilder text = new StringBuilder();
        if (audio == null || audio.isEmpty()) {
            return;
        }
        mSound.setVisibility(View.VISIBLE);
        mSoundText.setVisibility(View.VISIBLE);

        for (int i = 0; i < audio.size(); i++) {
            text.append(audio.get(i));
            if (i != audio.size() - 1) {
                if (!isTablet) {
                    text.append(",\n");
                } else {
                    text.append(", ");
                }
            }
        }

        mSoundText.setText(text);
    }

    /**
     * Joins subtitle names like loadAudioInfo. Only a null list returns early; an empty list still
     * shows the labels, with empty text.
     */
    private void loadSubsInfo(List<String> subs) {
        Log.i(TAG, "loadSubsInfo " + subs);
        final StringBuilder text = new StringBuilder();
        if (subs == null) {
            return;
        }

        mSubs.setVisibility(View.VISIBLE);
        mSubsText.setVisibility(View.VISIBLE);

        for (int i = 0; i < subs.size(); i++) {
            text.append(subs.get(i));
            if (i != subs.size() - 1) {
                if (!isTablet) {
                    text.append(",\n");
                } else {
                    text.append(", ");
                }
            }
        }

        mSubsText.setText(text);
    }

    /**
     * The age badge appears only on 10-inch tablets and only for ages 14, 16 and 18. Any other age
     * or a missing age hides it.
     */
    private void loadAgeImage() {
        if (mMovie.getAge() == null  || !getResources().getBoolean(R.bool.is10inchTab)) {
            mAge.setVisibility(View.GONE);
            return;
        }
        switch (mMovie.getAge()) {
            case 14:
                Picasso.with(VideoLibraryCardActivity.this).load(R.drawable.video_card_age_14).into(mAge);
                mAge.setVisibility(View.VISIBLE);
                break;
            case 16:
                Picasso.with(VideoLibraryCardActivity.this).load(R.drawable.video_card_age_16).into(mAge);
                mAge.setVisibility(View.VISIBLE);
                break;
            case 18:
                Picasso.with(VideoLibraryCardActivity.this).load(R.drawable.video_card_age_18).into(mAge);
                mAge.setVisibility(View.VISIBLE);
                break;
            default:
                mAge.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Without trailers the button keeps its layout visibility. With trailers it is shown, and on
     * phones the series button gets a left margin to sit beside it.
     */
    private void setTrailerListener() {
        if (mMovie.getTrailers() == null || mMovie.getTrailers().size() == 0) return;

        mTrailer.setVisibility(View.VISIBLE);

        if (!isTablet) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mSeriesButton.getLayoutParams();
            params.leftMargin = (int) getResources().getDimension(R.dimen.vod_series_margin_left);
            mSeriesButton.setLayoutParams(params);
        }

        mTrailer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Attaches a poster to the trailer data before launch. The button then stays
                // activated and unclickable until onStop and onResume reset it.
                mMovie.mergeTrailerPoster();
                mPlayerLauncher.startPlayerActivityForTrailer(VideoLibraryCardActivity.this, mMovie);
                mTrailer.setActivated(true);
                mTrailer.setClickable(false);
            }
        });
    }

    /**
     * Builds the tablet side lists for a series. Seasons fill the first list and open episodes in
     * the second; otherwise episodes fill the first list directly. The animators capture the
     * current widths from updateSizeInfo at this moment.
     */
    private void loadSeries() {
        Log.i(TAG, "loadSeries");

        if (mSeriesInfo == null) {
            return;
        }

        mSeriesButton.setVisibility(View.VISIBLE);
        createMainAnimators();
        if (mSeriesInfo.hasSeasons()) {
            Log.i(TAG, "Has seasons");
            configureSeasonsList();
            createSeasonsAnimators();
            setSeasonsListener();
            mHasSeasons = true;
        } else {
            Log.i(TAG, "Has NO seasons");
            configureSeriesList(mSeriesInfo.getEpisodesList());
            createSeriesAnimators();
            mHasSeasons = false;
        }

        setSeriesButtonListeners();
    }

    /**
     * Phone series picker. It converts the series to menu entries and opens the picker with
     * request code 1, which onActivityResult matches.
     */
    private View.OnClickListener mSmartOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final ArrayList<MenuListEntity> menuList = EntitiesConverter.seriesInfoToMenuList(mSeriesInfo, VideoLibraryCardActivity.this);
            final Intent intent = new Intent(VideoLibraryCardActivity.this, GenreSelectionActivity.class);
            intent.putExtra("OLLTV.GenreSelectionActivity.MENU_LIST", menuList);
            intent.putExtra("GenreSelectionActivity.IS_MARKABLE", true);
            startActivityForResult(intent, 1);
        }
    };


    /**
     * Phones open the picker. On tablets the button toggles the side lists, and which way is
     * decided by the measured width of the first list.
     */
    protected void setSeriesButtonListeners() {
        if (!isTablet) {
            mSeriesButton.setOnClickListener(mSmartOnClickListener);
        } else {
            mSeriesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activated state flips only when no root animation is running, so rapid
                    // taps do not desynchronise it from the lists.
                    if (!mRootValueOpenAnimator.isRunning() && !mRootValueCloseAnimator.isRunning()) {
                        mSeriesButton.setActivated(!mSeriesButton.isActivated());
                    }

                    // A closed list (width 0) opens, and a fully open list closes. A width in
                    // between, during an animation, matches neither branch, so the tap is ignored.
                    if (mFirstSubList.getMeasuredWidth() == 0) {
                        mFirstSubListValueOpenAnimator.start();
                        mRootValueOpenAnimator.start();
                    } else if (mFirstSubList.getMeasuredWidth() == (int) getResources().getDimension(R.dimen.video_card_series_list_w)) {
                        // The close animator is built without values, so its range is set here
                        // from the current width down to 0.
                        mFirstSubListValueCloseAnimator.setIntValues(mFirstSubList.getMeasuredWidth(), 0);
                        mFirstSubListValueCloseAnimator.start();
                        Log.d(TAG, "second sublist mw " + String.valueOf(mSecondSublist.getMeasuredWidth()));
                        Log.d(TAG, "second sublist mw REQUIRED = " + (int) getResources().getDimension(R.dimen.video_card_series_list_w));
                        Log.d(TAG, "mSecondSubListValueCloseAnimator " + String.valueOf(mSecondSubListValueCloseAnimator));

                        // If the episode list is also fully open, both lists close together and
                        // the root shrinks from two list widths straight to its base width. The
                        // season selection is cleared.
                        if (mSecondSubListValueCloseAnimator != null &&
                                mSecondSublist.getMeasuredWidth() == (int) getResources().getDimension(R.dimen.video_card_series_list_w)) {
                            mSecondSubListValueCloseAnimator.setIntValues(mSecondSublist.getMeasuredWidth(), 0);
                            mSecondSubListValueCloseAnimator.start();
                            mRootValueSecondCloseAnimator.start();
                            mSeasonsList.setItemChecked(mSeasonsList.getCheckedItemPosition(), false);
                        } else {
                            mRootValueCloseAnimator.start();
                        }
                    }
                }
            });
        }
    }

    /**
     * Single choice lets the tapped season stay checked. Each tap refills the episode list, and it
     * opens that list only when it is closed.
     */
    protected void setSeasonsListener() {
        if (mSeasonsList == null) {
            return;
        }
        mSeasonsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mSeasonsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSeriesInfo.setSelectedSeasonPosition(position);
                Season season = (Season) mSeasonsList.getAdapter().getItem(position);
                configureSeriesList(season.getEpisodes());

                mSeasonsList.setItemChecked(position, true);

                if (mSeriesList.getMeasuredWidth() == 0) {
                    mSecondSubListValueOpenAnimator.start();
                    mRootValueSecondOpenAnimator.start();
                }
            }
        });

    }

    /**
     * Attaches the episode list to the second sublist when there are seasons and to the first
     * otherwise. The adapter is built before the null check, so mSeriesAdapter exists even when
     * the layout lacks the list.
     */
    protected void configureSeriesList(List<Episode> episodeList) {
        if (mHasSeasons) {
            mSeriesList = mSecondSublist;
        } else {
            mSeriesList = mFirstSubList;
        }

        mSeriesAdapter = new VideoCardSeriesAdapter(episodeList);
        if(!mMovie.isFree()) {
            mSeriesAdapter.setMovieInstance(false);
        }

        if (mSeriesList == null) {
            return;
        }

        mSeriesList.setAdapter(mSeriesAdapter);
        final SubscriptionManager manager = new SubscriptionManager();
        mSeriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Plays the tapped episode only if the subscription check passes.
                if(manager.passSubscriptionCheck(VideoLibraryCardActivity.this, mMovie)) {
                    mSeriesInfo.setSelectedEpisodePosition(position);
                    mPlayerLauncher.startPlayerActivityForSerial(VideoLibraryCardActivity.this, mSeriesInfo);
                }
            }
        });
    }

    /**
     * The seasons adapter is built once and reused on later reloads of the card.
     */
    protected void configureSeasonsList() {
        mSeasonsList = mFirstSubList;
        if (mSeasonsList == null) {
            return;
        }
        if (mSeasonsAdapter == null) {
            Log.i(TAG, "Creating new seasons adapter");
            mSeasonsAdapter = new VideoCardSeriesAdapter(mSeriesInfo.getSeasons());
            if(!mMovie.isFree()) {
                mSeasonsAdapter.setMovieInstance(false);
            }
        }
        mSeasonsList.setAdapter(mSeasonsAdapter);
    }

    /**
     * Runs only when both card and details are loaded. Phones play on a poster tap after a
     * subscription check. Free items on tablets get the watch button. Paid items on tablets hide
     * watch, and a poster tap only runs the check, whose result is ignored.
     */
    protected void setPlayListener() {
        final SubscriptionManager subscriptionManager = new SubscriptionManager();
        if (!isTablet) {
            mPoster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(subscriptionManager.passSubscriptionCheck(VideoLibraryCardActivity.this, mMovie)) {
                        mCardProgress.setVisibility(View.VISIBLE);
                        // A series always starts at the first season, if seasons exist, and at its
                        // first episode.
                        if (mMovie.getEpisodesList() != null) {
                            if (mSeriesInfo.hasSeasons()) {
                                mSeriesInfo.setSelectedSeasonPosition(0);
                            }
                            mSeriesInfo.setSelectedEpisodePosition(0);
                            mPlayerLauncher.startPlayerActivityForSerial(VideoLibraryCardActivity.this, mSeriesInfo);
                        } else {
                            mPlayerLauncher.startPlayerActivityForMovie(VideoLibraryCardActivity.this, mMovie);
                        }
                    }
                }
            });
        } else if(mMovie.isFree()) {
            //Enable Watch button and configure
            mWatch.setVisibility(View.VISIBLE);
            mWatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMovie.getEpisodesList() != null) {
                        if (mSeriesInfo.hasSeasons()) {
                            mSeriesInfo.setSelectedSeasonPosition(0);
                        }
                        mSeriesInfo.setSelectedEpisodePosition(0);
                        mPlayerLauncher.startPlayerActivityForSerial(VideoLibraryCardActivity.this, mSeriesInfo);
                    } else {
                        mPlayerLauncher.startPlayerActivityForMovie(VideoLibraryCardActivity.this, mMovie);
                    }

                    // Blocks repeated starts until onResume makes the button clickable again.
                    mWatch.setActivated(true);
                    mWatch.setClickable(false);
                }
            });
        } else {
            mWatch.setVisibility(View.GONE);

            mPoster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mSubscriptionManager != null) {
                        mSubscriptionManager.passSubscriptionCheck(VideoLibraryCardActivity.this, mMovie);
                    }
                }
            });
        }
    }

    /**
     * Chooses the placeholder and image path by card type. The large-poster variant uses the
     * poster field, and the others use the image path. Tablets also rebuild the upsell banner.
     */
    private void loadMainPoster() {
        int posterId = R.drawable.poster_placeholder;
        String posterImgPath = mMovie.getImagePath();

        if(mediaId != null && mediaId.equals("amedia")) {
            posterId = R.drawable.ic_amedia_poster_placeholder;
            posterImgPath = mMovie.getPoster();
        } else if (mMovie.isIvi()) {
            posterId = R.drawable.ivi_placeholder;
            posterImgPath = mMovie.getImagePath();
        }

        Picasso.with(VideoLibraryCardActivity.this).load(posterImgPath)
            .placeholder(posterId)
            .fit().into(mPoster);

        if (isTablet) {
            if (!mMovie.isFree()) {
                loadBanner(mMovie.getSubscription());
            } else {
                // Free items get an empty subscription for the banner.
                loadBanner(new SubscriptionEntity());
            }
        }
    }

    /**
     * Removes the previous banner, so reloads do not stack banners. It recomputes sizes first, so
     * the banner width excludes the recommendation list, for example 1000 − 250 = 750 px.
     */
    protected void loadBanner(SubscriptionEntity subscription) {
        if (mUpSellBunnerView != null) {
            mRelativeRoot.removeView(mUpSellBunnerView);
        }
        updateSizeInfo();
        mUpSellBunnerView = UpsellUtils.loadUpsellBanner(mMovie, mRelativeRoot,
                subscription, ContentType.Movie,
                mWidthWithoutRightList,
                (int) getResources().getDimension(R.dimen.music_banner_h),
                this);
        // Paid items that are not premium show the grey overlay, the banner and, if present, the
        // trolley icon. All other items hide them.
        if (!mMovie.isFree() && !mMovie.isPremium()) {
            mGreyBackground.setVisibility(View.VISIBLE);
            mUpSellBunnerView.setVisibility(View.VISIBLE);
            if (mPosterTrolley != null) {
                mPosterTrolley.setVisibility(View.VISIBLE);
            }
        } else {
            mGreyBackground.setVisibility(View.GONE);
            mUpSellBunnerView.setVisibility(View.GONE);
            if (mPosterTrolley != null) {
                mPosterTrolley.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the stored language first. Each label uses a plural string when its value contains a
     * comma; for example, "Drama, Comedy" picks genre_multiple. An empty value hides both the
     * label and its value.
     */
    protected void loadTextData() {
        SharedPreferences prefs = getSharedPreferences("UTK.TV.PREFS.FILE", MODE_PRIVATE);
        LanguageController.configureLanguage(prefs, getResources());

        mFilmName.setText(mMovie.getTitle());
        setIsCustomTitleEnabled(true);
        setAndShowCustomTitle(mMovie.getTitle());

        if(ivTRLabel != null) {
            if (mMovie.isAmedia()) {
                ivTRLabel.setVisibility(View.VISIBLE);
            } else {
                ivTRLabel.setVisibility(View.GONE);
            }
        }

        if (mMovie.getOriginalTitle() != null && !"".equals(mMovie.getOriginalTitle())) {
            mFilmNameOriginal.setText(mMovie.getOriginalTitle());
        } else {
            mFilmNameOriginal.setVisibility(View.GONE);
        }

        // The large-poster layout shows country, year and genre in one formatted line instead of
        // separate labels.
        if(mediaId != null && mediaId.equals("amedia")) {
            String date = StringUtils.formatItemsToString(mMovie.getCountry(),
                    mMovie.getYear(), mMovie.getGenre());

            tvGenreWithDate.setText(date);
        } else {
            if (!StringUtils.nullOrEmpty(mMovie.getYear())) {
                mYear.setText(R.string.year);
                mYearValue.setText(mMovie.getYear());
            } else {
                mYear.setVisibility(View.GONE);
                mYearValue.setVisibility(View.GONE);
            }

            String temp = mMovie.getCountry();
            if (!StringUtils.nullOrEmpty(temp)) {
                if (temp.contains(",")) {
                    mCountry.setText(R.string.country_multiple);
                } else {
                    mCountry.setText(R.string.country);
                }
                mCountryValue.setText(temp);
            } else {
                mCountry.setVisibility(View.GONE);
                mCountryValue.setVisibility(View.GONE);
            }

            temp = mMovie.getGenre();
            if (!StringUtils.nullOrEmpty(temp)) {
                if (temp.contains(",")) {
                    mGenre.setText(R.string.genre_multiple);
                } else {
                    mGenre.setText(R.string.genre);
                }
                mGenreValue.setText(temp);
            } else {
                mGenre.setVisibility(View.GONE);
                mGenreValue.setVisibility(View.GONE);
            }
        }

        String temp = mMovie.getDirectors();
        if (!StringUtils.nullOrEmpty(temp)) {
            if (temp.contains(",")) {
                mDirector.setText(R.string.director_multiple);
            } else {
                mDirector.setText(R.string.director_tab);
            }
            mDirectorValue.setText(temp);
        } else {
            mDirector.setVisibility(View.GONE);
            mDirectorValue.setVisibility(View.GONE);
        }

        temp = mMovie.getActors();
        if (!StringUtils.nullOrEmpty(temp)) {
            mActorsValue.setText(temp);
            mActors.setText(temp.contains(",") ? R.string.actor_multiple : R.string.actor);
        } else {
            mActors.setVisibility(View.GONE);
            mActorsValue.setVisibility(View.GONE);
        }

        mCardDescription.setText(mMovie.getDescr());

        if(tvCopyright != null && mMovie.isAmedia()) {
            int year = Calendar.getInstance().get(Calendar.YEAR);
            String str = getString(R.string.str_hbo_copyrights);
            tvCopyright.setText(String.format(str, year));
            tvCopyright.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tablets build a horizontal strip whose minimum height and adapter both come from
     * PosterLoader. Phones build a three-column grid whose taps open the slide pager.
     */
    protected void loadPosters() {

        if (isTablet) {
            mCardPostersRecyclerView.setVisibility(View.VISIBLE);
            mCardPostersRecyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mCardPostersRecyclerView.setLayoutManager(layoutManager);
            mCardPostersRecyclerView.setMinimumHeight((int) posterHeight);
            mCardPostersRecyclerView.setAdapter(postersAdapter);
        } else {
            if (mMovie.getPosters() == null || mMovie.getPosters().size() == 0) {
                mCardPostersGridView.setVisibility(View.GONE);
                return;
            }

            posters = mMovie.getPosters();

            VLCardPosterGridAdapter gridAdapter = new VLCardPosterGridAdapter(posters, mMovie.isIvi());
            mCardPostersGridView.setAdapter(gridAdapter);
            mCardPostersGridView.setNumColumns(3);
            mCardPostersGridView.setVerticalSpacing((int) getResources().getDimension(R.dimen.vod_card_grid_spacing));
            mCardPostersGridView.setHorizontalSpacing((int) getResources().getDimension(R.dimen.vod_card_grid_spacing));

            setGridClickListener();
        }
    }

    /**
     * Passes the whole poster list and the tapped index, so the pager opens on the tapped poster.
     */
    private void setGridClickListener() {
        mCardPostersGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VideoLibraryCardActivity.this, PosterSlidePagerActivityPhone.class);
                intent.putExtra("ScreenSlidePageFragment.IMG_SRC", posters);
                intent.putExtra("PosterSlidePagerActivity.START_POSITION", position);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs off the UI thread to download the first poster and measure its ratio, then sizes the
     * tablet strip. If the download throws IOException, it keeps the 1.778 fallback ratio. If the
     * image cannot be decoded, it returns before setting the flag, so the strip is never shown.
     */
    private class PosterLoader extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            if (!isActivityAlive()) return null;
            float coef = 1.778F;
            postersAdapter = new VideoCardPostersAdapter(mMovie.getPosters());
            try {
                URL thumb_u = new URL(mMovie.getPosters().get(0));
                Drawable thumb_d = Drawable.createFromStream((InputStream) thumb_u.getContent(), "");

                if (thumb_d == null) {
                    return null;
                }

                // Width over height. For example, a 400×225 image gives about 1.778.
                coef = (float) thumb_d.getMinimumWidth() / (float) thumb_d.getMinimumHeight();
                Log.i(TAG, "coef - " + String.valueOf(coef));
            } catch (IOException e) {
                Log.e(TAG, "Can't load image", e);
            }
            final int postersLayoutW = mCardPostersRecyclerView.getWidth();
            Log.d(TAG, "postersLyaoutW " + postersLayoutW);
            final int posterInset = (int) getResources().getDimension(R.dimen.video_card_posters_m);
            Log.d(TAG, "posterInset " + posterInset);
            // Six posters per strip width, with ten insets taken off. For example, (1200 − 10×10)
            // / 6 = 183 px with integer division, and posterHeight = 183 / 1.778 ≈ 102.9.
            final int posterWidth = (postersLayoutW - 10 * posterInset) / 6;
            Log.i(TAG, "posterWidth - " + String.valueOf(posterWidth));
            postersAdapter.setPosterWidth(posterWidth);
            posterHeight = posterWidth / coef;
            mPostersGridSizeCalculated = true;
            return null;
        }

    }

    /**
     * On tablets the widths are refreshed whenever focus changes, because measured sizes exist
     * only after layout.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d(TAG, "onWindowFocusChanged");

        if (!isTablet) return;

        if (mBestView != null) {
            updateSizeInfo();
        }
    }

    /**
     * The ranges are fixed when the animators are created. The root grows from mRootWidth to one
     * list wider, and the first list grows from 0 to its dimension width. For example, with 1000
     * and 300, the root animates 1000→1300.
     */
    private void createMainAnimators() {
        mRootValueOpenAnimator = ValueAnimator.ofInt(mRootWidth, mRootPlusOneSeriesList);
        mRootValueOpenAnimator.setDuration(mAnimationDuration);
        mRootValueOpenAnimator.addUpdateListener(new ListAnimator(mDrawerLayout));

        mFirstSubListValueOpenAnimator = ValueAnimator.ofInt(0, (int) getResources().getDimension(R.dimen.video_card_series_list_w));
        mFirstSubListValueOpenAnimator.setDuration(mAnimationDuration);
        mFirstSubListValueOpenAnimator.addUpdateListener(new ListAnimator(mFirstSubList));

        mFirstSubListValueCloseAnimator = new ValueAnimator();
        mFirstSubListValueCloseAnimator.setDuration(mAnimationDuration);
        mFirstSubListValueCloseAnimator.addUpdateListener(new ListAnimator(mFirstSubList));

        mRootValueCloseAnimator = ValueAnimator.ofInt(mRootPlusOneSeriesList, mRootWidth);
        mRootValueCloseAnimator.setDuration(mAnimationDuration);
        mRootValueCloseAnimator.addUpdateListener(new ListAnimator(mDrawerLayout));
    }

    /**
     * Rebuilds the root close animator for the no-seasons case, from one list width back to the
     * base width.
     */
    private void createSeriesAnimators() {
        mRootValueCloseAnimator = ValueAnimator.ofInt(mRootPlusOneSeriesList, mRootWidth);
        mRootValueCloseAnimator.setDuration(mAnimationDuration);
        mRootValueCloseAnimator.addUpdateListener(new ListAnimator(mDrawerLayout));
    }

    /**
     * The second open widens the root from one list to two lists, for example 1300→1600. The
     * second close goes from two lists straight to the base width, because both lists close at
     * once.
     */
    private void createSeasonsAnimators() {

        mRootValueSecondOpenAnimator = ValueAnimator.ofInt(mRootPlusOneSeriesList, mRootPlusTwoSeriesList);
        mRootValueSecondOpenAnimator.setDuration(mAnimationDuration);
        mRootValueSecondOpenAnimator.addUpdateListener(new ListAnimator(mDrawerLayout));

        mRootValueSecondCloseAnimator = ValueAnimator.ofInt(mRootPlusTwoSeriesList, mRootWidth);
        mRootValueSecondCloseAnimator.setDuration(mAnimationDuration);
        mRootValueSecondCloseAnimator.addUpdateListener(new ListAnimator(mDrawerLayout));

        mSecondSubListValueOpenAnimator = ValueAnimator.ofInt(0, (int) getResources().getDimension(R.dimen.video_card_series_list_w));
        mSecondSubListValueOpenAnimator.setDuration(mAnimationDuration);
        mSecondSubListValueOpenAnimator.addUpdateListener(new ListAnimator(mSecondSublist));

        mSecondSubListValueCloseAnimator = new ValueAnimator();
        mSecondSubListValueCloseAnimator.setDuration(mAnimationDuration);
        mSecondSubListValueCloseAnimator.addUpdateListener(new ListAnimator(mSecondSublist));
    }

    /**
     * Writes each animated value into the view's layout width and requests a new layout, so the
     * view resizes frame by frame.
     */
    private class ListAnimator implements ValueAnimator.AnimatorUpdateListener {

        ViewGroup list;

        public ListAnimator(ViewGroup v) {
            list = v;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            list.getLayoutParams().width = (Integer) animation.getAnimatedValue();
            list.requestLayout();
        }
    }

    @Override
    public FloatingButtonsManager getFloatingButtonsManager() {
        return mFloatingButtonsManager;
    }

    /**
     * Needs the drawer and recommendation list to be measured. For example, root 1000 and list
     * width 300 give 1300 and 1600; with a 250 px recommendation list, the banner width is 750.
     */
    protected void updateSizeInfo() {
        mRootWidth = mDrawerLayout.getMeasuredWidth();
        mRootPlusOneSeriesList = mRootWidth + (int) getResources().getDimension(R.dimen.video_card_series_list_w);
        mRootPlusTwoSeriesList = mRootWidth + (int) (getResources().getDimension(R.dimen.video_card_series_list_w) * 2);
        mWidthWithoutRightList = mRootWidth - mBestView.getMeasuredWidth();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    /**
     * The floating-buttons manager sees touches first. If it consumes one, the short-circuit skips
     * normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        if (mFloatingButtonsManager != null) {
            return mFloatingButtonsManager.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Only updates the model. The star icon changes on the next updateButtons, in onResume or
     * after a reload.
     */
    @Subscribe
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent event) {
        if (mMovie != null && mMovie.getId().equals(event.getId())) {
            mMovie.setIsFavourite(event.isFavourite());
        }
    }

    /**
     * Closes an open floating menu without animation, hides the card spinner and stops the trial
     * banner.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mFloatingButtonsManager != null && mFloatingButtonsManager.getPopupWindow() != null &&
                mFloatingButtonsManager.getPopupWindow().isShowing()) {
            mFloatingButtonsManager.hideMenu(false);
        }
        mCardProgress.setVisibility(View.GONE);

        if (bannerManager != null) {
            bannerManager.unsubscribe();
        }
    }

    /**
     * Cancels every request still in flight and stops the countdown before unregistering from the
     * bus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelAndClearNetworkRequests();
        if(timer != null) {
            timer.cancel();
            timer = null;
        }

        BusWrapper.INSTANCE.unregister(this);
    }

    private void cancelAndClearNetworkRequests() {
        for (Call<?> call : networkCalls) {
            call.cancel();
        }
        networkCalls.clear();
    }

    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent event) {
        if (mMovie != null && mMovie.getId().equals(event.getId())) {
            mMovie.setIsUnderParentalProtect(event.isUnderParentalProtect());
        }
    }

    /**
     * Collapses open side lists by replaying the series-button click, and clears the pressed
     * states, so the card looks reset when the user comes back.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(mSeriesButton.isActivated()) {
            mSeriesButton.callOnClick();
        }
        mCardProgress.setVisibility(View.GONE);
        if(mTrailer != null) {
            mTrailer.setActivated(false);
        }
        if(mWatch != null) {
            mWatch.setActivated(false);
        }
    }

    /**
     * A subscription change reloads the card, which redraws the buy block, timer and locks.
     */
    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent event) {
        if (!isActivityAlive()) return;
        Log.d(TAG, "onSubscriptionUpdated() called with: event = [" + event + "]");
        updateData();
    }

    /**
     * Reloads using the intent id, the same id that onResume uses.
     */
    private void updateData() {
        loadMovieInfo(getIntent().getStringExtra("ID"));
    }

    /**
     * Handles the phone picker result. With seasons, the two extras are season and episode;
     * without seasons, the first extra is the episode. Both default to 0, and playback starts only
     * after the subscription check passes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (mMovie == null) return;
            if(mSubscriptionManager.passSubscriptionCheck(this, mMovie)) {
                final int selectedItem = data.getIntExtra("OLL.TV.GENRES_ACTIVITY_SELECTED_ITEM", 0);
                final int selectedEpisode = data.getIntExtra("OLL.TV.GENRES_FRAGMENT_SELECTED_ITEM", 0);

                if (mSeriesInfo.hasSeasons()) {
                    mSeriesInfo.setSelectedSeasonPosition(selectedItem);
                    mSeriesInfo.setSelectedEpisodePosition(selectedEpisode);
                } else {
                    mSeriesInfo.setSelectedEpisodePosition(selectedItem);
                }

                mCardProgress.setVisibility(View.VISIBLE);
                mPlayerLauncher.startPlayerActivityForSerial(this, mSeriesInfo);
            }
        }
    }

    @Override
    public SlidingMenu getSlidingMenu() {
        return null;
    }

    /**
     * Ticks on the Timer thread and posts each update to the UI thread. When the time runs out, it
     * stops the timer and reloads the card. At 48 hours or more it uses day/hour text; below that
     * it shows a zero-padded hh:mm:ss value.
     */
    private class AvailableToTimerTask extends TimerTask {

        @Override
        public void run() {
            VideoLibraryCardActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    long millisUntilFinished = DateUtils.getMillisecondsLeftSubscription(System.currentTimeMillis(),
                            secondsSubscriptionEnd, serverTimeDiff);

                    if(millisUntilFinished <= 0) {
                        if(timer != null) {
                            timer.cancel();
                            timer = null;
                        }

                        updateData();
                        return;
                    }

                    String text = "";
                    if (TimeUnit.MILLISECONDS.toHours(millisUntilFinished) >= 48) {
                        text = DateUtils.secondsToDaysOrHours(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished),
                                48, false, VideoLibraryCardActivity.this);
                    } else {
                        String hours = String.valueOf(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                        // Minutes and seconds are the remainders after whole hours and whole
                        // minutes. For example, 3,725,000 ms gives 1 h, 62−60 = 2 min and
                        // 3725−3720 = 5 s, shown as 01, 02, 05.
                        String minutes = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)));
                        String seconds = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                        if (hours.length() == 1) {
                            hours = "0" + hours;
                        }
                        if (minutes.length() == 1) {
                            minutes = "0" + minutes;
                        }
                        if (seconds.length() == 1) {
                            seconds = "0" + seconds;
                        }
                        text = String.format(VideoLibraryCardActivity.this.getResources().getString(R.string.video_card_timer), hours, minutes, seconds);
                    }
                    tvTime.setText(text);
                }
            });
        }
    }

    /**
     * Adds the given space to the left of every poster except the first and to the right of every
     * poster except the last. With three posters, the middle one gets both sides; a single poster
     * gets neither.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            if(parent.getChildLayoutPosition(view) != 0) {
                outRect.left = space;
            }
            if(parent.getChildLayoutPosition(view) != mMovie.getPosters().size() - 1) {
                outRect.right = space;
            }
        }
    }
}
