/*
 * Builds a phone home screen as a vertical list of rows: a poster slider, TV channels, four
 * video-library rows, football matches and collections, each fetched by its own asynchronous
 * Retrofit call. Before a full load, listMain gets one placeholder per section and itemsReceived
 * one false flag per section. Each callback, on success or failure, writes its row into its fixed
 * slot and sets its flag; when every flag is true, configureList drops empty rows and binds
 * MainHomeScreenAdapter. Bus events for parental, favourite and subscription changes either update
 * cards in place or reload everything, and realtime football events update match status and
 * scores.
 */
package ua.solletec.olltv.ui.phone.fragments.home;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.BuildConfig;
import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ApiService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.VideoLibraryService;
import ua.solletec.olltv.datalayer.football.FootballService;
import ua.solletec.olltv.datalayer.websocket.service.football.listener.FootballMatchEventsListener;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsBlockEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.ListVideoLibraryMainPostersEntity;
import ua.solletec.olltv.entities.adapter.HomeScreenMainEntity;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.football.FootballMatchHighlight;
import ua.solletec.olltv.entities.football.FootballMatchesList;
import ua.solletec.olltv.entities.football.event.FootballMatchLiveStatus;
import ua.solletec.olltv.entities.football.event.FootballMatchStatus;
import ua.solletec.olltv.entities.football.event.GoalInfo;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.OnDialogShowHideEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.fragments.football.FootballMatchesFragment;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.phone.activity.FootballActivityPhone;
import ua.solletec.olltv.ui.phone.activity.HomeScreenActivityPhone;
import ua.solletec.olltv.ui.phone.activity.NewFootballActivityPhone;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.phone.fragments.home.adapter.CollectionLongridAdapter;
import ua.solletec.olltv.ui.phone.fragments.home.adapter.FootballHomeLongridAdapter;
import ua.solletec.olltv.ui.phone.fragments.home.adapter.MainHomeScreenAdapter;
import ua.solletec.olltv.ui.phone.fragments.home.adapter.TvHomeLongridAdapter;
import ua.solletec.olltv.ui.phone.fragments.home.adapter.VideoSectionRowAdapter;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.FragmentSlider;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments.NewVLCollectionFragment;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments.NewVLOtherFragment;
import ua.solletec.olltv.utils.FloatingButtonsManager;

/**
 * Serves as the main adapter's See all listener, supplies floating buttons for the root layout and
 * receives live match events. activity and footballManager are set only when the host is a
 * HomeScreenActivityPhone; otherwise they stay null and the progress and toolbar calls are
 * skipped.
 */
public class HomeScreenPhoneFragment extends CommonFragment implements MainHomeScreenAdapter.IOnSeeAllClickListener, FloatingButtonsContainer, FootballMatchEventsListener {

    private static final String TAG = HomeScreenPhoneFragment.class.getSimpleName();

    /**
     * Upper bound on cards in any horizontal row. Longer lists are cut with subList, so a response
     * of 25 items shows items 0 to 9.
     */
    private final int LIMIT_QUANTITY_ITEMS_IN_LONGRID = 10;
    private View rootView;

    private VideoLibraryService videoService;
    private TvHomeLongridAdapter channelsAdapter;
    private CollectionLongridAdapter collectAdapter;

    private VideoSectionRowAdapter programsAdapter;
    private VideoSectionRowAdapter amediaAdapter;
    private VideoSectionRowAdapter kidsAdapter;
    private VideoSectionRowAdapter newAdapter;
    private MainHomeScreenAdapter mainAdapter;
    private FootballHomeLongridAdapter footballAdapter;
    /**
     * Tracks whether the main adapter's timer runs, so startTimer is not called twice. Every path
     * that calls cancelTimer resets it to false.
     */
    private boolean isTimerStarted;
    /**
     * Rows indexed by the HomeScreenConstants section slots while loading. Each callback
     * overwrites its own slot with set; after configureList removes empty rows, indices no longer
     * match slots.
     */
    private List<HomeScreenMainEntity> listMain;
    /**
     * Slider posters that are neither football nor trailer items. SliderFragmentPagerAdapter reads
     * this field directly for its pages and count.
     */
    private List<ChannelVideoItemEntity> postersOnly;
    /**
     * Uncut collection list, handed to the collections See all screen while the row itself shows
     * at most ten.
     */
    private List<ChannelVideoItemEntity> collectionList;
    /**
     * One flag per section slot, reset to all false before each full load and set true by that
     * section's callback whether the request succeeded or failed.
     */
    private SparseBooleanArray itemsReceived;
    /**
     * Holds the host activity; a tap on a match in the football row is passed to its loadFragment.
     */
    protected FootballMatchesFragment.FootballManager footballManager;

    private HomeScreenActivityPhone activity;
    private FloatingButtonsManager floatingButtonsManager;

    /**
     * Bound in onCreateView; configureList null-checks these views because callbacks can arrive
     * when no view is bound.
     */
    @BindView(R.id.rvVerticalMain)
    RecyclerView rvMainList;

    @BindView(R.id.root_view)
    RelativeLayout rlRoot;

    @BindView(R.id.llSeparatorTop)
    LinearLayout llSeparatorTop;


