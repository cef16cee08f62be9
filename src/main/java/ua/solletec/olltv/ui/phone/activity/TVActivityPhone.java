/*
 * Phone screen that shows TV channels and programs in two tabs, each held in its own root
 * fragment. When started with a program catalog id, it shows a single program player fragment
 * instead and skips the tabs. Genre picking goes through GenreSelectionActivity under request code
 * 1; its result decides which fragment loads into the current tab. The current tab lives in
 * mIsFirstTab, is saved to shared preferences on pause and is read back when the genre result
 * arrives, while per-tab genre positions are written to the same preferences file on each tab
 * switch. The trial banner subscribes on resume, and unsubscribes on pause and while fullscreen.
 */
package ua.solletec.olltv.ui.phone.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.google.android.gms.cast.framework.CastButtonFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.entities.MenuListEntity;
import ua.solletec.olltv.event.ControlBackPress;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.fragment.BasePlayerFragment;
import ua.solletec.olltv.player.fragment.PlayerWithDescriptionFragment;
import ua.solletec.olltv.player.fragment.TVProgramPlayerFragment;
import ua.solletec.olltv.ui.common.interfaces.PopupMenuHolder;
import ua.solletec.olltv.ui.common.view.dialog.CongratulationDialog;
import ua.solletec.olltv.ui.common.view.dialog.PlayServicesAreRequiredPopup;
import ua.solletec.olltv.ui.phone.fragments.ViewPagerRootFragment;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.GenresNavigationHolder;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.MenuHolderActivity;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.TVChannelsFragmentPhone;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.TVFavoritesFragmentPhone;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.TVProgramsFragmentPhone;
import ua.solletec.olltv.utils.BannerManager;
import ua.solletec.olltv.utils.StringUtils;

