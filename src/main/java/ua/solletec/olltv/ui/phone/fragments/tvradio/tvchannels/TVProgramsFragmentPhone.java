/*
 * Shows a phone screen listing the TV programs of one category in a sticky-header list that grows
 * in both directions as the user scrolls. configureMainViews builds a fresh adapter, picks the
 * category from the arguments or the first built-in menu entry, and asks downloadSchedule for the
 * first page. The first page's callback then requests the page above its first row, and the scroll
 * listener requests further pages using the ids at the list's ends as borders. The shared flags
 * isMoreDataUp and isMoreDataDown, plus the last border requested in each direction, stop repeated
 * or unneeded requests. Row clicks pass subscription and parental checks before opening a program
 * catalog fragment or the player, and while resumed a handler redraws the list every 30 seconds.
 */
package ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ChannelsService;
import ua.solletec.olltv.datalayer.ProgramsService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.SimpleMenuListEntity;
import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.player.fragment.TVProgramPlayerFragment;
import ua.solletec.olltv.ui.common.listeners.EndlessScrollListener;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.phone.adapters.TVProgramsScheduleAdapter;
import ua.solletec.olltv.ui.phone.fragments.PhoneFragment;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary.VLPhoneFragment;
import ua.solletec.olltv.utils.FloatingButtonsManager;
import ua.solletec.olltv.utils.SocialButtonsController;
import ua.solletec.olltv.utils.StringUtils;

/**
 * Also serves as the genres navigation holder, so the host can set the title, click listener and
 * visibility of the genres panel at the top of the list.
 */
public class TVProgramsFragmentPhone extends PhoneFragment implements GenresNavigationHolder {

    public static final String TAG = "TVProgramsFragmentPhone";

    private static final String TAG_LIFECYCLE = "TVPrograms.LifeCycle";

    /**
     * Set from getArguments() in configureMainViews, just before the category is read.
     */
    protected Bundle arguments;

    public StickyListHeadersListView getChannelsSchedule() {
        return mChannelsSchedule;
    }

    @BindView(R.id.programs_schedule)
    StickyListHeadersListView mChannelsSchedule;

    @BindView(R.id.top_progress_bar)
    ProgressBar mTopProgressBar;

    @BindView(R.id.bottom_progress_bar)
    ProgressBar mBottomProgressBar;
    protected FloatingButtonsManager mFloatingButtonsManager;
    protected PlayerLauncher         mPlayerLauncher;
    protected ProgramsService        mProgramService;
    protected ChannelsService        mChannelService;
    private   Unbinder               unbinder;
    /**
     * Menu entries rebuilt by fillCategories; the id of the first entry is the default category.
     */
    private List<SimpleMenuListEntity> mScheduleEntities = new ArrayList<>();
    private String                     mCategory;
    /**
     * When false, downloadSchedule refills the list from itemsReceived instead of calling the
     * service; onCreateView turns it off only for the length of one configureMainViews call.
     */
    private boolean updateListFromRest = true;
    protected HashMap<String, String> channelsName  = new HashMap<>();
    protected int                     mCurrentItemPosition = 0;

    /**
     * The value "-1" is sent when loading from the list's first row and "1" when loading from near
     * its end; the initial request sends "0", which matches neither, so it skips border tracking
     * and progress bars.
     */
    protected String     upDirection        = "-1";
    protected String     downDirection      = "1";
    /**
     * Last border id requested in each direction; a request repeating it is dropped, and a failed
     * request resets it to "" so the same border can be tried again.
     */
    private   String     mPrevUpBorder      = "";
    private   String     mPrevDownBorder    = "";
    /**
     * Body of the last initial response, kept across view recreation so onCreateView can refill
     * the list without a network call.
     */
    private   ItemsListEntity itemsReceived;