    /**
     * When true, onResume rebuilds and reloads the whole screen. It is set in onCreate and when a
     * subscription change arrives while the fragment is not added.
     */
    private boolean downloadData;
    /**
     * False while a load runs and true once configureList has run; onSubscriptionUpdated ignores
     * events until it is true.
     */
    private boolean updateContentFinished;

    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host is another activity type, the cast throws, only a log line is written, and
        // both fields stay null.
        try {
            activity = (HomeScreenActivityPhone) context;
            footballManager = activity;
        } catch (ClassCastException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDetach, so bus events also reach the fragment
        // while it has no view.
        BusWrapper.INSTANCE.register(this);
        downloadData = true;
        listMain = new ArrayList<>();
        postersOnly = new ArrayList<>();

        isTimerStarted = false;
        updateContentFinished = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated hierarchy is kept and reused when the view is recreated, for example on
        // return from the back stack. ButterKnife still rebinds on every call and the new unbinder
        // is returned by getViewUnbinder.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_screen_phone, container, false);
        }
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Added here and removed in onDestroyView, so live match events are received only while a
        // view exists.
        OllTvApplication.getFootballRealtimeService().addRealTimeServiceListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * With skipFootball true, slot 5 is left to the loadFootball call that onResume makes right
     * after.
     */
    private void loadData(boolean skipFootball) {

        if (activity != null) {
            activity.showProgressBar();
        }

        // Cleared so that subscription events arriving while these requests are in flight are
        // ignored until configureList sets it again.
        updateContentFinished = false;

        // All requests start at once and may finish in any order. Only the callback that finds
        // every flag true builds the list.
        loadSlideData();
        loadTvChannels();
        loadVideo("amedia");
        loadVideo("21");
        loadVideo("new");
        loadVideo("22");

        if (!skipFootball) {
            loadFootball();
        }

        loadCollections();
    }