public class TVActivityPhone extends ContentActivityPhone implements BasePlayerFragment.WindowHolder,
        BasePlayerFragment.VolumeStreamController,
        BasePlayerFragment.BackPressCallback,
        BasePlayerFragment.PlaybackFinishedCallback,
        PlayerWithDescriptionFragment.OrientationController,
        PlayerWithDescriptionFragment.ToolbarHolder,
        PlayerWithDescriptionFragment.OnFullscreenListener,
        MenuHolderActivity {
    /**
     * Category id checked after loading a specific channel category; a match logs a cinema view.
     */
    public static final String CATEGOTY_ID_CINEMA = "77";
    /**
     * Filled by setMenu for tab 1 and passed to the genre screen when that tab asks for it.
     */
    protected ArrayList<MenuListEntity> mProgramsMenuList;
    /**
     * Filled by setMenu for tab 0; also handed to the favorites fragment, whichever tab it loads
     * into.
     */
    protected ArrayList<MenuListEntity> mChannelsMenuList;
    /**
     * Chooses which tab the loaders, the genre positions and the menu button act on; true at start
     * because the channels tab is selected first.
     */
    private boolean mIsFirstTab = true;
    /**
     * Set the first time the programs tab is selected, so configureMainViews runs at most once.
     */
    private boolean programsReceived;
    private BannerManager bannerManager;
    /**
     * Item id from the launching intent, forwarded to every channel fragment created here.
     */
    private String mIdFromNotification;
    private static final String TAG = "TVActivityPhone";

    /**
     * True when started with a program catalog id; the menu button then goes to
     * programPlayerFragment instead of the tabs.
     */
    private boolean isProgramCardOpened;
    /**
     * Preferences key for whether the first tab was selected.
     */
    private static final String IS_FIRST_TAB = "TVActivityPhone.IS_FIRST_TAB";
    /**
     * Written by onSaveInstanceState; when it is present on recreation, onCreate pops one back
     * stack entry.
     */
    private static final String STATE_SAVED = "STATE_SAVED";

    // Genre selection positions for the second tab
    private int mSelectedGenresActivityPositionSecondTab = -1;
    /**
     * -1 means nothing selected; these are written to preferences only while the programs tab is
     * current.
     */
    private int mSelectedGenresFragmentPositionSecondTab = -1;

    public static final String ARG_PROGRAM_CATALOG_TITLE = "arg.entity.program.catalog.title";
    public static final String ARG_PROGRAM_CATALOG_ID = "arg.entity.program.catalog.id";
    /**
     * Set through setContentFragment; switches both the options menu and how menu items are
     * handled.
     */
    private boolean mIsContentFragment = false;
    private boolean isProgramCardShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a bundle that went through onSaveInstanceState carries the flag, so a first launch
        // never pops.
        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_SAVED)) {
            getSupportFragmentManager().popBackStackImmediate();
        }
        // Views must be bound before reConfigureTabs or the program path touches them.
        ButterKnife.bind(this);
        // Read before the tabs are built so the channel fragment's bundle carries it.
        mIdFromNotification = getIntent().getStringExtra("oll.constants.item_id");
        BusWrapper.INSTANCE.register(this);

        if (getIntent() != null && getIntent().getExtras() != null) {
            // A catalog id opens the program card; any other launch, with or without extras,
            // builds the tabs.
            if (getIntent().hasExtra(ARG_PROGRAM_CATALOG_ID)) {
                Bundle args = getIntent().getExtras();
                isProgramCardOpened = true;
                Bundle bundle = new Bundle();
                // Copies the intent's id and title under the player fragment's own keys.
                bundle.putString(TVProgramPlayerFragment.Companion.getKEY_PROGRAM_CATALOG_ID(), args.getString(ARG_PROGRAM_CATALOG_ID));
                bundle.putString(TVProgramPlayerFragment.Companion.getKEY_PROGRAM_CATALOG_TITLE(), args.getString(ARG_PROGRAM_CATALOG_TITLE));
                programPlayerFragment = new TVProgramPlayerFragment();
                programPlayerFragment.setArguments(bundle);
                // With no back stack entry, back does not return to an empty container.
                loadFragmentNoBackstack(programPlayerFragment);
                hideProgressBar();
            } else {
                isProgramCardOpened = false;
                reConfigureTabs();
            }
        } else {
            isProgramCardOpened = false;
            reConfigureTabs();
        }

        animateArrowToHamburger();
        // The congratulation dialog needs all three: a first-auth launch, the trial banner
        // feature, and a trial duration above zero.
        if (getIntent().getBooleanExtra("extra_first_auth", false)
                && AppFactory.getFeatureManager().trialBannerEnabled()
                && BannerManager.Companion.getTrialDurationInSeconds() > 0) {
            CongratulationDialog.createCongratulationDialog(this, BannerManager.Companion.getTrialDuration(true)).show();
        }
    }


    @Override
    public boolean isSearchShowing() {
        return isSearchShowing;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("mylogs", "onResume() " + "TVActivityPhone");
        Log.d("mylogs", "onResume() " + "isSearchShowing == " + isSearchShowing);
        // The banner manager is created once on the content root and reused; it subscribes only
        // while search is hidden.
        if (AppFactory.getFeatureManager().trialBannerEnabled() && !isSearchShowing) {
            if (bannerManager == null)
                bannerManager = new BannerManager(this,
                        (ViewGroup) findViewById(android.R.id.content));
            bannerManager.subscribe();
        }
    }

    @Override
    public boolean isFirstTab() {
        return mIsFirstTab;
    }

    public boolean isProgramCardShowing() {
        return isProgramCardShowing;
    }

    public void setProgramCardShowing(boolean programCardShowing) {
        isProgramCardShowing = programCardShowing;
    }

    /**
     * Replaces tab 1's content with an unfiltered program list that is told to load its data.
     */
    private void loadProgramsFragment() {
        mFragment = new TVProgramsFragmentPhone();
        ((TVProgramsFragmentPhone) mFragment).setNeedToLoadData(true);
        loadFragmentNoBackstack(mFragment, 1);
    }

    private void loadFavoriteFragment(final String genreTitle) {
        mFragment = new TVFavoritesFragmentPhone();
        // The favorites fragment gets the title and the channel menu list, then loads into
        // whichever tab is current.
        setStringArgToFragment("genre.title", genreTitle);
        setSerializableToFragment("genres.list", mChannelsMenuList);
        loadFragmentNoBackstack(mFragment, isFirstTab() ? 0 : 1);
    }

    public void loadChannelFragment() {
        mFragment = new TVChannelsFragmentPhone();
        setStringArgToFragment("oll.constants.item_id", mIdFromNotification);
        loadFragmentNoBackstack(mFragment, 0);
    }

    @Override
    public void reConfigureTabs() {
        // Title order must match the mFragments order: index 0 is channels, index 1 is programs.
        ArrayList<String> titles = new ArrayList<String>() {{
            add(0, getResources().getString(R.string.tv_channels));
            add(1, getResources().getString(R.string.programs));
        }};

        Bundle channelsBundle = new Bundle();
        channelsBundle.putString("oll.constants.item_id", mIdFromNotification);

        Bundle programsBundle = new Bundle();
        channelsBundle.putString("oll.constants.item_id", mIdFromNotification);


        Fragment channels = new TVChannelsFragmentPhone();
        // Only applies to the "vf" flavor
        if ("utk".equals("vf")) {
            if (ApiParamsHolder.getHolder().getAuthorizationStatus()) {
                channelsBundle.putString("genre.title", getString(R.string.my_channels));
                channelsBundle.putString("Category", "my_channels");
            }
        }
        Fragment programs = new TVProgramsFragmentPhone();

        channels.setArguments(channelsBundle);
        programs.setArguments(programsBundle);

        // Each tab is wrapped in a root fragment with its own layout and frame id, so each tab can
        // swap its inner fragment on its own.
        mFragments = new ArrayList<ViewPagerRootFragment>() {{
            add(0, ViewPagerRootFragment.getInstance(channels, R.layout.root_fragment_first_tab, R.id.root_frame_first_tab));
            add(1, ViewPagerRootFragment.getInstance(programs, R.layout.root_fragment_second_tab, R.id.root_frame_second_tab));
        }};

        configureTabs(titles);
        // Starts on the channels fragment to match mIsFirstTab's initial true.
        mFragment = mFragments.get(0).getInnerFragment();
        final AnalyticsEventLogger logger = AnalyticsEventLogger.getInstance();

        // Logs the channels view for the tab shown on setup.
        if (logger.isAnalyticsEnabled()) {
            logger.tvViewedChannels();
        }

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are matched by identity against the layout's tab objects, so index 0 or 1
                // decides the branch.
                if (tab == tabLayout.getTabAt(0)) {
                    if (logger.isAnalyticsEnabled()) {
                        logger.tvViewedChannels();
                    }
                    mIsFirstTab = true;
                    mFragment = mFragments.get(0).getInnerFragment();
                }

                if (tab == tabLayout.getTabAt(1)) {
                    if (logger.isAnalyticsEnabled()) {
                        logger.tvViewedPrograms();
                    }
                    mIsFirstTab = false;
                    mFragment = mFragments.get(1).getInnerFragment();
                    if (!programsReceived){
                        ((TVProgramsFragmentPhone)mFragment).configureMainViews();
                        programsReceived=true;
                    }
                }

                // Runs after every selection so the preferences hold the newly current tab's genre
                // positions.
                resetSelectedGenres();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Set only on the program card path; null when the tabs are shown.
     */
    private Fragment programPlayerFragment;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_SAVED, true);
    }

    @Override
    protected void resetSelectedGenres() {
        // The first tab writes the inherited positions and the second writes its own pair, both
        // under the same two keys. For example, switching to programs with no genre chosen writes
        // -1 to both keys. commit writes synchronously.
        SharedPreferences prefs = getSharedPreferences("UTK.TV.PREFS.FILE", MODE_PRIVATE);
        if (isFirstTab()) {
            prefs.edit().putInt("GenreSelectionActivity.SELECTED_POSITION", mSelectedGenresActivityPosition).commit();
            prefs.edit().putInt("GenresFragment.SELECTED_POSITION", mSelectedGenresFragmentPosition).commit();
        } else {
            prefs.edit().putInt("GenreSelectionActivity.SELECTED_POSITION", mSelectedGenresActivityPositionSecondTab).commit();
            prefs.edit().putInt("GenresFragment.SELECTED_POSITION", mSelectedGenresFragmentPositionSecondTab).commit();
        }
    }

    private void loadSpecificChannelFragment(String genreTitle) {
        mFragment = new TVChannelsFragmentPhone();
        setStringArgToFragment("oll.constants.item_id", mIdFromNotification);
        setStringArgToFragment("genre.title", genreTitle);
        // mCategoryId is non-empty here because onActivityResult routes null or empty ids
        // elsewhere, so the equals below cannot hit null.
        loadFragment(mFragment, "Category", mCategoryId, 0);
        if (mCategoryId.equals(CATEGOTY_ID_CINEMA)) {
            AnalyticsEventLogger logger = AnalyticsEventLogger.getInstance();
            if (logger.isAnalyticsEnabled())
                logger.tvViewedCinema();
        }
    }

    private void loadSpecificProgramFragment(String genreTitle) {
        mFragment = new TVProgramsFragmentPhone();
        setStringArgToFragment("genre.title", genreTitle);
        ((TVProgramsFragmentPhone) mFragment).setNeedToLoadData(true);
        loadFragment(mFragment, "Category", mCategoryId, 1);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The feature default position is overridden by the intent's menu position when that extra
        // is present.
        int pos = AppFactory.getFeatureManager().getTvPhoneMenuPosition();
        if (getIntent() != null && getIntent().hasExtra("arg.menu.position")) {
            pos = getIntent().getIntExtra("arg.menu.position", pos);
        }
        setDrawerSelectedItem(pos);
    }

    @Override
    protected boolean menuItemsRequireParentalCheck() {
        return false;
    }

    @Override
    public void setMenu(List menuList, final int tab, GenresNavigationHolder navigationHolder) {
        // Tab 0 means channels and any other value means programs; the list must be an ArrayList
        // or the cast throws.
        if (tab == 0)
            mChannelsMenuList = (ArrayList<MenuListEntity>) menuList;
        else
            mProgramsMenuList = (ArrayList<MenuListEntity>) menuList;

        // The listener captures tab, so the genre screen receives the list for the tab that
        // registered it.
        navigationHolder.setGenresClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGenresActivity(tab);
            }
        });
        navigationHolder.setGenresVisible();
    }

    protected void loadGenresActivity(final int tab) {
        Intent intent = new Intent(this, GenreSelectionActivity.class);
        intent.putExtra("OLLTV.GenreSelectionActivity.MENU_LIST",
                getCategoriesWithoutCollections(tab == 0 ? mChannelsMenuList : mProgramsMenuList));
        // Request code 1 is what onActivityResult checks for.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onPlaybackCompleted() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // onPause stored the tab before the genre screen opened, so this restores and reselects it
        // for any request or result code.
        final SharedPreferences prefs = getSharedPreferences("UTK.TV.PREFS.FILE", MODE_PRIVATE);
        mIsFirstTab = prefs.getBoolean(IS_FIRST_TAB, true);

        if (isFirstTab())
            tabLayout.getTabAt(0).select();
        else
            tabLayout.getTabAt(1).select();

        // Result of the genre selection screen
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (isFirstTab()) {
                mSelectedGenresActivityPosition = data.getIntExtra("OLL.TV.GENRES_ACTIVITY_SELECTED_ITEM", -1);
                mSelectedGenresFragmentPosition = data.getIntExtra("OLL.TV.GENRES_FRAGMENT_SELECTED_ITEM", -1);
            } else {
                mSelectedGenresActivityPositionSecondTab = data.getIntExtra("OLL.TV.GENRES_ACTIVITY_SELECTED_ITEM", -1);
                mSelectedGenresFragmentPositionSecondTab = data.getIntExtra("OLL.TV.GENRES_FRAGMENT_SELECTED_ITEM", -1);
            }
            mCategoryId = data.getStringExtra("OLLTV.CATEGORY");
            mGenreId = data.getStringExtra("OLLTV.GENRE");
            mTypeId = data.getStringExtra("OLLTV.TYPE");
            String categoryTitle = data.getStringExtra("OLLTV.CATEGORY_TITLE");
            // "favorites" loads favorites; a null or empty id loads the current tab's full list;
            // any other id loads that category, e.g. "77" on the channels tab loads channels and
            // logs a cinema view.
            if ("favorites".equals(mCategoryId)) {
                loadFavoriteFragment(categoryTitle);
            } else if (StringUtils.nullOrEmpty(mCategoryId)) {
                if (isFirstTab())
                    loadChannelFragment();
                else
                    loadProgramsFragment();
            } else {
                if (isFirstTab())
                    loadSpecificChannelFragment(categoryTitle);
                else
                    loadSpecificProgramFragment(categoryTitle);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        final SharedPreferences prefs = getSharedPreferences("UTK.TV.PREFS.FILE", MODE_PRIVATE);
        // apply saves asynchronously; onActivityResult reads this value back.
        prefs.edit().putBoolean(IS_FIRST_TAB, isFirstTab()).apply();
        if (bannerManager != null) {
            bannerManager.unsubscribe();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so bus events stop after destruction.
        BusWrapper.INSTANCE.unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The custom menu is used only for a content fragment in the new UI; otherwise the parent
        // builds it.
        if (mIsContentFragment && AppFactory.getFeatureManager().isNewUINeeded()) {
            getMenuInflater().inflate(R.menu.tv_channel_content_menu, menu);

            if (AppFactory.getFeatureManager().chromeCastEnable()) {
                try {
                    // A RuntimeException while setting up the cast button shows the Play Services
                    // popup instead of crashing.
                    mMediaRouteButton = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    new PlayServicesAreRequiredPopup(this, true).show();
                }
            }

            final MenuItem menuButton = menu.findItem(R.id.menu_button);

            // The item's action view takes the clicks, so they are forwarded to the same handler a
            // plain menu item would use.
            if (menuButton != null)
                menuButton.getActionView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOptionsItemSelected(menuButton);
                    }
                });

            // The title margin is adjusted to the number of menu items.
            setUpTitleMargin(menu.size());
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void reConfigActionBar() {
        super.reConfigActionBar();
        // Tabs come back only when no content is shown and the keyboard is hidden.
        if (!isShowingContent() && !isKeyboardShowing) {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected() called with: item = [" + item + "]");
        if (mIsContentFragment) {
            // The menu button opens the program card's popup when it is open, otherwise the
            // current tab's inner fragment popup if it supports one; the click is consumed either
            // way.
            if (item.getItemId() == R.id.menu_button) {
                if (isProgramCardOpened) {
                    if (programPlayerFragment != null) {
                        ((PopupMenuHolder) programPlayerFragment).showPopupMenu();
                    }
                } else if (AppFactory.getFeatureManager().isNewUINeeded()) {
                    if (isFirstTab()) {
                        if (mFragments.get(0).getInnerFragment() instanceof PopupMenuHolder) {
                            ((PopupMenuHolder) mFragments.get(0).getInnerFragment()).showPopupMenu();
                        }
                    } else {
                        if (mFragments.get(1).getInnerFragment() instanceof PopupMenuHolder) {
                            ((PopupMenuHolder) mFragments.get(1).getInnerFragment()).showPopupMenu();
                        }
                    }
                }
                return true;
            }
            return super.onOptionsItemSelected(item);
        } else {
            if (item.getItemId() == R.id.action_search) {
                // Search hides the tabs; reConfigActionBar can show them again.
                tabLayout.setVisibility(View.GONE);
            }
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void setContentFragment(boolean value) {
        mIsContentFragment = value;
    }

    /**
     * Set on every orientation change.
     */
    private boolean isLandscape;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape locks the drawer closed and hides the cast controller; portrait unlocks the
        // drawer and shows the controller only while a cast session is connected.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            isLandscape = true;
            mCastController.setVisibility(View.GONE);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            isLandscape = false;
            if (isCastConnected()) {
                mCastController.setVisibility(View.VISIBLE);
            }
        }
        Log.d(TAG, "onConfigurationChanged: ");
    }

    @Subscribe
    public void onBackPressedControlled(ControlBackPress controlBackPress) {
        // A bus event decides whether back presses go to the player or to the activity.
        mBackPressedDelegated = controlBackPress.isControllingBackPress();
    }

    @Override
    public int getConfiguration() {
        // Returns the Configuration orientation constant, e.g. ORIENTATION_LANDSCAPE.
        return getResources().getConfiguration().orientation;
    }

    @Override
    public void onFullscreenStateChanged(boolean fullscreen) {
        // Without a banner manager nothing happens; entering fullscreen stops updates and hides
        // the mini banner, and leaving it shows the banner before subscribing again.
        if (bannerManager == null)
            return;
        if (fullscreen) {
            bannerManager.unsubscribe();
            bannerManager.toggleMiniBannerVisibility(false);
        } else {
            bannerManager.toggleMiniBannerVisibility(true);
            bannerManager.subscribe();
        }
    }
}
