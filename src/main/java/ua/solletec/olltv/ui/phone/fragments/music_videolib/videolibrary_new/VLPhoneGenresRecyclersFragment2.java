/*
 * Builds the phone video-library home screen as a vertical list of horizontal rows: an optional
 * poster slider, then one row per menu entry the server returns, each row loaded by its own
 * asynchronous request. When the slider feature is on, loadSlideData runs first and chains into
 * loadGenresData. Every row callback marks its menu index in itemsReceived, and configureList
 * builds the list only once allDataReady reports every index done. Each reload swaps in a fresh
 * itemsReceived, and callbacks still holding the older instance return early. Bus events for
 * parental, favourite and subscription changes either patch rows in place or start a full reload,
 * and nested row scroll positions are saved in onPause and restored in onResume.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.DetailsService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.VideoLibraryService;
import ua.solletec.olltv.datalayer.cache.CacheRepository;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.GenreEntity;
import ua.solletec.olltv.entities.ItemsBlockEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.ListVideoLibraryMainPostersEntity;
import ua.solletec.olltv.entities.Movie;
import ua.solletec.olltv.entities.VLCategoryEntity;
import ua.solletec.olltv.entities.VideoLibraryEntityMenuItem;
import ua.solletec.olltv.entities.adapter.VideoMainEntity;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.OnDialogShowHideEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.phone.activity.NewVlActivityPhone2;
import ua.solletec.olltv.ui.phone.fragments.home.adapter.VideoSectionRowAdapter;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.adapter.CollectionAdapter;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.adapter.MainVideoAdapter;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments.NewVLCollectionFragment;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments.NewVLOtherFragment;
import ua.solletec.olltv.utils.FloatingButtonsManager;
import ua.solletec.olltv.utils.OtherUtils;

/**
 * Hosted in NewVlActivityPhone2; receives see-all clicks from MainVideoAdapter rows and opens a
 * full list screen for the clicked row.
 */