    /**
     * Set locked at setup and each time downloadSchedule starts; only a touch-down on the list
     * sets it unlocked again.
     */
    protected ScheduleEndlessScrollListener mScrollListener;
    /**
     * Set true by configureMainViews and createMenu, and cleared only by updateMoreDataFlags.
     */
    protected boolean isMoreDataUp;
    private boolean isMoreDataDown;
    /**
     * The host activity, cast in onAttach(Activity); it shows and hides the screen-wide progress
     * bar.
     */
    private VLPhoneFragment.RootHolder mRootHolder;
    private  TVProgramsScheduleAdapter mTVScheduleAdapter;
    protected TVActivityPhone activity;
	// View
	View mGenresTop;
    TextView mGenreTitle;

    /**
     * Set through setNeedToLoadData before the view is created, and cleared again in onCreateView
     * once used.
     */
    private boolean needToLoadData;

    private void initServices() {
        mProgramService = ServiceGenerator.createService(ProgramsService.class);
        mChannelService = ServiceGenerator.createService(ChannelsService.class);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(TAG_LIFECYCLE, "onAttach: Activity ");

        // Throws ClassCastException if the host activity does not implement RootHolder.
        mRootHolder = (VLPhoneFragment.RootHolder) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG_LIFECYCLE, "onAttach: Context ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG_LIFECYCLE, "onDetach: ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG_LIFECYCLE, "onCreate: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG_LIFECYCLE, "onDestroy: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.d(TAG_LIFECYCLE, "onCreateView: ");
        View view = inflater.inflate(R.layout.fragment_tv_programs_phone, container, false);

        unbinder = ButterKnife.bind(this, view);

	    // Genres navigation panel.
	    mGenresTop = view.findViewById(R.id.video_library_genres_top);
	    mGenreTitle = (TextView) view.findViewById(R.id.genre_name);
	    Bundle arguments = getArguments();
	    String title = inflater.getContext().getString(R.string.pr_and_shows);
	    // Uses the "genre.title" argument when present, otherwise the programs-and-shows string.
	    setGenresTitle(null != arguments ? arguments.getString("genre.title", title) : title);

        if (mRootHolder != null) {
            mRootHolder.showProgressBar();
        }

        // The fragment assumes a TVActivityPhone host; a different activity throws here.
        activity = (TVActivityPhone) getActivity();
        activity.updateActionBarMainState();
        initServices();

        // First branch: a load was requested, so the list is rebuilt and fetched. Second branch:
        // the view is being recreated with an earlier response and adapter still held, so the list
        // is rebuilt from itemsReceived without a network call.
        if (needToLoadData) {
            needToLoadData = false;

            if (mRootHolder != null) {
                mRootHolder.showProgressBar();
            }
            configureMainViews();

        } else if (null != itemsReceived
                && null != itemsReceived.getItems()
                && itemsReceived.getItems().size() > 0
                && null != mTVScheduleAdapter) {

            updateListFromRest = false;
            configureMainViews();
            updateListFromRest = true;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return view;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    /**
     * Must be called before the view is created to take effect; onCreateView reads and resets it.
     */
    public void setNeedToLoadData(boolean needToLoadData) {
        this.needToLoadData = needToLoadData;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG_LIFECYCLE, "onDestroyView: ");
    }

    /**
     * Hook for subclasses, run before the paging state and adapter are reset.
     */
    protected void updateVisibility() { }

    /**
     * Resets the paging state, installs a new adapter, starts the initial download, hands the menu
     * to the activity and wires click, scroll and touch listeners. It returns early when the
     * fragment is not added, since getResources and getActivity need an attached fragment.
     */
    public void configureMainViews() {

        if (!isAdded()) {
            return;
        }

        if (null != mRootHolder) {
            mRootHolder.showProgressBar();
        }

        updateVisibility();

        isMoreDataDown = true;
        isMoreDataUp = true;
        mPrevUpBorder = "";
        mPrevDownBorder = "";

        // A new adapter drops all rows shown so far; old rows come back only through the
        // itemsReceived path.
        mTVScheduleAdapter = new TVProgramsScheduleAdapter (this);

        if (mChannelsSchedule != null) {
            mChannelsSchedule.setAdapter(mTVScheduleAdapter);
        }

        fillCategories();

        arguments = getArguments();
        // Both branches end in the same initial request with border "0" and direction "0"; only
        // the source of mCategory differs.
        mCategory = getStringParam("Category");

        if (!StringUtils.nullOrEmpty(mCategory)) {
            isMoreDataDown = true;
            isMoreDataUp = true;

            downloadSchedule(mCategory, "0" , "0", true);
        } else {
            // fillCategories has just filled the list, so index 0 exists and gives
            // "programmy_i_shou".
            mCategory = mScheduleEntities.get(0).getId();
            createMenu();
        }

        ((TVActivityPhone)getActivity()).setMenu(mScheduleEntities, 1, this);
        // A click first passes the subscription check. Rows with a catalog id above 0 open the
        // catalog fragment after a parental check, and only when the new UI is needed; own
        // channels and DVR or live programs open the player after a parental check. Any other row
        // does nothing.
        mChannelsSchedule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Assumes every row in the list is a ChannelVideoItemEntity.
                final ChannelVideoItemEntity entity = (ChannelVideoItemEntity) parent.getItemAtPosition(position);
                boolean isReleasedFromSubCheck = new SubscriptionManager().passSubscriptionCheck(getActivity(), entity);
                if (!isReleasedFromSubCheck) {
                    return;
                }
                mPlayerLauncher = new PlayerLauncher();
                mCurrentItemPosition = position;

                final TvProgram program = EntitiesConverter.channelItemToStreamableProgram(entity);

                if (program.getProgramCatalogId() > 0
                        && AppFactory.getFeatureManager().hasProgramCatalogCard()) {
                    ParentalAccessCallback callback = new ParentalAccessCallback() {
                        @Override
                        public void accessIsProvided() {
                            if (AppFactory.getFeatureManager().isNewUINeeded()) {
                                clearSavedData();

                                Bundle bundle = new Bundle();
                                // The catalog id is passed to the new fragment as a string.
                                bundle.putString(TVProgramPlayerFragment.Companion.getKEY_PROGRAM_CATALOG_ID(), Integer.toString(entity.getProgramCatalogId()));
                                bundle.putString(
                                        TVProgramPlayerFragment.Companion.getKEY_PROGRAM_CATALOG_TITLE(),
                                        entity.getName());
                                Fragment someFragment = new TVProgramPlayerFragment();
                                someFragment.setArguments(bundle);

                                // Uses the TVActivityPhone field, not the local activity declared
                                // in the other branch.
                                activity.loadContentFragment(someFragment, null, 1);
                            }
                        }
                    };
                    SocialButtonsController.checkIfUnderParentalControl(entity, getActivity(), callback);

                } else if (entity.isOwnChannel()
                        || program.isDvr() || program.isLive()) {

                    ParentalAccessCallback callback = new ParentalAccessCallback() {
                        @Override
                        public void accessIsProvided() {
                            mPlayerLauncher.startPlayerActivityForProgram(getActivity(), program);
                        }
                    };

                    // This local shadows the field; when the fragment is detached it is null and
                    // the click is ignored.
                    FragmentActivity activity = getActivity();
                    if (activity!= null) {
                    new ParentalProtectManager().getAccessTo(entity,activity, callback);

                    }
                }
            }
        });

        // Starts locked, so no page loads from scrolling until the user first touches the list.
        mScrollListener = new ScheduleEndlessScrollListener(true);
        mScrollListener.setLocked(true);
        mChannelsSchedule.setOnScrollListener(mScrollListener);
        mChannelsSchedule.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mScrollListener.setLocked(false);
                }
                // Returning false leaves the touch to the list's normal handling.
                return false;
            }
        });
    }

    /**
     * Removes the entry in the application data container keyed by the hash code of the catalog-id
     * key.
     */
    private void clearSavedData() {
        OllTvApplication.getDataContainer()
                .deleteData(TVProgramPlayerFragment.Companion.getKEY_PROGRAM_CATALOG_ID().hashCode());
    }

    /**
     * Marks both directions as open and starts the initial download for mCategory.
     */
    private void createMenu () {
        isMoreDataDown = true;
        isMoreDataUp = true;

        // Put your current category directly
        downloadSchedule(mCategory, "0" , "0", true);
    }


    /**
     * Starts a request for one page. borderId is a row id at the list's edge and direction is
     * "-1", "1" or "0". The scroll listener is locked first, and repeated borders are dropped.
     * Then one of three paths runs: the initial fetch, which replaces the rows; an extra fetch,
     * which adds rows through AdditionalCallback; or, when updateListFromRest is false, a refill
     * from itemsReceived.
     */
    public void downloadSchedule(String category, String borderId, String direction, boolean isInitial) {
        Log.i(TAG, "downloadSchedule  category " + category);
        Log.i(TAG, "downloadSchedule  borderId " + borderId);
        Log.i(TAG, "downloadSchedule  direction " + direction);
        Log.i(TAG, "downloadSchedule  isInitial " + isInitial);

        if (null != mScrollListener) {
            mScrollListener.setLocked(true);
        }

        // Example: two up requests with first-row id "123" send only one call, because the second
        // finds mPrevUpBorder already equal to "123".
        if (upDirection.equals(direction)) {
            if (mPrevUpBorder.equals(borderId)) {
                Log.i(TAG, "downloadSchedule  direction " + direction);
                Log.i(TAG, "Border duplicate " + borderId);
                return;
            } else {
                mPrevUpBorder = borderId;
            }
        } else if (downDirection.equals(direction)) {
            if (mPrevDownBorder.equals(borderId)) {
                Log.i(TAG, "downloadSchedule  direction " + direction);
                Log.i(TAG, "Border duplicate " + borderId);
                return;
            } else {
                mPrevDownBorder = borderId;
            }
        }

        // The border is already recorded at this point, so a later call with the same border and
        // direction is still dropped.
        if (viewsAreDestroyed()) {
            return;
        }

        if (updateListFromRest) {
            if (isInitial) {

                mProgramService.getCategoryPrograms(category, borderId, direction).enqueue(new Callback<ItemsListEntity>() {
                    @Override
                    public void onResponse(Call<ItemsListEntity> call, Response<ItemsListEntity> response) {
                        // Stored before the view check, so the body stays available for a later
                        // view recreation.
                        itemsReceived = response.body();

                        if (viewsAreDestroyed()) {
                            return;
                        }

                        Log.i(TAG, "Got all programs");
                        mChannelsSchedule.setVisibility(View.VISIBLE);

                        if (mRootHolder != null) {
                            mRootHolder.hideProgressBar();
                        }

                        if (null != itemsReceived) {
                            mTVScheduleAdapter.swapData(itemsReceived.getItems());
                            mTVScheduleAdapter.setIsInitialLoading(false);
                            updateMoreDataFlags(itemsReceived);
                        }

                        // Right after the first page, the page above its first row is requested
                        // unless the response had offset 0. This is the only up load that starts
                        // without the scroll listener.
                        List<ChannelVideoItemEntity> channels = mTVScheduleAdapter.getChannels();

                        if (isMoreDataUp && null != channels) {
                            downloadSchedule(mCategory , channels.get(0).getId(), upDirection, false);
                        }
                    }

                    @Override
                    public void onFailure(Call<ItemsListEntity> call, Throwable e) {
                        Log.e(TAG, "Can't load programs. ", e);

                        if (mRootHolder != null) {
                            mRootHolder.hideProgressBar();
                        }
                        if (!viewsAreDestroyed()) {
                            mChannelsSchedule.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                // Shows the top or bottom bar for the direction; AdditionalCallback hides it
                // again.
                updateListProgressBars(direction, View.VISIBLE);
                mProgramService.getCategoryPrograms(category, borderId, direction).enqueue(
                        new AdditionalCallback(direction));
            }
        } else {
            // Cached path: no request is made, and the rows, flags and visibility come from
            // itemsReceived.
            mChannelsSchedule.setVisibility(View.VISIBLE);

            if (mRootHolder != null) {
                mRootHolder.hideProgressBar();
            }
            if (null != itemsReceived) {
                mTVScheduleAdapter.swapData(itemsReceived.getItems());
                mTVScheduleAdapter.setIsInitialLoading(false);
                updateMoreDataFlags(itemsReceived);
            }
        }

    }

    /**
     * Six fixed categories; the labels come from resources, and each id is what downloadSchedule
     * sends as its category.
     */
    private void fillCategories() {

        mScheduleEntities.clear();

        mScheduleEntities.add(new SimpleMenuListEntity(getResources().getString(R.string.pr_and_shows), "programmy_i_shou"));
        mScheduleEntities.add(new SimpleMenuListEntity(getResources().getString(R.string.films), "filmy"));
        mScheduleEntities.add(new SimpleMenuListEntity(getResources().getString(R.string.series), "serialy"));
        mScheduleEntities.add(new SimpleMenuListEntity(getResources().getString(R.string.news), "novosti"));
        mScheduleEntities.add(new SimpleMenuListEntity(getResources().getString(R.string.child), "detyam"));
        mScheduleEntities.add(new SimpleMenuListEntity(getResources().getString(R.string.sport), "sport"));

    }


    /**
     * An offset of 0 means the page starts at the first row, so upward loading stops. A hasMore of
     * "0", or a value that fails to parse such as null or "abc", stops downward loading; "1"
     * leaves it open.
     */
    private void updateMoreDataFlags(ItemsListEntity channelsList) {

        if (channelsList.getOffset().intValue() == 0) {
            isMoreDataUp = false;
        }

        try {
            if (Integer.parseInt(channelsList.getHasMore()) == 0) {
                isMoreDataDown = false;
            }
        } catch (NumberFormatException e) {
            isMoreDataDown = false;
            Log.e(TAG, "Can't parse int, hasMore = " + channelsList.getHasMore(), e);
        }

    }

    /**
     * Direction "0" matches neither branch, so neither bar changes.
     */
    private void updateListProgressBars(String direction, int isVisible){
        if (upDirection.equals(direction)) {
            mTopProgressBar.setVisibility(isVisible);
        } else if (downDirection.equals(direction)) {
            mBottomProgressBar.setVisibility(isVisible);
        }
    }

    /**
     * Keeps the direction of its request so it can hide the right bar, add rows at the right end
     * and reset the right border on failure.
     */
    private class AdditionalCallback implements Callback<ItemsListEntity> {

        private final String mDirection;

        public AdditionalCallback(String direction) {
            mDirection = direction;
        }

        @Override
        public void onResponse(Call<ItemsListEntity> call, Response<ItemsListEntity> response) {

            if (viewsAreDestroyed()) {
                return;
            }

            if (null != response.body()) {
                ItemsListEntity itemsListEntity = response.body();

                Log.i(TAG, "Got all additional programs");

                updateListProgressBars(mDirection, View.GONE);
                mTVScheduleAdapter.addData(itemsListEntity.getItems(), mDirection);
                updateMoreDataFlags(itemsListEntity);
            }
        }

        @Override
        public void onFailure(Call<ItemsListEntity> call, Throwable e) {
            Log.e(TAG, "Can't load additional programs. ", e);

            // Clearing the border lets the same request be sent again later.
            if (upDirection.equals(mDirection)) {
                mPrevUpBorder = "";
            } else if (downDirection.equals(mDirection)) {
                mPrevDownBorder = "";
            }
            if (!viewsAreDestroyed()) {
                updateListProgressBars(mDirection, View.GONE);
            }
        }

    }

    /**
     * Load hooks for the endless scroll listener; each returns true when it started a request and
     * false when that direction has no more data.
     */
    private class ScheduleEndlessScrollListener extends EndlessScrollListener {

        public ScheduleEndlessScrollListener(boolean isUseScrollingBasedOnOffset, int offset) {
            super(isUseScrollingBasedOnOffset, offset);
        }

        public ScheduleEndlessScrollListener(boolean isUseScrollingBasedOnOffset) {
            super(isUseScrollingBasedOnOffset);
        }

        @Override
        public boolean onLoadMoreDown(int page, int totalItemsCount) {

            if (isMoreDataDown) {
                    mBottomProgressBar.setVisibility(View.VISIBLE);
                    Log.i(TAG, "Load more data DOWN, totalItemsCount " + totalItemsCount);
                    List<ChannelVideoItemEntity> channels = mTVScheduleAdapter.getChannels();
                    // The down border is the id of the second-to-last row, not the last; with 40
                    // rows that is the row at index 38.
                    downloadSchedule(mCategory, channels.get(channels.size() - 2).getId(), downDirection, false);
                    return true;
                } else {
                    return false;
                }
            }

        @Override
        protected boolean onLoadMoreDataUp(int totalItemsCount) {
            if (isMoreDataUp) {
                mTopProgressBar.setVisibility(View.VISIBLE);
                Log.i(TAG, "Load more data UP, totalItemsCount " + totalItemsCount);
                List<ChannelVideoItemEntity> channels = mTVScheduleAdapter.getChannels();
                // The up border is the id of the first row.
                downloadSchedule(mCategory, channels.get(0).getId(), upDirection, false);
                return true;

            } else {
                return false;
            }
        }
    }

    /**
     * A subscription change rebuilds the list from scratch, with a new adapter and an initial
     * download.
     */
    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent event) {
        if (!isAdded()) {
            return;
        }
        configureMainViews();
    }

    @Subscribe
    public void onParentalStatusChange(ParentalStatusChangeEvent event) {
        // Passes the changed protection state for one id to the adapter; it is ignored before the
        // first configureMainViews.
        if (mTVScheduleAdapter != null) {
            mTVScheduleAdapter.parentalStatusChange(event.getId(), event.isUnderParentalProtect());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Starts the periodic redraw; onPause removes it, so it runs only while the fragment is
        // resumed.
        handler.postDelayed(mScheduleUpdateRunnable, SCHEDULE_UPDATE_INTERVAL);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(mScheduleUpdateRunnable);
        super.onPause();
    }

    /**
     * 30000 ms, that is 30 seconds between redraws.
     */
    private final int SCHEDULE_UPDATE_INTERVAL = 30000;
    /**
     * Created at field initialisation, so it posts to the Looper of the thread that constructs the
     * fragment.
     */
    private Handler handler = new Handler();
    // Periodically refreshes the schedule list while the fragment is resumed.
    private Runnable mScheduleUpdateRunnable = new Runnable() {
        @Override
        public void run() {
                // Only redraws the existing rows; no new data is fetched.
                if(mTVScheduleAdapter != null) {
                    mTVScheduleAdapter.notifyDataSetChanged();
            }
            // Reposts itself, so the redraw repeats every 30 seconds until onPause removes it.
            handler.postDelayed(mScheduleUpdateRunnable, SCHEDULE_UPDATE_INTERVAL);
        }
    };

	@Override
	public void setGenresTitle(String title) {
		mGenreTitle.setText(title);
	}

	@Override
	public void setGenresClickListener(View.OnClickListener listener) {
		mGenresTop.setOnClickListener(listener);
	}

	@Override
	public void setGenresVisible() {
		mGenresTop.setVisibility(View.VISIBLE);
	}
}
