/*
 * Drives the tablet video-library screen. onCreate reads the requested collection and VOD page
 * from the intent, creates the service and registers on the event bus. downloadMenuItems then
 * fetches the menu asynchronously. A non-empty response either opens the requested collection or
 * shows the current item's genres, and a successful load or a failure sets up the trial banner.
 * chooseFragment maps a selected menu item to its fragment and records currentPosition, which
 * subscription updates replay through performMenuClick, while bus events also toggle genres-menu
 * sliding and update parental flags on cached genres.
 */
package ua.solletec.olltv.ui.tablet.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.VideoLibraryService;
import ua.solletec.olltv.entities.ChangeGenresMenuState;
import ua.solletec.olltv.entities.EntityWithMenuTitle;
import ua.solletec.olltv.entities.GenreEntity;
import ua.solletec.olltv.entities.VideoLibraryEntityMenuItem;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.fragment.PlayerWithDescriptionFragment;
import ua.solletec.olltv.ui.common.adapters.music_videolib.videolibrary.VideoLibraryInsideMenuAdapter;
import ua.solletec.olltv.ui.tablet.fragments.music_videolib.videolibrary.VideoLibraryCollectionsFragment;
import ua.solletec.olltv.ui.tablet.fragments.music_videolib.videolibrary.VideoLibraryGenresFragment;
import ua.solletec.olltv.utils.BannerManager;

public class VideoLibraryActivityTablet extends VideoContentActivity implements PlayerWithDescriptionFragment.OnFullscreenListener {

    public static final String TAG = VideoLibraryActivityTablet.class.getSimpleName();

    /**
     * Compared with menu item ids so the collections entry is highlighted when a collection is
     * opened from the intent.
     */
    private final String COLLECTIONS_ID = "collections";

    /**
     * Holds only VideoLibraryEntityMenuItem objects, because chooseFragment and
     * onParentalStatusChanged cast every element to that type.
     */
    protected List<Object> mMenuList;

    /**
     * Set when a subscription event arrives while the activity is not alive; onResume consumes it
     * and resets it.
     */
    protected boolean subscriptionUpdated;

    VideoLibraryService service;

    /**
     * Index in mMenuList of the last item handled by chooseFragment; it stays 0 until an item is
     * chosen.
     */
    private int currentPosition;

    /**
     * Creation timestamp in epoch milliseconds, returned unchanged by getCurrentTime.
     */
    private long currentTime;

    private BannerManager bannerManager;

    private String mIntentCollectionID;
    private String mIntentCollectionTitle;
    private String vodPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These fields are filled before super.onCreate, so any overridden method it may reach
        // already sees them set.
        currentTime = System.currentTimeMillis();
        mIntentCollectionID = getIntent().getStringExtra("VideoLibraryCollectionsFragment.COLLECTION_ID");
        mIntentCollectionTitle = getIntent().getStringExtra("VideoLibraryCollectionsFragment.COLLECTION_TITLE");
        vodPage = getIntent().getStringExtra("oll.constants.vod_page");