public class VLPhoneGenresRecyclersFragment2 extends CommonFragment
        implements MainVideoAdapter.IOnSeeAllClickListener, FloatingButtonsContainer {

    protected static final String TAG = VLPhoneGenresRecyclersFragment2.class.getSimpleName();
    /**
     * Favourites, purchases and premium rows with fewer entries than this are padded with blank
     * entries that have no id; code elsewhere in the class treats a null id as a blank entry.
     */
    private final int MINIMAL_FAVORITES_SIZE = 4;
    /**
     * Read only in configureEmptyItems, where the favourites row crossing between 9 and 10 entries
     * forces a rebind of the whole main list.
     */
    private final int MAX_LIST_SIZE = 10;
    @BindView(R.id.rvVerticalMain)
    RecyclerView rvMainList;
    @BindView(tv.utk.app.R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.root_view)
    FrameLayout rlRoot;
    @BindView(R.id.llSeparatorTop)
    LinearLayout llSeparatorTop;
    /**
     * Rows shown by the main adapter. Callbacks append rows in arrival order, configureList sorts
     * them, and a full reload replaces the list with a new one.
     */
    private List<VideoMainEntity> listMain;
    /**
     * Slider posters left after filtering; read by SliderFragmentPagerAdapter and patched in place
     * by parental events.
     */
    private List<ChannelVideoItemEntity> postersOnly;
    private String vodPage;
    private boolean dataRequestIsLaunched = false;
    private boolean isTimerStarted;
    /**
     * Per-menu-index completion flags for the current load: keys are menu positions, and a value
     * turns true when that row's request finishes, whether it succeeds or fails. The instance also
     * marks the load generation, because callbacks compare it with the instance captured when
     * their request was sent.
     */
    private SparseBooleanArray itemsReceived;
    /**
     * Checked by allDataReady together with the flags; loadGenresData sets it before any row
     * request goes out.
     */
    private boolean slidingDataReady;
    private MainVideoAdapter mainVideoAdapter;
    private VideoLibraryService vlService;
    /**
     * Holds nested row scroll states between onPause and onResume. It is a plain field, not the
     * system's saved-state bundle, so it lasts only as long as this fragment instance.
     */
    private Bundle outState;
    private FloatingButtonsManager floatingButtonsManager;
    /**
     * Row ids in display order; getOrder turns a row's position in this list into its order
     * number.
     */
    private ArrayList<String> order;
    /**
     * Favourites row size at the last check, -1 until a favourites row loads. configureEmptyItems
     * compares it with the size after an insert or removal.
     */
    private int prevSizeFavorites = -1;
    private Unbinder unbinder;
    /**
     * The inflated view is kept across view recreations, so returning from a back-stack entry
     * reuses the built list instead of inflating a new one.
     */
    private View v;
    /**
     * True until the first onCreateView starts loading; later view creations skip loading.
     */
    private boolean downloadData;
    /**
     * Set when a favourite change arrives while the activity is not alive; onResume then replays
     * the stored event. Only the latest such event is kept.
     */
    private boolean needToUpdateFav;
    private FavouriteStatusChangeEvent event;

    /**
     * The argument names a row id to open directly once rows are loaded; configureList consumes
     * it.
     */
    public static VLPhoneGenresRecyclersFragment2 newInstance(String fromProfile) {
        Log.d(TAG, "New instance created");
        VLPhoneGenresRecyclersFragment2 fragment = new VLPhoneGenresRecyclersFragment2();
        Bundle b = new Bundle();
        b.putString("oll.constants.vod_page", fromProfile);
        fragment.setArguments(b);
        return fragment;
    }

    private NewVlActivityPhone2 activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity stays null when the fragment is hosted elsewhere, and getFloatingButtonsManager
        // and the favourite handler both use it.
        if (context instanceof NewVlActivityPhone2) {
            activity = (NewVlActivityPhone2) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        if (getArguments() != null) {
            vodPage = getArguments().getString("oll.constants.vod_page", null);
        }
        vlService = ServiceGenerator.createService(VideoLibraryService.class);
        dataRequestIsLaunched = true;
        listMain = new ArrayList<>();
        postersOnly = new ArrayList<>();
        order = new ArrayList<>(Arrays.asList("favorites", "purchases", "premium", "amedia",
                "ivi", "free", "collections", "new", "18", "20", "21", "22"));
        isTimerStarted = false;
        itemsReceived = new SparseBooleanArray();
        // Registration spans onCreate to onDetach and so outlives the view; this is why the
        // handlers check view fields such as progressBar for null.
        BusWrapper.INSTANCE.register(this);
        downloadData = true;
        needToUpdateFav = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_vlphone_genres_recyclers_fragment2, null);
        }
        // Binds on every call, even when v is reused, so getViewUnbinder always returns the
        // Unbinder for the current binding.
        unbinder = ButterKnife.bind(this, v);
        ProgressBar[] loadingIndicators = {progressBar};
        OtherUtils.setProgressBarColorVf(activity, loadingIndicators);
        // Only the first view creation loads data. With the slider feature off the spinner is
        // shown here; otherwise loadSlideData shows it itself.
        if (downloadData) {
            if (!AppFactory.getFeatureManager().isPostersSliderInVideoEnabled())  {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                loadGenresData();
            } else {
                loadSlideData();
            }
            downloadData = false;
        }
        return v;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        if (!OllTvApplication.isSearchShowing && getActivity() != null) {
            ((NewVlActivityPhone2) getActivity()).updateActionBarMainState();
            ((NewVlActivityPhone2) getActivity()).setIsShowingContent(false);
            ((NewVlActivityPhone2) getActivity()).setIsShowingToolbarLogo(true);
            ((NewVlActivityPhone2) getActivity()).updateToggleToHamburger();
            ((NewVlActivityPhone2) getActivity()).setCustomTitle(null);
        }
        // Scroll states are restored before the timer restarts and before any deferred favourite
        // event is applied.
        restoreState();
        updatePremiumTime();
        // isTimerStarted stops the slider timer from being started twice, since configureList may
        // already have started it.
        if (mainVideoAdapter != null && !isTimerStarted &&
        AppFactory.getFeatureManager().isPostersSliderInVideoEnabled()) {
            mainVideoAdapter.startTimer();
            isTimerStarted = true;
        }
        // Applies a favourite change that arrived while the activity was not alive, then clears
        // the pending flag.
        if (needToUpdateFav && event != null) {
            onItemFavoriteStatusChanged(event);
            needToUpdateFav = false;
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        // outState is created once and reused; saveState writes into it only while the fragment is
        // attached.
        if (outState == null) {
            outState = new Bundle();
        }
        if (isAdded()) saveState();
        // The timer is cancelled and the flag cleared on pause so that onResume starts the timer
        // again.
        isTimerStarted = false;
        if (mainVideoAdapter != null) mainVideoAdapter.cancelTimer();
        super.onPause();
    }

    @Override
    public void onDetach() {
        BusWrapper.INSTANCE.unregister(this);
        super.onDetach();
    }

    /**
     * Requests the slider posters and adds a slider row with order 0 when at least one poster
     * survives filtering. It then starts the genre load whether the request succeeded or failed,
     * so the rows always load after the slider step.
     */
    private void loadSlideData() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (vlService == null)
            vlService = ServiceGenerator.createService(VideoLibraryService.class);
        // Captures the current generation: a reload replaces itemsReceived, and the comparison in
        // each callback drops a response that belongs to an older load.
        final SparseBooleanArray received = itemsReceived;
        vlService.getMainPosters().enqueue(new Callback<ListVideoLibraryMainPostersEntity>() {
            @Override
            public void onResponse(Call<ListVideoLibraryMainPostersEntity> call, Response<ListVideoLibraryMainPostersEntity> response) {
                if (received != itemsReceived) return;
                ListVideoLibraryMainPostersEntity posters = response.body();
                if (posters != null) {
                    VideoMainEntity entity = new VideoMainEntity();
                    entity.setSlidingEntity(posters);
                    entity.setSliding(true);
                    entity.setCollection(false);
                    List<ChannelVideoItemEntity> items = posters.getList();
                    // Football, collection and trailer entries are left out of the pager list,
                    // while the entity still holds the full poster list.
                    for (int i = 0; i < items.size(); i++) {
                        if (!items.get(i).isFootball() && !items.get(i).isCollection()
                                && !items.get(i).isTrailer()) {
                            postersOnly.add(items.get(i));
                        }
                    }
                    // The pager adapter needs the child fragment manager, which exists only while
                    // the fragment is attached; otherwise the row gets no pager adapter.
                    if (isAdded()) {
                        entity.setFragmentPagerAdapter(new SliderFragmentPagerAdapter(getChildFragmentManager()));
                    }
                    entity.setOrderNumber(getOrder("", true));
                    if (postersOnly.size() != 0) {
                        listMain.add(entity);
                    }
                }
                loadGenresData();
            }

            @Override
            public void onFailure(Call<ListVideoLibraryMainPostersEntity> call, Throwable t) {
                if (received != itemsReceived) return;
                // On failure no slider row is added, and the genre load still runs.
                slidingDataReady = true;
                loadGenresData();
            }
        });
    }

    /**
     * Fetches the menu, then sends one request per entry except entries with id all. Each row
     * callback builds a VideoMainEntity, appends it if it has items, marks its index done and
     * calls configureList once every index is done.
     */
    private void loadGenresData() {
        slidingDataReady = true;
        if (vlService == null)
            vlService = ServiceGenerator.createService(VideoLibraryService.class);
        final SparseBooleanArray received = itemsReceived;
        vlService.getVideoLibraryMenu2().enqueue(new Callback<List<VideoLibraryEntityMenuItem>>() {
            /**
             * Invoked for a received HTTP response.
             * <p>
             * Note: An HTTP response may still indicate an application-level failure such as a 404 or 500.
             * Call {@link Response#isSuccessful()} to determine if the response indicates success.
             */
            @Override
            public void onResponse(Call<List<VideoLibraryEntityMenuItem>> call, Response<List<VideoLibraryEntityMenuItem>> response) {
                // Same generation check as in the slider callbacks.
                if (received != itemsReceived) return;
                final List<VideoLibraryEntityMenuItem> items = response.body();
                // A missing or empty menu skips the per-row phase and builds the list from
                // whatever the slider step added.
                if (items == null || items.isEmpty()) {
                    configureList();
                    return;
                }
                // Every index is marked pending before any request is sent, so an early callback
                // cannot find an incomplete map and build the list too soon. Retrofit on Android
                // delivers enqueue callbacks on the main thread, so this loop finishes before any
                // of them runs.
                for (int i = 0; i < items.size(); i++) {
                    itemsReceived.put(i, false);
                }
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getId().equals("collections")) {
                        if (vlService == null)
                            vlService = ServiceGenerator.createService(VideoLibraryService.class);
                        final int collectIndex = i;
                        // The flag argument is 1 when the feature manager reports the program
                        // catalog card, otherwise 0. Only the items of the first returned list
                        // feed the row.
                        vlService.getVideoCollections(AppFactory.getFeatureManager().hasProgramCatalogCard() ? 1 : 0).enqueue(new Callback<List<ItemsListEntity>>() {
                            @Override
                            public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
                                if (received != itemsReceived) return;
                                // The index is marked done before the body is checked, so an empty
                                // body still counts as finished.
                                itemsReceived.put(collectIndex, true);
                                List<ItemsListEntity> response1 = response.body();
                                if (response1 != null && !response1.isEmpty()) {
                                    VideoMainEntity entity = new VideoMainEntity();
                                    entity.setSliding(false);
                                    entity.setCollection(true);
                                    VLCategoryEntity vlCategoryEntity = new VLCategoryEntity(items.get(collectIndex).getTitle(),
                                            items.get(collectIndex).getId(), items.get(collectIndex).getType(),
                                            response1.get(0).getItems(),
                                            items.get(collectIndex).getCategories(),
                                            items.get(collectIndex).getGenres());
                                    entity.setGenresEntity(vlCategoryEntity);
                                    entity.setRvAdapter(new CollectionAdapter(vlCategoryEntity, getActivity()));
                                    entity.setHasMore(false);
                                    entity.setOrderNumber(getOrder(items.get(collectIndex).getId(), false));
                                    // The collection row is added only when that first list has
                                    // items.
                                    if (response1.size() != 0 && response1.get(0).getItems().size() != 0) {
                                        listMain.add(entity);
                                    }
                                }
                                if (allDataReady()) {
                                    configureList();
                                }
                            }

                            @Override
                            public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
                                if (received != itemsReceived) return;
                                itemsReceived.put(collectIndex, true);
                                if (allDataReady()) {
                                    configureList();
                                }
                            }
                        });
                    } else if (!items.get(i).getId().equals("all")){
                        if (vlService == null)
                            vlService = ServiceGenerator.createService(VideoLibraryService.class);
                        // Rows flagged ivi are requested with the id all instead of their own id;
                        // the row still uses its own id for ordering and flags.
                        String itemId = items.get(i).isIvi() ? "all" : items.get(i).getId();
                        final int elementIndex = i;
                        vlService.getVLByTypeGenreAndIdNoCache("", items.get(i).getType(), itemId, "0").enqueue(new Callback<ItemsBlockEntity>() {
                            @Override
                            public void onResponse(Call<ItemsBlockEntity> call, Response<ItemsBlockEntity> response) {
                                if (received != itemsReceived) return;
                                itemsReceived.put(elementIndex, true);
                                ItemsBlockEntity response1 = response.body();
                                if (response1 != null && response1.getItems() != null
                                        && response1.getItems().getItems() != null
                                        && !response1.getItems().getItems().isEmpty()) {
                                    VideoMainEntity entity = new VideoMainEntity();
                                    String id = items.get(elementIndex).getId();
                                    // The id decides which row flags are set; favourites also
                                    // records its loaded size in prevSizeFavorites.
                                    if (id.equals("favorites")) {
                                        entity.setFavor(true);
                                        prevSizeFavorites = response1.getItems().getItems().size();
                                    }
                                    if (id.equals("purchases")) {
                                        entity.setPurchased(true);
                                    }
                                    if (id.equals("premium")) {
                                        entity.setPremium(true);
                                    }
                                    entity.setSliding(false);
                                    entity.setCollection(false);
                                    if (id.equals("amedia")) {
                                        entity.setAmedia(true);
                                    }
                                    List<ChannelVideoItemEntity> itemsChannel = response1.getItems().getItems();
                                    // Padding example: a favourites row with 1 item gets 3 blank
                                    // entries and reaches 4. Rows with 0 items or with 4 or more
                                    // are left as they are.
                                    if ((id.equals("favorites") || id.equals("purchases") || id.equals("premium"))
                                            && itemsChannel.size() > 0 && itemsChannel.size() < MINIMAL_FAVORITES_SIZE) {
                                        final int size = itemsChannel.size();
                                        for (int j = 0; j < MINIMAL_FAVORITES_SIZE - size; j++) {
                                            itemsChannel.add(new ChannelVideoItemEntity());
                                        }
                                    }
                                    VLCategoryEntity vlCategoryEntity = new VLCategoryEntity(items.get(elementIndex).getTitle(), id,
                                            items.get(elementIndex).getType(), itemsChannel,
                                            items.get(elementIndex).getCategories(), items.get(elementIndex).getGenres());
                                    entity.setGenresEntity(vlCategoryEntity);
                                    entity.setRvAdapter(new VideoSectionRowAdapter(vlCategoryEntity.getItems(), true, id, id));
                                    entity.setHasMore(response1.getItems().hasMore());
                                    entity.setOrderNumber(getOrder(id, false));
                                    if (itemsChannel.size() != 0) {
                                        listMain.add(entity);
                                    }
                                }
                                if (allDataReady()) {
                                    configureList();
                                }
                            }

                            @Override
                            public void onFailure(Call<ItemsBlockEntity> call, Throwable t) {
                                if (received != itemsReceived) return;
                                itemsReceived.put(elementIndex, true);
                                if (allDataReady()) {
                                    configureList();
                                }
                            }
                        });
                    } else itemsReceived.put(i, true);
                }
            }

            @Override
            public void onFailure(Call<List<VideoLibraryEntityMenuItem>> call, Throwable t) {
                if (received != itemsReceived) return;
                // Even when the menu request fails the list is still built, so the spinner is
                // hidden and any slider row is shown.
                configureList();
            }
        });
    }

    /**
     * On each resume, rebinds the rows flagged favourites or purchases so their item views
     * refresh; all other rows are left untouched.
     */
    private void updatePremiumTime() {
        if (listMain == null) return;
        for (int i = 0; i < listMain.size(); i++) {
            VideoMainEntity entity = listMain.get(i);
            if (entity.isFavor() || entity.isPurchased()) {
                entity.getRvAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * True only when every menu index is marked done and the slider step has finished. With an
     * empty map, the slider flag alone decides.
     */
    private boolean allDataReady() {
        boolean dataReady = true;
        for (int i = 0; i < itemsReceived.size(); i++) {
            if (!itemsReceived.get(i)) {
                dataReady = false;
                break;
            }
        }
        return dataReady && slidingDataReady;
    }

    /**
     * Builds or refreshes the main list: hides the spinner, sorts the rows, creates the adapter
     * once and attaches it, starts the slider timer, and opens the deep-linked row if one was
     * requested.
     */
    private void configureList() {
        dataRequestIsLaunched = false;
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        boolean slideDataIsReady = false;
        int i = 0;
        // Looks for the slider row to learn whether it has posters, stopping at the first slider
        // row found.
        while (i < listMain.size()) {
            if (!listMain.get(i).isSliding()) i++;
            else {
                slideDataIsReady = listMain.get(i).getSlidingEntity() != null &&
                        listMain.get(i).getSlidingEntity().getList().size() != 0;
                break;
            }
        }
        if (!slideDataIsReady && "utk".equals("vf") && llSeparatorTop != null) {
            llSeparatorTop.setVisibility(View.VISIBLE);
        }
        // Each row carries an order number from getOrder: slider 0, favorites 1, collections 7,
        // unknown ids 13. The sort itself uses VideoMainEntity's own comparison.
        Collections.sort(listMain);
        // The adapter is created only once; later rebuilds pass it the new list through
        // setMainItems.
        if (mainVideoAdapter == null) {
            mainVideoAdapter = new MainVideoAdapter(listMain, getActivity(),this);
        }
        mainVideoAdapter.setMainItems(listMain);
        // The view may be unbound when callbacks arrive, and the layout manager and adapter are
        // attached only the first time.
        if (rvMainList != null) {
            if (rvMainList.getLayoutManager() == null)
                rvMainList.setLayoutManager(new LinearLayoutManager(getActivity()));
            if (rvMainList.getAdapter() == null)
                rvMainList.setAdapter(mainVideoAdapter);
        }
        mainVideoAdapter.notifyDataSetChanged();
        if (!isTimerStarted && AppFactory.getFeatureManager().isPostersSliderInVideoEnabled()) {
            mainVideoAdapter.startTimer();
            isTimerStarted = true;
        }
        // vodPage is cleared after use so that later rebuilds do not open the same screen again;
        // if no row matches, it stays set for the next rebuild.
        if (vodPage != null) {
            VideoMainEntity currentItem = mainVideoAdapter.getItemByName(vodPage);
            if (currentItem == null) return;
            // The adapter type follows the collection flag: CollectionAdapter for collection rows,
            // VideoSectionRowAdapter for the rest.
            if (currentItem.isCollection()) {
                onSeeAllClick(((CollectionAdapter)currentItem.getRvAdapter()).getAllEntities(),
                        currentItem.getGenreEntity(), currentItem.isCollection(), currentItem.isHasMore(), currentItem.isAmedia());
            } else {
                onSeeAllClick(((VideoSectionRowAdapter)currentItem.getRvAdapter()).getItems(),
                        currentItem.getGenreEntity(), currentItem.isCollection(), currentItem.isHasMore(), currentItem.isAmedia());
            }
            vodPage = null;
        }
    }

    /**
     * Replaces the activity's root_view container and adds the change to the back stack, so
     * pressing back returns here to the cached view. Collections pass their items and title; other
     * rows pass what the next screen needs to load its own list.
     */
    @Override
    public void onSeeAllClick(List<ChannelVideoItemEntity> items, VLCategoryEntity collection,
                              boolean isCollection, boolean hasMore, boolean amedia) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (isCollection) {
            fm.beginTransaction().replace(R.id.root_view,
                    NewVLCollectionFragment.newInstance(items, collection.getTitle())).addToBackStack(null).commit();
        } else
            fm.beginTransaction().replace(R.id.root_view,
                    NewVLOtherFragment.newInstance(collection.getTitle(), collection.getId(), collection.getGenres(),
                            collection.getType(), hasMore, amedia)).addToBackStack(null).commit();
    }

    @Override
    public FloatingButtonsManager getFloatingButtonsManager() {
        // Created on first request, using the host activity and the root layout.
        if (floatingButtonsManager == null) {
            floatingButtonsManager = new FloatingButtonsManager(activity, rlRoot, new PlayerLauncher());
        }
        return floatingButtonsManager;
    }

    /**
     * Maps a row id to its sort key: 0 for the slider, position plus one for ids in order, and
     * list size plus one for any other id. Example: purchases at index 1 gives 2, and an id not in
     * the list gives 13.
     */
    private int getOrder(String rowTag, boolean isSliding) {
        if (isSliding) {
            return 0;
        } else {
            int order;
            if (this.order.contains(rowTag)) {
                order = this.order.indexOf(rowTag);
            } else order = this.order.size();
            return ++order;
        }
    }

    @Subscribe
    public void onParentDialogShowHide(OnDialogShowHideEvent event) {
        if (event.isShown()) {
            isTimerStarted = false;
            if (mainVideoAdapter != null) mainVideoAdapter.cancelTimer();
        } else if (mainVideoAdapter != null && !isTimerStarted &&
                AppFactory.getFeatureManager().isPostersSliderInVideoEnabled()) {
            mainVideoAdapter.startTimer();
            isTimerStarted = true;
        }
    }

    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent event) {
        onItemParentalStatusChanged(event);
    }

    /**
     * When the activity is not alive the event is stored and applied in onResume; without a
     * NewVlActivityPhone2 host the event is ignored.
     */
    @Subscribe
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent event) {
        if (activity != null) {
            if (activity.isActivityAlive()) {
                onItemFavoriteStatusChanged(event);
            } else {
                needToUpdateFav = true;
                this.event = event;
            }
        }
    }

    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent event) {
        onItemSubscriptionStatusChanged();
    }

    /**
     * Walks every row, updates the protection flag on the item whose id matches and notifies only
     * that position. Slider rows update postersOnly and refresh the pager instead, and genres in
     * each row with the same id are flagged too.
     */
    private void onItemParentalStatusChanged(ParentalStatusChangeEvent event) {
        if (listMain != null) {
            for (int i = 0; i < listMain.size(); i++) {
                if (!listMain.get(i).isSliding()) {
                    if (!listMain.get(i).isCollection()) {
                        List<ChannelVideoItemEntity> entities = ((VideoSectionRowAdapter)listMain.get(i).getRvAdapter()).getItems();
                        for (int j = 0; j < entities.size(); j++) {
                            if (entities.get(j).getId() != null && entities.get(j).getId().equals(event.getId())) {
                                entities.get(j).setIsUnderParentalProtect(event.isUnderParentalProtect());
                                listMain.get(i).getRvAdapter().notifyItemChanged(j);
                                // Stops at the first match within a row, but the remaining rows
                                // are still checked.
                                break;
                            }
                        }
                    } else {
                        List<ChannelVideoItemEntity> entities = ((CollectionAdapter)listMain.get(i).getRvAdapter()).getAllEntities();
                        for (int j = 0; j < entities.size(); j++) {
                            if (entities.get(j).getId() != null && entities.get(j).getId().equals(event.getId())) {
                                entities.get(j).setIsUnderParentalProtect(event.isUnderParentalProtect());
                                listMain.get(i).getRvAdapter().notifyItemChanged(j);
                                break;
                            }
                        }
                    }
                } else {
                    for (int k = 0; k < postersOnly.size(); k++) {
                        if (postersOnly.get(k).getId() != null && postersOnly.get(k).getId().equals(event.getId())) {
                            postersOnly.get(k).setIsUnderParentalProtect(event.isUnderParentalProtect());
                            listMain.get(i).getFragmentPagerAdapter().notifyDataSetChanged();
                            break;
                        }
                    }
                }
                if (listMain.get(i).getGenreEntity() != null && listMain.get(i).getGenreEntity().getGenres() != null) {
                    for (GenreEntity genre : listMain.get(i).getGenreEntity().getGenres()) {
                        if (genre.getId().equals(event.getId())) {
                            genre.setIsGenreUnderProtect(event.isUnderParentalProtect());
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the favourites row in step with a favourite change. Without a favourites row a full
     * reload starts so the server can supply one. An addition marks matching items in other rows
     * and inserts the item at the front of the favourites row, fetching details when no row holds
     * it; a removal takes the item out of the favourites row and clears its mark elsewhere.
     */
    private void onItemFavoriteStatusChanged(FavouriteStatusChangeEvent event) {
        if (listMain == null) return;
        boolean hasFavor = false;
        for (int i = 0; i < listMain.size(); i++) {
            if (listMain.get(i).isFavor()) {
                hasFavor = true;
                // Records the size before the change for the 9/10 check in configureEmptyItems;
                // the count includes blank padding.
                prevSizeFavorites = listMain.get(i).getRvAdapter().getItemCount();
                break;
            }
        }
        if (!hasFavor) {
            // The reset mirrors onCreate, and the new itemsReceived makes callbacks still pending
            // from the previous load drop their results.
            dataRequestIsLaunched = true;
            listMain = new ArrayList<>();
            postersOnly = new ArrayList<>();
            isTimerStarted = false;
            itemsReceived = new SparseBooleanArray();
            if (!AppFactory.getFeatureManager().isPostersSliderInVideoEnabled()) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                loadGenresData();
            } else loadSlideData();
            return;
        }
        if (event.isFavourite()) {
            ChannelVideoItemEntity insertingItem = null;
            for (int i = 0; i < listMain.size(); i++) {
                // Sliders, collections and the favourites row itself are skipped; only ordinary
                // rows are searched.
                if (listMain.get(i).isSliding() || listMain.get(i).isCollection()||
                        listMain.get(i).isFavor()) continue;
                List<ChannelVideoItemEntity> items = ((VideoSectionRowAdapter)listMain.get(i).getRvAdapter()).getItems();
                // There is no break here: every match in a row is updated, and the last match
                // found becomes the item inserted.
                for (int j = 0; j < items.size(); j++) {
                    if (items.get(j).getId() != null && items.get(j).getId().equals(event.getId())) {
                        insertingItem = items.get(j);
                        insertingItem.setIsFavourite(event.isFavourite());
                        listMain.get(i).getRvAdapter().notifyItemChanged(j);
                    }
                }
            }
            // No other row holds the item, so its details are fetched and a new entry is built
            // from the returned Movie.
            if (insertingItem == null) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                ServiceGenerator.createService(DetailsService.class).getEntityDetailedItem(event.getId()).enqueue(new Callback<Movie>() {
                    @Override
                    public void onResponse(Call<Movie> call, Response<Movie> response) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        Movie movie = response.body();
                        if (movie == null) return;
                        ChannelVideoItemEntity insertingItem = new ChannelVideoItemEntity();
                        insertingItem.setId(movie.getId());
                        insertingItem.setImagePath(movie.getImagePath());
                        insertingItem.setTitle(movie.getTitle());
                        insertingItem.setGenre(movie.getGenre());
                        // This file uses "1" and "0" as the favourite flag values.
                        insertingItem.setFavourite("1");
                        insertingItem.setIsIvi(movie.isIvi());
                        insertingItem.setIviId(movie.getIviId());
                        for (int i = 0; i < listMain.size(); i++) {
                            if (listMain.get(i).isFavor()) {
                                VideoSectionRowAdapter adapter = (VideoSectionRowAdapter) listMain.get(i).getRvAdapter();
                                // Duplicate guard: the item is inserted only if no entry in the
                                // favourites row already has the same id.
                                boolean alreadyHasItem = false;
                                for (int j = 0; j < adapter.getItemCount(); j++) {
                                    String id = adapter.getItem(j).getId();
                                    if (id != null && id.equals(event.getId())) {
                                        alreadyHasItem = true;
                                        break;
                                    }
                                }
                                if (!alreadyHasItem) {
                                    // Inserted at index 0; configureEmptyItems then drops a
                                    // trailing blank or removes the row if it has no real entries.
                                    adapter.getItems().add(0, insertingItem);
                                    adapter.notifyItemInserted(0);
                                    configureEmptyItems((VideoSectionRowAdapter) listMain.get(i).getRvAdapter(), i);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Movie> call, Throwable t) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                // Here the object found in another row is inserted itself, so both rows share the
                // same instance.
                for (int i = 0; i < listMain.size(); i++) {
                    if (listMain.get(i).isFavor()) {
                        VideoSectionRowAdapter adapter = (VideoSectionRowAdapter) listMain.get(i).getRvAdapter();
                        boolean alreadyHasItem = false;
                        for (int j = 0; j < adapter.getItemCount(); j++) {
                            String id = adapter.getItem(j).getId();
                            if (id != null && id.equals(event.getId())) {
                                alreadyHasItem = true;
                                break;
                            }
                        }
                        if (!alreadyHasItem) {
                            adapter.getItems().add(0, insertingItem);
                            listMain.get(i).getRvAdapter().notifyItemInserted(0);
                            configureEmptyItems((VideoSectionRowAdapter) listMain.get(i).getRvAdapter(), i);
                        }
                    }
                }
            }
        } else {
            // The favourites row is remembered and fixed only after the loop, because
            // configureEmptyItems may remove a row from listMain and would shift indices mid-loop.
            int toRebind = 0;
            VideoSectionRowAdapter adapterToRebind = null;
            for (int i = 0; i < listMain.size(); i++) {
                // Only VideoSectionRowAdapter rows can hold these items; collection and slider
                // rows are skipped.
                if (!(listMain.get(i).getRvAdapter() instanceof VideoSectionRowAdapter)) continue;
                VideoSectionRowAdapter adapter = (VideoSectionRowAdapter) listMain.get(i).getRvAdapter();
                if (listMain.get(i).isFavor()) {
                    List<ChannelVideoItemEntity> items = adapter.getItems();
                    for (int j = 0; j < items.size(); j++) {
                        String id = items.get(j).getId();
                        if (id != null && id.equals(event.getId())) {
                            adapter.getItems().remove(j);
                            listMain.get(i).getRvAdapter().notifyItemRemoved(j);
                            toRebind = i;
                            adapterToRebind = adapter;
                            break;
                        }
                    }
                } else if (!listMain.get(i).isSliding() && listMain.get(i).getRvAdapter() instanceof VideoSectionRowAdapter) {
                    List<ChannelVideoItemEntity> items = adapter.getItems();
                    for (int j = 0; j < items.size(); j++) {
                        ChannelVideoItemEntity item = items.get(j);
                        String id = item.getId();
                        if (id != null && id.equals(event.getId())) {
                            item.setFavourite("0");
                            listMain.get(i).getRvAdapter().notifyItemChanged(j);
                        }
                    }
                }
            }
            if (adapterToRebind != null) {
                configureEmptyItems(adapterToRebind, toRebind);
            }
        }
    }

    /**
     * Reloads every row only when something was already shown, then clears the cache repository if
     * the fragment is attached.
     */
    private void onItemSubscriptionStatusChanged() {
        if (listMain != null && !listMain.isEmpty()) {
            dataRequestIsLaunched = true;
            listMain = new ArrayList<>();
            postersOnly = new ArrayList<>();
            isTimerStarted = false;
            itemsReceived = new SparseBooleanArray();
            if (!AppFactory.getFeatureManager().isPostersSliderInVideoEnabled()) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                loadGenresData();
            } else loadSlideData();
        }
        if (isAdded()) {
            new CacheRepository(getContext()).clearCache();
        }
    }

    /**
     * Fixes a row's blank padding after one insert or removal, removes the row at position from
     * listMain when no real entry remains, and rebinds the whole list when the favourites size
     * crosses between 9 and 10.
     */
    private void configureEmptyItems(VideoSectionRowAdapter rowAdapter, int position) {
        if (rowAdapter.getItemCount() < MINIMAL_FAVORITES_SIZE) {
            // The bound is recomputed from the growing count on each pass. Example: a row left
            // with 3 entries gets one blank appended and reaches 4.
            for (int i = 0; i < MINIMAL_FAVORITES_SIZE - rowAdapter.getItemCount(); i++) {
                rowAdapter.getItems().add(new ChannelVideoItemEntity());
                rowAdapter.notifyItemInserted(rowAdapter.getItemCount() - 1);
            }
        } else {
            // At or above the minimum, one trailing blank is dropped. Example: 5 entries after an
            // insert, with a blank last entry, become 4.
            final int lastRealItemIndex = rowAdapter.getItems().size() - 1;
            if (rowAdapter.getItem(lastRealItemIndex).getId() == null) {
                rowAdapter.getItems().remove(lastRealItemIndex);
                rowAdapter.notifyItemRemoved(lastRealItemIndex);
            }
        }
        boolean hasValidItems = false;
        for (int k = 0; k < rowAdapter.getItemCount(); k++) {
            if (rowAdapter.getItem(k).getId() != null) {
                hasValidItems = true;
                break;
            }
        }
        if (!hasValidItems) {
            // position must be the row's current index in listMain; callers pass the index from
            // their own loop.
            listMain.remove(position);
            mainVideoAdapter.notifyDataSetChanged();
        }
        // Example: prevSizeFavorites 9 with the row now at 10, or 10 with the row now at 9,
        // rebinds the whole main list.
        if (prevSizeFavorites == MAX_LIST_SIZE - 1 && rowAdapter.getItemCount() == MAX_LIST_SIZE ||
                prevSizeFavorites == MAX_LIST_SIZE && rowAdapter.getItemCount() == MAX_LIST_SIZE - 1) {
            mainVideoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * For each key in the adapter's state map, looks up the saved layout-manager state in outState
     * and applies it to that key's nested RecyclerView. Removing through the iterator keeps the
     * loop valid while the map shrinks.
     */
    private void restoreState() {
        if (outState == null || mainVideoAdapter == null) return;
        Map<String, Parcelable> savedState = mainVideoAdapter.getStates();
        if (savedState == null || savedState.isEmpty()) return;
        Iterator<Map.Entry<String, Parcelable>> it = savedState.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Parcelable> entry = it.next();
            Parcelable layoutManagerState = outState.getParcelable(entry.getKey());
            ((RecyclerView) mainVideoAdapter.getRecyclerViews().get(entry.getKey()))
                    .getLayoutManager().onRestoreInstanceState(layoutManagerState);
            it.remove();
        }
    }

    /**
     * Copies the adapter's nested-row scroll states into outState under the adapter's keys;
     * onPause creates outState before calling this.
     */
    private void saveState() {
        if (mainVideoAdapter == null) return;
        Map<String, Parcelable> state = mainVideoAdapter.saveSubListState();
        for (Map.Entry<String, Parcelable> iteratorEntity : state.entrySet()) {
            outState.putParcelable(iteratorEntity.getKey(), iteratorEntity.getValue());
        }
    }

    /**
     * Pager for the slider row that acts as an endless carousel over postersOnly.
     */
    private class SliderFragmentPagerAdapter extends FragmentPagerAdapter {

        SliderFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions wrap around the poster list: with 3 posters, position 7 maps to poster 1.
            // With no posters, a slide is created with null data.
            if (VLPhoneGenresRecyclersFragment2.this.postersOnly.size() != 0) {
                position = position % VLPhoneGenresRecyclersFragment2.this.postersOnly.size();
                return FragmentSlider.newInstance(VLPhoneGenresRecyclersFragment2.this.postersOnly.get(position));
            } else return FragmentSlider.newInstance(null);
        }

        @Override
        public int getCount() {
            // The very large count lets the pager scroll without reaching an end, and getItem
            // wraps each position back into range.
            return Integer.MAX_VALUE;
        }
    }
}