    private void loadSlideData() {
        // A new service instance is created for each slider load.
        VideoLibraryService slideService = ServiceGenerator.createService(VideoLibraryService.class);

        slideService.getMainPosters().enqueue(new Callback<ListVideoLibraryMainPostersEntity>() {
            @Override
            public void onResponse(Call<ListVideoLibraryMainPostersEntity> call, Response<ListVideoLibraryMainPostersEntity> response) {

                ListVideoLibraryMainPostersEntity mainPosters = response.body();

                // isAdded guards getChildFragmentManager, which needs an attached fragment. The
                // flag below is set even when the body is null or the fragment is detached, so the
                // load can still complete.
                if (mainPosters != null && isAdded()) {
                    // The first argument marks the row as the slider. The row stores the full
                    // poster list, including football and trailer items, while its pager draws
                    // pages from postersOnly.
                    HomeScreenMainEntity item = new HomeScreenMainEntity(true, mainPosters.getList(), null, HomeScreenConstants.SLIDING,
                            new SliderFragmentPagerAdapter(getChildFragmentManager()), null, false);
                    List<ChannelVideoItemEntity> listOrig = mainPosters.getList();
                    // Keeps only posters that are neither football nor trailer items, and appends
                    // them to whatever postersOnly already holds.
                    for (int i = 0; i < listOrig.size(); i++) {
                        if (!listOrig.get(i).isFootball() && !listOrig.get(i).isTrailer()) {
                            postersOnly.add(listOrig.get(i));
                        }
                    }
                    moveHardcodedPosterOnTopAndRemoveItsTitle();

                    // The row is replaced only when some posters pass the filter. Otherwise the
                    // slot keeps its empty placeholder, and configureList removes it.
                    if (postersOnly.size() != 0) {
                        listMain.set(HomeScreenConstants.SLIDING, item);
                    }
                }

                itemsReceived.put(HomeScreenConstants.SLIDING, true);
                if (allDataReady()) {
                    configureList();
                }
            }

            // Finds the first poster whose id is "285042", clears its title and moves it to index
            // 0. The break right after add matters: moving the iterator on after the list changed
            // would throw ConcurrentModificationException.
            private void moveHardcodedPosterOnTopAndRemoveItsTitle() {
                for (Iterator<ChannelVideoItemEntity> iterator = postersOnly.iterator(); iterator.hasNext(); ) {
                    ChannelVideoItemEntity posterItem = iterator.next();
                    if (posterItem.getId().equals("285042")) {
                        posterItem.setTitle("");
                        iterator.remove();
                        postersOnly.add(0, posterItem);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(Call<ListVideoLibraryMainPostersEntity> call, Throwable t) {

                // A failed request still counts as received, so one failed section keeps its
                // placeholder and does not hold back the others.
                itemsReceived.put(HomeScreenConstants.SLIDING, true);
                if (allDataReady()) {
                    configureList();
                }
            }
        });
    }

    private void loadTvChannels() {
        // The channel adapter is created once and then only receives new items on later loads.
        if (channelsAdapter == null) {
            channelsAdapter = new TvHomeLongridAdapter(getActivity());
        }

        ApiService apiService = ServiceGenerator.createService(ApiService.class);
        apiService.getChannelsNoCache().enqueue(new Callback<List<ItemsListEntity>>() {
            @Override
            public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {

                List<ItemsListEntity> tvChannels = response.body();

                // Only the first list in the response feeds the row. A null body, an empty list or
                // a null first entry leaves the placeholder in place.
                if (tvChannels != null && !tvChannels.isEmpty() && tvChannels.get(0) != null && isAdded()) {

                    // In the "vf" flavor, when the user is authorized, non-free channels are
                    // removed from the response list itself before it is cut to ten.
                    if(BuildConfig.FLAVOR.equals("vf") && ApiParamsHolder.getHolder().getAuthorizationStatus()) {
                        filterFreeChannelsData(tvChannels.get(0).getItems());
                    }

                    List<ChannelVideoItemEntity> tvList;
                    if (tvChannels.get(0).getItems().size() <= LIMIT_QUANTITY_ITEMS_IN_LONGRID) {
                        tvList = tvChannels.get(0).getItems();
                    } else {
                        tvList = tvChannels.get(0).getItems().subList(0, LIMIT_QUANTITY_ITEMS_IN_LONGRID);
                    }

                    channelsAdapter.setItems(tvList);
                    // hasMore from the response is stored with the row and comes back to
                    // onSeeAllClick as hasMoreItems.
                    HomeScreenMainEntity item = new HomeScreenMainEntity(false, tvList, null, HomeScreenConstants.TV_CHANNELS, null,
                            channelsAdapter, tvChannels.get(0).hasMore());
                    listMain.set(HomeScreenConstants.TV_CHANNELS, item);
                }
                itemsReceived.put(HomeScreenConstants.TV_CHANNELS, true);
                if (allDataReady()) {
                    configureList();
                }
            }

            @Override
            public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {

                itemsReceived.put(HomeScreenConstants.TV_CHANNELS, true);
                if (allDataReady()) {
                    configureList();
                }
            }
        });
    }

    /**
     * Removes every channel not marked free through the iterator, which changes the given list in
     * place. It returns that same list.
     */
    private List<ChannelVideoItemEntity> filterFreeChannelsData(List<ChannelVideoItemEntity> items) {
        Iterator<ChannelVideoItemEntity> it = items.iterator();
        while(it.hasNext()) {
            ChannelVideoItemEntity channel = it.next();
            if(!channel.isFree()) {
                it.remove();
            }
        }
        return items;
    }

    /**
     * Maps each content key to a request type and a row slot: "amedia" uses type amedia, "21" and
     * "22" use category, and "new" uses list. An unknown key falls back to type list and slot 0.
     */
    private void loadVideo(final String contentMediaType) {
        if (videoService == null) {
            videoService = ServiceGenerator.createService(VideoLibraryService.class);
        }
        String mediaType = "list";
        int position = 0;
        switch (contentMediaType) {
            case "amedia":
                mediaType = "amedia";
                position = HomeScreenConstants.AMEDIA;
                break;
            case "21":
                mediaType = "category";
                position = HomeScreenConstants.PROGRAMMES_AND_SHOW;
                break;
            case "new":
                mediaType = "list";
                position = HomeScreenConstants.NEW;
                break;
            case "22":
                mediaType = "category";
                position = HomeScreenConstants.KIDS;
                break;
        }
        // The slot is copied into a final local so the anonymous callback can capture it.
        final int finalPosition = position;
        // The key itself is passed as the id along with the mapped type, and the request skips the
        // cache.
        videoService.getVLByTypeGenreAndIdNoCache("", mediaType, contentMediaType, "0").enqueue(new Callback<ItemsBlockEntity>() {
            @Override
            public void onResponse(Call<ItemsBlockEntity> call, Response<ItemsBlockEntity> response) {
                ItemsBlockEntity itemBlock = response.body();
                // Each level of the response is null-checked. An empty item list also leaves the
                // placeholder.
                if (itemBlock != null && itemBlock.getItems() != null && itemBlock.getItems().getItems() != null
                        && !itemBlock.getItems().getItems().isEmpty()) {
                    List<ChannelVideoItemEntity> video;
                    if (itemBlock.getItems().getItems().size() <= LIMIT_QUANTITY_ITEMS_IN_LONGRID) {
                        video = itemBlock.getItems().getItems();
                    } else {
                        video = itemBlock.getItems().getItems().subList(0, LIMIT_QUANTITY_ITEMS_IN_LONGRID);
                    }

                    // A new adapter is built for each response and stored in the field for its
                    // key, replacing any adapter from an earlier load. updateFavorParental then
                    // searches the current cards.
                    VideoSectionRowAdapter adapter = new VideoSectionRowAdapter(video, false, contentMediaType, contentMediaType);
                    switch (contentMediaType) {
                        case "amedia":
                            amediaAdapter = adapter;
                            break;
                        case "21":
                            programsAdapter = adapter;
                            break;
                        case "22":
                            kidsAdapter = adapter;
                            break;
                        case "new":
                            newAdapter = adapter;
                            break;
                    }

                    HomeScreenMainEntity item = new HomeScreenMainEntity(false, video, null, finalPosition, null,
                            adapter, itemBlock.getItems().hasMore());
                    // The write goes to the slot fixed before the request, so arrival order does
                    // not change row order.
                    listMain.set(finalPosition, item);
                }

                itemsReceived.put(finalPosition, true);
                if (allDataReady()) {
                    configureList();
                }
            }

            @Override
            public void onFailure(Call<ItemsBlockEntity> call, Throwable t) {

                itemsReceived.put(finalPosition, true);
                if (allDataReady()) {
                    configureList();
                }
            }
        });
    }

    private void loadCollections() {
        if (videoService == null) {
            videoService = ServiceGenerator.createService(VideoLibraryService.class);
        }

        // The feature flag is sent as 1 or 0.
        int hasProgramCatalog = AppFactory.getFeatureManager().hasProgramCatalogCard() ? 1 : 0;
        videoService.getVideoCollections(hasProgramCatalog).enqueue(new Callback<List<ItemsListEntity>>() {
            @Override
            public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
                List<ItemsListEntity> responseLists = response.body();

                if (responseLists != null && !responseLists.isEmpty()) {

                    List<ChannelVideoItemEntity> collectionsList;

                    // Only the first list in the response is used; it is cut to ten for the row.
                    if (responseLists.get(0).getItems().size() <= LIMIT_QUANTITY_ITEMS_IN_LONGRID) {
                        collectionsList = responseLists.get(0).getItems();
                    } else {
                        collectionsList = responseLists.get(0).getItems().subList(0, LIMIT_QUANTITY_ITEMS_IN_LONGRID);
                    }

                    // A new collections adapter replaces the previous one on every successful
                    // load.
                    collectAdapter = new CollectionLongridAdapter(getActivity(), collectionsList);
                    // Keeps the uncut list for the collections See all screen.
                    collectionList = responseLists.get(0).getItems();
                    HomeScreenMainEntity item = new HomeScreenMainEntity(false, collectionsList, null, HomeScreenConstants.COLLECTIONS, null,
                            collectAdapter, responseLists.get(0).hasMore());
                    listMain.set(HomeScreenConstants.COLLECTIONS, item);
                }
                itemsReceived.put(HomeScreenConstants.COLLECTIONS, true);
                if (allDataReady()) {
                    configureList();
                }
            }

            @Override
            public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
                itemsReceived.put(HomeScreenConstants.COLLECTIONS, true);
                if (allDataReady()) {
                    configureList();
                }
            }
        });
    }

    /**
     * The football adapter is created once. Its click handler opens the tapped match through
     * footballManager with a second argument of 0.
     */
    private void loadFootball() {
        if (footballAdapter == null) {
            footballAdapter = new FootballHomeLongridAdapter(getActivity(), new FootballHomeLongridAdapter.IOnMatchClickListener() {
                @Override
                public void onMatchClick(FootballMatch match) {
                    footballManager.loadFragment(match, 0);
                }
            });
        }
        FootballService footballService = ServiceGenerator.createService(FootballService.class);
        footballService.getMatches().enqueue(new Callback<FootballMatchesList>() {
            @Override
            public void onResponse(Call<FootballMatchesList> call, Response<FootballMatchesList> response) {
                FootballMatchesList responseLists = response.body();

                if (responseLists != null && responseLists.getMatchesList() != null) {

                    List<FootballMatch> footballList = responseLists.getMatchesList();
                    // Reverses the response list in place, so the row starts from the end of the
                    // server's order. With 14 matches, the row holds the original entries 13 down
                    // to 4.
                    Collections.reverse(footballList);

                    List<FootballMatch> footballListAdapter;

                    if (footballList.size() <= LIMIT_QUANTITY_ITEMS_IN_LONGRID) {
                        footballListAdapter = footballList;
                    } else {
                        footballListAdapter = footballList.subList(0, LIMIT_QUANTITY_ITEMS_IN_LONGRID);
                    }

                    // The adapter receives the cut list; realtime handlers and the color task
                    // later read matches back through getMatchesList.
                    footballAdapter.setItems(footballListAdapter);

                    HomeScreenMainEntity item = new HomeScreenMainEntity(false, null, footballListAdapter, HomeScreenConstants.FOOTBALL,
                            null, footballAdapter, responseLists.hasMore());

                    // Starts the tournament-color fetch after the adapter has its matches, because
                    // onPostExecute reads them from the adapter.
                    DownloadFileFromURL downloadFileFromURL = new DownloadFileFromURL();
                    downloadFileFromURL.execute();

                    // Pads listMain when it has fewer than six rows, as after configureList
                    // removed empty rows. Every index up to SECTIONS_QUANTITY - 1 without a row
                    // gets a new placeholder, so the set below has a FOOTBALL slot to write. For
                    // example, with 3 rows left, indices 0 to 2 stay as they are and placeholders
                    // fill the rest.
                    if (listMain.size() < 6) {
                        for (int i = 0; i < HomeScreenConstants.SECTIONS_QUANTITY; i++) {
                            if (i <= listMain.size() - 1 && listMain.get(i) != null) {
                                continue;
                            }
                            listMain.add(i, new HomeScreenMainEntity(false, null, null, -1, null,
                                    null, false));
                        }
                    }

                    listMain.set(HomeScreenConstants.FOOTBALL, item);

                }

                // The flag is set whether or not the body had matches.
                itemsReceived.put(HomeScreenConstants.FOOTBALL, true);
                if (allDataReady()) {
                    configureList();
                }
            }

            @Override
            public void onFailure(Call<FootballMatchesList> call, Throwable t) {
                itemsReceived.put(HomeScreenConstants.FOOTBALL, true);
                if (allDataReady()) {
                    configureList();
                }
            }
        });
    }

    /**
     * Called by whichever callback finds every flag true. Because the flags stay true afterwards,
     * each later football load from onResume also runs it again.
     */
    private void configureList() {
        updateContentFinished = true;

        if (activity != null) {
            activity.hideProgressBar();
        }

        for (int i = 0; i < listMain.size(); i++) {
            // the top separator is shown only when the slider is empty in the "vf" flavor
            if (listMain.get(i).isSliding() && llSeparatorTop != null) {
                if (listMain.get(i).getItems() != null && listMain.get(i).getItems().size() != 0 || !BuildConfig.FLAVOR.equals("vf")) {
                    llSeparatorTop.setVisibility(View.GONE);
                } else {
                    llSeparatorTop.setVisibility(View.VISIBLE);
                }
            }
            // A row is empty when it has neither cards nor matches, and every placeholder is
            // empty, so each section that failed or returned nothing disappears. With rows [A,
            // empty, empty, B], the first removal at index 1 restarts the scan, the next removes
            // the new index 1, and [A, B] remains.
            if ((listMain.get(i).getItems() == null || listMain.get(i).getItems().size() == 0) && (listMain.get(i).getFootballMatches() == null || listMain.get(i).getFootballMatches().size() == 0)) {
                listMain.remove(i);
                // restart from the first row after a removal
                i = -1;
            }
        }

        // The adapter is created once; later calls only refresh it with notifyDataSetChanged.
        if (mainAdapter == null) {
            mainAdapter = new MainHomeScreenAdapter(listMain, getActivity(), this);
        }

        // rvMainList is null when no view is bound; the adapter is still notified.
        if (rvMainList != null) {
            if (rvMainList.getLayoutManager() == null) {
                rvMainList.setLayoutManager(new LinearLayoutManager(getActivity()));
            }

            if (rvMainList.getAdapter() == null) {
                rvMainList.setAdapter(mainAdapter);
            }
        }
        mainAdapter.notifyDataSetChanged();

        // The timer starts only if it is not already running, as recorded by isTimerStarted.
        if (!isTimerStarted) {
            mainAdapter.startTimer();
            isTimerStarted = true;
        }

    }

    /**
     * Refreshes the host toolbar unless search is showing, then runs a full reload only if one is
     * pending. Football is loaded on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (activity != null) {
            activity.hideAllNavItemsTop();
            activity.setFragment(this);

            if (!OllTvApplication.isSearchShowing) {

                activity.getListener().onBackStackChanged();
                activity.updateActionBarMainState();
                activity.animateArrowToHamburger();
                activity.invalidateOptionsMenu();
            }
        }

        if (downloadData) {
            // Seeds one false flag per section before any request starts, so no callback can find
            // the set complete too early.
            itemsReceived = new SparseBooleanArray();
            for (int i = 0; i < HomeScreenConstants.SECTIONS_QUANTITY; i++) {
                itemsReceived.put(i, false);
            }

            listMain = new ArrayList<>();
            for (int i = 0; i < HomeScreenConstants.SECTIONS_QUANTITY; i++) {
                listMain.add(new HomeScreenMainEntity(false, null, null, -1, null, null, false));
                // The slider placeholder is marked sliding. configureList then sees a slider row
                // when choosing the separator, even if no posters arrive, before removing that row
                // as empty.
                if (i == HomeScreenConstants.SLIDING) {
                    listMain.get(i).setSliding(true);
                }
            }
            // Football is skipped here because onResume loads it at its end in either case.
            loadData(true);
            downloadData = false;
        }

        // Restarts the timer that onPause cancelled, but only once the adapter exists.
        if (mainAdapter != null && !isTimerStarted) {
            mainAdapter.startTimer();
            isTimerStarted = true;
        }

        loadFootball();

    }

    @Override
    public void onPause() {
        // The flag is cleared with the cancel so that onResume or a dialog hide restarts the
        // timer.
        isTimerStarted = false;
        if (mainAdapter != null) {
            mainAdapter.cancelTimer();
        }

        super.onPause();
    }

    /**
     * True only when no flag is false. It looks keys up as 0 to size - 1, which matches the keys 0
     * to SECTIONS_QUANTITY - 1 written before each load.
     */
    private boolean allDataReady() {
        boolean end = true;
        for (int i = 0; i < itemsReceived.size(); i++) {
            if (itemsReceived.get(i) == false) {
                end = false;
                break;
            }
        }
        return end;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the listener added in onViewCreated.
        OllTvApplication.getFootballRealtimeService().removeRealTimeServiceListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Pairs with the bus registration in onCreate.
        BusWrapper.INSTANCE.unregister(this);
        super.onDetach();
    }

    @Override
    public FloatingButtonsManager getFloatingButtonsManager() {
        // Created lazily on first request and kept; it holds the rlRoot bound at that time.
        if (floatingButtonsManager == null) {
            floatingButtonsManager = new FloatingButtonsManager(activity, rlRoot, new PlayerLauncher());
        }
        return floatingButtonsManager;
    }

    // click on a "See all" button
    @Override
    public void onSeeAllClick(List<ChannelVideoItemEntity> videoList, List<FootballMatch> matchesList, int position, boolean hasMoreItems) {
        // position is the section slot of the tapped row. TV and football start activities, the
        // library rows and collections replace root_view with a screen on the back stack, and any
        // other slot, such as the slider, does nothing.
        Intent startIntent;
        FragmentManager fManager = getActivity().getSupportFragmentManager();
        switch (position) {
            case HomeScreenConstants.TV_CHANNELS:
                startIntent = new Intent(getActivity(), TVActivityPhone.class);
                startActivity(startIntent);
                break;
            case HomeScreenConstants.AMEDIA:
                // Unlike the other library rows, amedia uses the overload with an extra true
                // argument.
                fManager.beginTransaction()
                        .replace(R.id.root_view, NewVLOtherFragment.newInstance(getActivity().getResources().getString(R.string.title_amediateka), "amedia", null, "amedia", hasMoreItems, true))
                        .addToBackStack(NewVLOtherFragment.class.getSimpleName())
                        .commit();
                break;
            case HomeScreenConstants.PROGRAMMES_AND_SHOW:
                fManager.beginTransaction()
                        .replace(R.id.root_view, NewVLOtherFragment.newInstance(getActivity().getResources().getString(R.string.pr_and_shows), "21", null, "category", hasMoreItems))
                        .addToBackStack(NewVLOtherFragment.class.getSimpleName())
                        .commit();
                break;
            case HomeScreenConstants.NEW:
                fManager.beginTransaction()
                        .replace(R.id.root_view, NewVLOtherFragment.newInstance(getActivity().getResources().getString(R.string.home_screen_new), "new", null, "list", hasMoreItems))
                        .addToBackStack(NewVLOtherFragment.class.getSimpleName())
                        .commit();
                break;
            case HomeScreenConstants.FOOTBALL:
                // A feature flag chooses which football activity opens.
                if (AppFactory.getFeatureManager().isNewUINeeded()) {
                    startIntent = new Intent(getActivity(), NewFootballActivityPhone.class);
                } else {
                    startIntent = new Intent(getActivity(), FootballActivityPhone.class);
                }
                startActivity(startIntent);
                break;
            case HomeScreenConstants.KIDS:
                fManager.beginTransaction()
                        .replace(R.id.root_view, NewVLOtherFragment.newInstance(getActivity().getResources().getString(R.string.child), "22", null, "category", hasMoreItems))
                        .addToBackStack(NewVLOtherFragment.class.getSimpleName())
                        .commit();
                break;
            case HomeScreenConstants.COLLECTIONS:
                // Passes the uncut collectionList, not the ten cards shown in the row.
                fManager.beginTransaction()
                        .replace(R.id.root_view, NewVLCollectionFragment.newInstance(collectionList, getActivity().getResources().getString(R.string.collections)))
                        .addToBackStack(NewVLCollectionFragment.class.getSimpleName())
                        .commit();
                break;
        }
    }

    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent event) {
        // Reuses the shared update with the favourite event left null.
        updateFavorParental(true, null, event);
    }