        // A requested collection locks the genres menu, because the collections fragment opens
        // instead of a genres list.
        if (mIntentCollectionID != null) mGenresMenuIsLocked = true;
        subscriptionUpdated = false;
        mMenuList = new ArrayList<>();
        service = ServiceGenerator.createService(VideoLibraryService.class);
        super.onCreate(savedInstanceState);
        registerInstanceInBus();
        Log.i(TAG, "onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays a subscription change that was deferred while the activity was not alive; the
        // event argument is unused, so null is passed.
        if (subscriptionUpdated) {
            onSubscriptionUpdated(null);
            subscriptionUpdated = false;
            // Runs the menu click again only once the menu has loaded, since currentPosition
            // indexes mMenuList.
            if (mMenuList.size() != 0) performMenuClick(currentPosition);
        }
        mSlideMenu.setItemChecked(AppFactory.getFeatureManager().getVideoTabletMenuPosition(), true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops banner updates while paused; they resume when a new BannerManager subscribes after
        // a menu load or when fullscreen ends.
        if (bannerManager != null)
            bannerManager.unsubscribe();
    }

    public long getCurrentTime() {
        return currentTime;
    }

    protected void registerInstanceInBus() {
        BusWrapper.INSTANCE.register(this);
    }

    @Override
    protected void createInsideMenuAdapter() {
        mMainAdapter = new VideoLibraryInsideMenuAdapter(R.color.menu_item_selected_background,
                R.color.menu_item_not_selected_background,
                R.color.menu_item_selected_text,
                R.color.menu_item_not_selected_text);
    }

    @Override
    protected void setTitle() {
        mInsideMenuHeader.setText(R.string.video_library_header);
    }

    @Override
    protected void downloadMenuItems() {
        // Retrofit runs this callback on the Android main thread, so the views can be touched
        // directly.
        service.getVideoLibraryMenu2().enqueue(new Callback<List<VideoLibraryEntityMenuItem>>() {
            @Override
            public void onResponse(Call<List<VideoLibraryEntityMenuItem>> call, Response<List<VideoLibraryEntityMenuItem>> response) {
                List<VideoLibraryEntityMenuItem> menuList = response.body();
                // A null or empty body, or a dead activity, leaves the menu untouched and skips
                // the banner setup.
                if (isActivityAlive() && menuList != null && menuList.size() != 0) {
                    mMenuList.addAll(menuList);
                    mMenuProgress.setVisibility(View.GONE);
                    Log.i(TAG, "Got video lib menu");
                    mMainAdapter.swapData(mMenuList);
                    // The genres menu is built once; later responses reuse it.
                    if (mGenresMenu == null) loadGenresMenu();
                    if (mIntentCollectionID != null) {
                        loadCollectionsFragment(mIntentCollectionID, mIntentCollectionTitle);
                        // Only the first element's type is checked before every element is cast.
                        // With ids all, collections and favorites, index 1 becomes the current
                        // element and the loop stops.
                        if (mMenuList != null && !mMenuList.isEmpty() && mMenuList.get(0) instanceof VideoLibraryEntityMenuItem) {
                            for (int i = 0; i < mMenuList.size(); i++) {
                                VideoLibraryEntityMenuItem menuItem = (VideoLibraryEntityMenuItem) mMenuList.get(i);
                                if (menuItem.getId().equals(COLLECTIONS_ID)) {
                                    mMainAdapter.setCurrentElement(i);
                                    break;
                                }
                            }
                        }
                    } else {
                        // Without a requested collection, the genres of the adapter's current
                        // element are shown.
                        loadGenresAndGenresFragment();
                    }
                    onMenuItemsDownloadFinished();
                }
            }

            @Override
            public void onFailure(Call<List<VideoLibraryEntityMenuItem>> call, Throwable t) {
                Log.e(TAG, "Can't video lib menu.", t);
                onMenuItemsDownloadFinished();
            }
        });
    }

    private void onMenuItemsDownloadFinished() {
        // Shows the trial banner only when the feature is on and search is hidden, and disposes
        // any earlier manager so only one stays subscribed.
        if (AppFactory.getFeatureManager().trialBannerEnabled() && !isSearchShowing) {
            if (bannerManager != null)
                bannerManager.dispose();
            bannerManager = new BannerManager(this, (ViewGroup) findViewById(android.R.id.content));
            bannerManager.subscribe();
        }
    }

    private void loadPremiumFragment() {
        loadFragment(new VideoLibraryGenresFragment(), "premium", "premium");
    }

    private void loadPurchasesFragment() {
        // Uses its own key but shares the premium value as its second argument.
        loadFragment(new VideoLibraryGenresFragment(), "purchases", "premium");
    }

    private void loadAmediaFragment() {
        loadFragment(new VideoLibraryGenresFragment(), "amedia", "amedia");
    }

    private void loadNewFragment() {
        loadFragment(new VideoLibraryGenresFragment(), "new", "list");
    }

    private void loadBestFragment() {
        Fragment fragment = new VideoLibraryGenresFragment();
        // The key comes from the solution manager at call time rather than from a constant.
        String key = AppFactory.getSolutionManager().getFreeID();
        Log.d(TAG, "BEST_TEST loadBestFragment");
        loadFragment(fragment, key, "list");
    }

    private void loadCollectionsFragment() {
        // Null id and title open the collections fragment without a specific collection.
        loadCollectionsFragment(null, null);
    }

    @Override
    public Fragment getCollectionsFragment() {
        return new VideoLibraryCollectionsFragment();
    }

    private void loadFavoriteFragment() {
        loadFragment(new VideoLibraryGenresFragment(), "favorites", "favorites");
    }

    protected void loadGenresAndGenresFragment() {
        Log.i(TAG, "loadGenresAndGenresFragment");
        // The cast needs the menu to be loaded and the current element to be a
        // VideoLibraryEntityMenuItem.
        VideoLibraryEntityMenuItem currentMenuItem = (VideoLibraryEntityMenuItem) mMainAdapter.getItem(mMainAdapter.getCurrentElement());
        Log.i(TAG, "currentMenuItem " + currentMenuItem);
        Log.i(TAG, "mGenresAdapter.getMenuList() 1 = " + mGenresAdapter.getMenuList());
        mGenres = currentMenuItem.getGenres();
        mGenresAdapter.swapData(mGenres);
        Log.i(TAG, "mGenresAdapter.getMenuList() 2 = " + mGenresAdapter.getMenuList());
        createGenresFragment();

        // The Handler binds to the calling thread's looper, so the runnable later runs on that
        // same thread.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // vodPage is cleared after the first run, so a requested page opens only once;
                // later genre loads skip this block.
                if (null != vodPage) {
                    int position = 0;
                    // For example, a vodPage of 20 selects the adapter position of item 20, while
                    // any unlisted value selects the position of all.
                    switch (vodPage) {
                        case "ivi":
                        case "amedia":
                        case "premium":
                        case "18":
                        case "20":
                        case "21":
                        case "22":
                            // Load it's position from VOD menu dynamically;
                            position = mMainAdapter.getPosition(vodPage);
                            break;
                        default:
                            position = mMainAdapter.getPosition("all");
                            break;
                    }

                    mMainAdapter.setCurrentElement(position);
                    mMainAdapter.notifyDataSetChanged();
                    // Selects the item visually, then performs the click so its content loads.
                    performMenuClick(position);
                    vodPage = null;
                }
            }
        };
        // Opens the requested VOD page after a 200 ms delay
        handler.postDelayed(runnable, 200);
    }

    @Override
    protected void chooseFragment(EntityWithMenuTitle itemTitle) {
        VideoLibraryEntityMenuItem currentItem = (VideoLibraryEntityMenuItem) itemTitle;
        // Matches by id rather than by reference; if no id matches, currentPosition keeps its
        // previous value.
        for (int i = 0; i < mMenuList.size(); i++)
            if (currentItem.getId().equals(((VideoLibraryEntityMenuItem) mMenuList.get(i)).getId())) {
                currentPosition = i;
                break;
            }
        Log.d(TAG, "BEST_TEST chooseFragment: currentItem_is_best - " + currentItem.isBest());
        Log.d(TAG, "BEST_TEST chooseFragment: currentItem_is_collections - " + currentItem.isCollections());
        needToRefreshGenres = true;
        // Category and ivi items show genres and keep the genres menu enabled; every other branch
        // ends by disabling it.
        if (currentItem.isCategory() || currentItem.isIvi()) {
            loadGenresAndGenresFragment();
            return;
        }
        if (currentItem.isFavourite()) {
            loadFavoriteFragment();
        } else if (currentItem.isCollections()) {
            loadCollectionsFragment();
        } else if (currentItem.isBest()) {
            loadBestFragment();
        } else if (currentItem.isNew()) {
            loadNewFragment();
        } else if (currentItem.isPremium()) {
            loadPremiumFragment();
        } else if (currentItem.isPurchases()) {
            loadPurchasesFragment();
        } else if (currentItem.isAmedia()) {
            loadAmediaFragment();
        }
        // Reached even when no flag matches, in which case no new fragment is loaded but the
        // genres menu is still disabled.
        disableGenresMenu();
    }

    @Override
    public Fragment getGenresFragment() {
        return new VideoLibraryGenresFragment();
    }

    @Override
    protected void onDestroy() {
        unregisterFromBus();
        super.onDestroy();
    }

    protected void unregisterFromBus() {
        BusWrapper.INSTANCE.unregister(this);
    }

    @Subscribe
    public void onGenresMenuStateChanged(ChangeGenresMenuState state) {
        Log.d(TAG, "mGenresMenu is locked = " + state.isSlidingEnabled());
        // The genres menu may not exist yet, so the sliding state is applied only once it has been
        // created.
        if (mGenresMenu != null)
            mGenresMenu.setSlidingEnabled(state.isSlidingEnabled());
    }

    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent subscriptionStateChangeEvent) {
        // A dead activity cannot touch its views, so the refresh is flagged for onResume instead.
        if (!isActivityAlive()) {
            subscriptionUpdated = true;
            return;
        }
        // Shows progress, reselects the last chosen item and clicks it again so its content
        // reloads under the new subscription.
        mFragmentProgress.setVisibility(View.VISIBLE);
        mMainAdapter.setCurrentElement(currentPosition);
        mMainAdapter.notifyDataSetChanged();
        performMenuClick(currentPosition);
    }

    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent changeEvent) {
        // Without a genre id there is nothing to match, so the event is ignored.
        if (mMenuList == null || changeEvent.getId() == null) {
            return;
        }
        for (int i = 0; i < mMenuList.size(); i++) {
            VideoLibraryEntityMenuItem menuItem = (VideoLibraryEntityMenuItem) mMenuList.get(i);
            if (menuItem.getGenres() == null) {
                continue;
            }
            // The break ends the search within one menu item only, so a genre listed under several
            // items is updated in each of them.
            for (GenreEntity genre : menuItem.getGenres()) {
                if (changeEvent.getId().equals(genre.getId())) {
                    genre.setIsGenreUnderProtect(changeEvent.isUnderParentalProtect());
                    break;
                }
            }
        }
    }

    @Override
    public void onFullscreenStateChanged(boolean fullscreen) {
        if (bannerManager != null) {
            // Fullscreen hides the mini banner and stops updates; leaving fullscreen shows it
            // again and resubscribes.
            if (fullscreen) {
                bannerManager.unsubscribe();
                bannerManager.toggleMiniBannerVisibility(false);
            } else {
                bannerManager.toggleMiniBannerVisibility(true);
                bannerManager.subscribe();
            }
        }
    }
}