    @Subscribe
    public void onParentDialogShowHide(final OnDialogShowHideEvent event) {
        // A shown dialog stops the timer. A hidden dialog restarts it only if it is not already
        // running.
        if (event.isShown()) {
            isTimerStarted = false;
            if (mainAdapter != null) {
                mainAdapter.cancelTimer();
            }

        } else {
            if (mainAdapter != null && !isTimerStarted) {
                mainAdapter.startTimer();
                isTimerStarted = true;
            }
        }
    }

    @Subscribe
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent event) {
        // Reuses the shared update with the parental event left null.
        updateFavorParental(false, event, null);
    }

    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent event) {
        // Ignored while a load is in flight. After that, an added fragment resets its state and
        // reloads every section; otherwise the reload waits for the next onResume.
        if (!updateContentFinished) {
            return;
        }

        if (isAdded()) {
            // These placeholders are created without the sliding mark that onResume sets.
            listMain = new ArrayList<>();
            postersOnly = new ArrayList<>();
            isTimerStarted = false;

            itemsReceived = new SparseBooleanArray();
            for (int i = 0; i < HomeScreenConstants.SECTIONS_QUANTITY; i++) {
                itemsReceived.put(i, false);
            }

            listMain = new ArrayList<>();
            for (int i = 0; i < HomeScreenConstants.SECTIONS_QUANTITY; i++) {
                listMain.add(new HomeScreenMainEntity(false, null, null, -1, null, null, false));
            }
            // Passes false because onResume will not run here to load football.
            loadData(false);
        } else {
            downloadData = true;
        }
    }

    /**
     * Applies a parental or favourite change to the first card with the event's id, searching
     * slider posters, collections (parental only), channels, programs, new and kids in that order.
     * A match returns at once in collections, channels, programs and kids, while the slider and
     * new rows only leave their own loop, so later rows are still searched.
     */
    private void updateFavorParental(boolean isParental, FavouriteStatusChangeEvent favEvent, ParentalStatusChangeEvent parEvent) {
        ChannelVideoItemEntity card;

        // Only the event for the chosen kind is read, so the other argument may be null.
        for (int i = 0; i < postersOnly.size(); i++) {
            card = postersOnly.get(i);
            if (isParental) {
                if (card.getId().equals(parEvent.getId())) {
                    card.setIsUnderParentalProtect(parEvent.isUnderParentalProtect());
                    listMain.get(0).getPagerAdapter().notifyDataSetChanged();
                    break;
                }
            } else {
                if (card.getId().equals(favEvent.getId())) {
                    card.setIsFavourite(favEvent.isFavourite());
                    listMain.get(0).getPagerAdapter().notifyDataSetChanged();
                    break;
                }
            }
        }

        if (isParental) {
            if (collectAdapter != null && collectAdapter.getListForLongrid() != null && collectAdapter.getListForLongrid().size() > 0) {
                for (int i = 0; i < collectAdapter.getListForLongrid().size(); i++) {
                    card = collectAdapter.getListForLongrid().get(i);
                    if (card.getId().equals(parEvent.getId())) {
                        card.setIsUnderParentalProtect(parEvent.isUnderParentalProtect());
                        collectAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }

        // A matching channel card is changed and the method returns without a notify.
        // notifyDataSetChanged runs only when no channel matched.
        if (channelsAdapter != null && channelsAdapter.getListForLongrid() != null && channelsAdapter.getListForLongrid().size() > 0) {
            for (int i = 0; i < channelsAdapter.getListForLongrid().size(); i++) {
                card = channelsAdapter.getListForLongrid().get(i);
                if (isParental) {
                    if (card.getId().equals(parEvent.getId())) {
                        card.setIsUnderParentalProtect(parEvent.isUnderParentalProtect());
                        return;
                    }
                } else {
                    if (card.getId().equals(favEvent.getId())) {
                        card.setIsFavourite(favEvent.isFavourite());
                        return;
                    }
                }
            }
            channelsAdapter.notifyDataSetChanged();
        }

        if (programsAdapter != null && programsAdapter.getItemCount() > 0) {
            for (int i = 0; i < programsAdapter.getItemCount(); i++) {
                card = programsAdapter.getItem(i);
                if (isParental) {
                    if (card.getId().equals(parEvent.getId())) {
                        card.setIsUnderParentalProtect(parEvent.isUnderParentalProtect());
                        programsAdapter.notifyDataSetChanged();
                        return;
                    }
                } else {
                    if (card.getId().equals(favEvent.getId())) {
                        card.setIsFavourite(favEvent.isFavourite());
                        programsAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }

        if (newAdapter != null && newAdapter.getItemCount() > 0) {
            for (int i = 0; i < newAdapter.getItemCount(); i++) {
                card = newAdapter.getItem(i);
                if (isParental) {
                    if (card.getId().equals(parEvent.getId())) {
                        card.setIsUnderParentalProtect(parEvent.isUnderParentalProtect());
                        newAdapter.notifyDataSetChanged();
                        break;
                    }
                } else {
                    if (card.getId().equals(favEvent.getId())) {
                        card.setIsFavourite(favEvent.isFavourite());
                        newAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        if (kidsAdapter != null && kidsAdapter.getItemCount() > 0) {
            for (int i = 0; i < kidsAdapter.getItemCount(); i++) {
                card = kidsAdapter.getItem(i);
                if (isParental) {
                    if (card.getId().equals(parEvent.getId())) {
                        card.setIsUnderParentalProtect(parEvent.isUnderParentalProtect());
                        kidsAdapter.notifyDataSetChanged();
                        return;
                    }
                } else {
                    if (card.getId().equals(favEvent.getId())) {
                        card.setIsFavourite(favEvent.isFavourite());
                        kidsAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onHighlightReceived(FootballMatchHighlight event) {
        // Highlights are only logged.
        Log.d(TAG, "onHighlightReceived() called with: event = [" + event + "]");
    }

    @Override
    public void onMatchLiveStatusChanged(final FootballMatchLiveStatus liveStatus) {
        Log.d(TAG, "onMatchLiveStatusChanged() called with: liveStatus = [" + liveStatus + "]");
        // Ignores the event if the football row or its matches are missing, or if the event has no
        // match id.
        if (footballAdapter == null || footballAdapter.getMatchesList() == null || liveStatus.getMatchId() == null) {
            return;
        }

        for (FootballMatch match : footballAdapter.getMatchesList()) {
            if (liveStatus.getMatchId().equals(match.getId())) {
                match.setLiveStatus(liveStatus.getLiveStatus());
                // The adapter is notified through runOnUiThread, so the refresh runs on the main
                // thread whichever thread delivered the event.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        footballAdapter.notifyDataSetChanged();
                    }
                });
                return;
            }
        }
    }

    @Override
    public void onMatchStatusChanged(final FootballMatchStatus status) {
        Log.d(TAG, "onMatchStatusChanged() called with: status = [" + status + "]");
        if (footballAdapter == null || footballAdapter.getMatchesList() == null || status.getMatchId() == null) {
            return;
        }

        for (FootballMatch match : footballAdapter.getMatchesList()) {
            if (status.getMatchId().equals(match.getId())) {
                // Applies the new status to the first match with the same id and stops searching.
                match.updateStatus(status);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        footballAdapter.notifyDataSetChanged();
                    }
                });
                return;
            }
        }
    }

    @Override
    public void onGoal(final GoalInfo goalInfo) {
        Log.d(TAG, "onGoal() called with: goalInfo = [" + goalInfo + "]");
        if (footballAdapter == null || footballAdapter.getMatchesList() == null || goalInfo.getMatchId() == null) {
            return;
        }

        for (FootballMatch match : footballAdapter.getMatchesList()) {
            if (goalInfo.getMatchId().equals(match.getId())) {
                // Updates the score of the first match with the goal's id and stops searching.
                match.updateScore(goalInfo);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        footballAdapter.notifyDataSetChanged();
                    }
                });
                return;
            }
        }
    }

    @Override
    public void onMessageReceived(String eventType) {
        // Generic messages are only logged.
        Log.d(TAG, "onMessageReceived() called with: eventType = [" + eventType + "]");
    }

    /**
     * Presents the slider as a very long pager that wraps around postersOnly, so swiping can
     * continue past the last poster.
     */
    private class SliderFragmentPagerAdapter extends FragmentPagerAdapter {

        SliderFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (postersOnly.size() != 0) {
                // Page positions wrap with a modulo; with 3 posters, position 7 shows poster 7 % 3
                // = 1.
                int posterIndex = position % postersOnly.size();
                return FragmentSlider.newInstance(postersOnly.get(posterIndex));
            } else {
                // With no posters, every page is a slider fragment built with null.
                return FragmentSlider.newInstance(null);
            }
        }

        @Override
        public int getCount() {
            // Starts at Integer.MAX_VALUE and steps down until half the count is a multiple of the
            // poster count, so page count / 2 shows poster 0. With 3 posters, half of 2147483647
            // is 1073741823 = 3 × 357913941, so the count stays 2147483647.
            int count = Integer.MAX_VALUE;
            if (postersOnly.size() != 0) {
                while ((count / 2) % postersOnly.size() != 0) {
                    count--;
                }
            }
            return count;
        }
    }

    /**
     * Reads a stylesheet in the background, choosing its address by build type STAGE, DEV or any
     * other. On the main thread, it parses tournament colors for the current matches into the
     * football adapter.
     */
    private class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... f_url) {
            String url = BuildConfig.BUILD_TYPE.equals("STAGE") ? "http://i.stage.media-cdn.example/current/partner/scss/_tournament_constants.scss" : BuildConfig.BUILD_TYPE.equals("DEV") ? "http://i.dev.media-cdn.example/current/partner/scss/_tournament_constants.scss" : "http://i.media-cdn.example/current/partner/scss/_tournament_constants.scss";
            StringBuilder s = new StringBuilder();

            try {
                URL url_conn = new URL(url);
                Scanner scanner = new Scanner(url_conn.openStream());
                // Lines are joined without separators into one string. parseColors splits on $ and
                // parentheses, not on line breaks.
                while (scanner.hasNext()) {
                    s.append(scanner.nextLine());
                }
                scanner.close();
            } catch (IOException e) {
                // On a read failure, whatever was read so far is returned, possibly an empty
                // string. parseColors then finds no tournament and returns null.
                e.printStackTrace();
            }

            return s.toString();
        }

        @Override
        protected void onPostExecute(String scss) {
            List<Map<String, String>> colors = new ArrayList<>();

            // Colors are collected in match order; a match whose tournament is not found adds no
            // entry.
            for (int i = 0; i < footballAdapter.getMatchesList().size(); i++) {
                Map<String, String> parse = parseColors(scss, footballAdapter.getMatchesList().get(i).getTournamentIndex());
                if (parse != null) {
                    colors.add(parse);
                }
            }

            footballAdapter.setColors(colors);

            footballAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Splits the stylesheet on $ into variable chunks and takes the text between the first ( and
     * the first ) in each as its value list. The index of tournamentId in the tournaments list
     * selects the background, text and secondary color at the same index. For "$tournaments: (x,
     * y, z)" and "$backgrounds: (#111,#222,#333)", id y gives pos 1 and background #222.
     */
    private Map<String, String> parseColors(String scss, String tournamentId) {
        Map<String, String> map = new HashMap<>();

        String[] backgrounds = {};
        String[] tournaments = {};
        String[] textColors = {};
        String[] secondaryColors = {};

        String[] tournaments_colors = scss.split("\\$");

        int pos = -1;
        for (String str : tournaments_colors) {

            int start = str.indexOf('(') + 1;
            int end = str.indexOf(')');
            if (str.contains("tournaments:")) {
                // Tournament ids are split on a comma followed by a space; the color lists below
                // are split on a bare comma after the whole value is trimmed.
                tournaments = str.substring(start, end).trim().split(", ");
                for (int i = 0; i < tournaments.length; i++) {
                    if (tournaments[i].equals(tournamentId)) {
                        pos = i;
                        break;
                    }
                }
            } else if (str.contains("backgrounds:")) {
                backgrounds = str.substring(start, end).trim().split(",");
            } else if (str.contains("text-colors:")) {
                textColors = str.substring(start, end).trim().split(",");
            } else if (str.contains("secondary-colors:")) {
                secondaryColors = str.substring(start, end).trim().split(",");
            }
        }

        // Returns null when the id is not in the tournaments list, including when that list was
        // never found.
        if (pos == -1) {
            return null;
        }

        // Expects every color list to have at least pos + 1 entries, matching the order of the
        // tournaments list.
        map.put(HomeScreenConstants.KEY_TOURNAMENT, tournaments[pos]);
        map.put(HomeScreenConstants.KEY_BACKGROUND, backgrounds[pos]);
        map.put(HomeScreenConstants.KEY_TEXT, textColors[pos]);
        map.put(HomeScreenConstants.KEY_SECONDARY, secondaryColors[pos]);

        return map;
    }
}
