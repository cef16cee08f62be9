/*
 * Drives the phone football section: it fetches the football menu through a Retrofit service,
 * splits it into tab items and tournaments, adds a local "championships" item, and opens a matches
 * list as the first screen. A genre-picker activity returns the user's choice, and
 * onActivityResult routes it to a matches, tournaments, teams or results-table fragment. Each
 * loader replaces mFragment and records mIsDeepNav and mLastIsAddedToBackstack, which later decide
 * how back presses are handled. The activity registers on the event bus in onCreate and
 * unregisters in onDestroy, reloads the menu when the subscription state changes, and locks the
 * drawer and hides the cast controller in landscape.
 */
package ua.solletec.olltv.ui.phone.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import butterknife.ButterKnife;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.football.FootballService;
import ua.solletec.olltv.datalayer.typeadapter.FootballParamsAdapterFactory;
import ua.solletec.olltv.entities.FootballMenu;
import ua.solletec.olltv.entities.MenuListEntity;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.event.ControlBackPress;
import ua.solletec.olltv.event.SetGenreItemEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.fragment.BasePlayerFragment;
import ua.solletec.olltv.player.fragment.PlayerWithDescriptionFragment;
import ua.solletec.olltv.ui.common.fragments.football.FootballMatchesFragment;
import ua.solletec.olltv.ui.common.fragments.football.OllFootballTournamentsFragment;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.common.mvp.football.KtFootballMatchCardFragment;
import ua.solletec.olltv.ui.common.mvp.football.KtFootballMatchCardFragmentPhone;
import ua.solletec.olltv.ui.phone.fragments.FootballTeamsFragment;
import ua.solletec.olltv.ui.phone.fragments.football.FootballMatchesFragmentPhone;
import ua.solletec.olltv.ui.phone.fragments.football.FootballResultsFragmentPhone;
import ua.solletec.olltv.utils.BannerManager;
import ua.solletec.olltv.utils.FloatingButtonsManager;
import ua.solletec.olltv.utils.StringUtils;

public class NewFootballActivityPhone extends ContentActivityPhone implements FootballMatchesFragment.FootballManager, GenresConfigurable, BasePlayerFragment.WindowHolder,
                                                                              BasePlayerFragment.VolumeStreamController, BasePlayerFragment.BackPressCallback,
                                                                              BasePlayerFragment.PlaybackFinishedCallback, PlayerWithDescriptionFragment.OrientationController,
                                                                              PlayerWithDescriptionFragment.OnFullscreenListener, PlayerWithDescriptionFragment.ToolbarHolder,
                                                                              KtFootballMatchCardFragment.ToolbarController {

	public static final String CUPTREE = "cuptree";
	public static final String CURRENT_POSITION_ARG = "current_position";
	/**
	 * Public flag that callers set to make the next tournaments or matches load reset its title
	 * and position; loadMatchesFragment clears it after using it.
	 */
	public boolean isGenreTitleNeedToChange = false;

	private static final String
			TAG = "NewFootballActivityPhone",
			STATE_SAVED = "STATE_SAVED",
			TOURNAMENTS_LIST_KEY = "TOURNAMENTS:list";

	private BannerManager bannerManager;
	private FootballService mFootballService;
	/**
	 * Menu shown in the genre picker; it holds the non-tournament entries plus the synthetic
	 * championships item.
	 */
	private ArrayList<MenuListEntity> mMenuList;
	private ArrayList<FootballMenu> mTournamentsList;
	/**
	 * Fixed-size snapshot of mMenuList taken after each menu load, used by restoreInitialMenu.
	 */
	private List<MenuListEntity> mInitialMenu;
	/**
	 * Menu passed to the most recent loadMatchesFragment call; it is reused when the picker
	 * reopens matches or championships.
	 */
	private FootballMenu mLastOpenedFootballMenu;
	private String mGroup;
	private String mId;
	private boolean mIsDeepNav;
	private boolean mLastIsAddedToBackstack;
	private String mGenreName;
	/**
	 * Picker row index from the last result, forwarded to the tournaments fragment unless a reset
	 * is requested.
	 */
	private int currentPositionSelected;
	private boolean isLandscape;

	private String notificationItemId;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		// STATE_SAVED is written only in onSaveInstanceState, so this pop runs only when the
		// activity is being recreated, and it discards the top back-stack entry restored by the
		// framework.
		if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_SAVED)) {
			getSupportFragmentManager().popBackStackImmediate();
		}
		if (savedInstanceState != null) {
			// The tournaments list is restored here because the tournaments fragment receives it
			// as an argument, and after recreation the menu is not necessarily reloaded before it
			// is needed.
			mTournamentsList = (ArrayList<FootballMenu>) savedInstanceState.getSerializable(TOURNAMENTS_LIST_KEY);
		}
		initService();
		// Stores the controller's visibility at creation in its tag so the value can be read back
		// later.
		mCastController.setTag(mCastController.getVisibility());
		registerCastGlobalLayoutListener(mCastController);
		animateArrowToHamburger();
		BusWrapper.INSTANCE.register(this);

		// When launched with a notification item id, the menu fetch is skipped and the match card
		// opens directly without a back-stack entry; otherwise the menu is loaded and the matches
		// list follows.
		notificationItemId = getIntent().getStringExtra("oll.constants.item_id");
		if (StringUtils.nullOrEmpty(notificationItemId)) {
			loadMenu(true);
		} else {
			Fragment fragment = new KtFootballMatchCardFragmentPhone();
			Bundle args = new Bundle();
			args.putString("FootballMatchCardFragment.FOOTBALL_MENU", notificationItemId);
			fragment.setArguments(args);
			loadFragmentNoBackstack(fragment);
			hideProgressBar();
		}
	}

	/**
	 * Runs on every layout pass and hides the cast view again if anything makes it visible while
	 * in landscape, which backs up the one-time hide in onConfigurationChanged.
	 */
	private void registerCastGlobalLayoutListener(final View cast) {
		cast.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override public void onGlobalLayout() {
				if (cast.getVisibility() == View.VISIBLE && isLandscape) {
					cast.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override public void onResume() {
		super.onResume();
		// The banner is created lazily on the first eligible resume and reused; onPause
		// unsubscribes it, so subscribe and unsubscribe stay paired across the lifecycle.
		if (AppFactory.getFeatureManager().trialBannerEnabled() && !isSearchShowing) {
			if (bannerManager == null) {
				bannerManager = new BannerManager(this, (ViewGroup) findViewById(android.R.id.content));
			}
			bannerManager.subscribe();
		}
	}

	@Override public void onPause() {
		super.onPause();
		if (bannerManager != null) {
			bannerManager.unsubscribe();
		}
	}

	@Override protected void onDestroy() {
		BusWrapper.INSTANCE.unregister(this);
		super.onDestroy();
	}

	@Override public void onStart() {
		super.onStart();
		// Re-checks the football row in the side drawer each time the activity becomes visible,
		// using the position given by the feature manager.
		mListSlidermenu.setItemChecked(AppFactory.getFeatureManager().getFootballPhoneMenuPosition(), true);
	}

	public ArrayList<FootballMenu> getTournamentsList() { return mTournamentsList; }

	/**
	 * When isNeedToLoad is true, shows a progress bar and, on success, opens the default matches
	 * list; with false, only the menu data and the cached application menu are refreshed, as
	 * happens after a subscription change.
	 */
	private void loadMenu(final boolean isNeedToLoad) {
		if (isNeedToLoad) showProgressBar();
		mFootballService
				.getFootballMenu()
				.enqueue(new Callback<List<FootballMenu>>() {
					@Override public void onResponse(Call<List<FootballMenu>> call, Response<List<FootballMenu>> response) {
						// The callback can arrive after the activity is gone, so it returns before
						// touching views or state.
						if (!isActivityAlive()) return;
						if (response.body() != null) {
							List<FootballMenu> menuFootball = response.body();
							hideProgressBar();
							OllTvApplication.setFootballMenu(menuFootball);
							extractMenuAndTournaments(menuFootball);
							// Must run after extractMenuAndTournaments, because it reads the first
							// entry of the freshly built mMenuList.
							reloadFirstGenreNameFromList();
							if (isNeedToLoad) {
								loadMatchesFragment(null, false, false, true, "tournament", 0);
							}
						} else {
							hideProgressBar();
							Log.e(TAG, "Can't load footballMenu, response code " + response.code());
						}
					}

					@Override public void onFailure(Call<List<FootballMenu>> call, Throwable t) {
						if (!isActivityAlive()) return;
						hideProgressBar();
						Log.e(TAG, "Can't load footballMenu.", t);
					}
				});
	}

	@Override public View.OnClickListener getOnGenresClickListener() {
		return new View.OnClickListener() {
			@Override public void onClick(View v) { loadGenresActivity(); }
		};
	}

	/**
	 * Rebuilds both lists from scratch on each load; entries flagged as tournaments go to
	 * mTournamentsList and all others go to the menu, keeping their order from the payload.
	 */
	private void extractMenuAndTournaments(List<FootballMenu> payload) {
		mMenuList = new ArrayList<>();
		mTournamentsList = new ArrayList<>();
		final List<FootballMenu> tabsMenu = new ArrayList<>();
		final List<FootballMenu> tournaments = new ArrayList<>();
		for (FootballMenu menu : payload) {
			if (menu.isTournament()) {
				tournaments.add(menu);
			} else {
				tabsMenu.add(menu);
			}
		}
		addTournamentMenuItem(tabsMenu);
		mMenuList.addAll(tabsMenu);
		// keep a copy of the menu so restoreInitialMenu() can bring it back
		mInitialMenu = new ArrayList<>();
		// Arrays.asList over a new array gives a fixed-size list with exactly the needed number of
		// null slots, which Collections.copy requires because the destination must be at least as
		// large as the source.
		mInitialMenu = Arrays.asList(new MenuListEntity[mMenuList.size()]);
		Collections.copy(mInitialMenu, mMenuList);
		mTournamentsList.addAll(tournaments);
	}

	/**
	 * Assumes mMenuList has at least one entry; after extractMenuAndTournaments it always does,
	 * because the championships item is always added.
	 */
	private void reloadFirstGenreNameFromList() { mGenreName = mMenuList.get(0).getTitle(); }

	/**
	 * Puts the championships item third when there are more than two tabs, otherwise at the end;
	 * for example, [A, B, C] becomes [A, B, Champ, C], [A, B] becomes [A, B, Champ], and an empty
	 * list becomes [Champ].
	 */
	private void addTournamentMenuItem(List<FootballMenu> tabsMenu) {
		if (tabsMenu.size() > 2) {
			tabsMenu.add(2, createChampionshipsMenuItem());
		} else {
			tabsMenu.add(createChampionshipsMenuItem());
		}
	}

	private FootballMenu createChampionshipsMenuItem() {
		final FootballMenu item = new FootballMenu();
		item.setTitle(getResources().getString(R.string.championships));
		item.setKind("championships");
		item.setId("championships");
		return item;
	}

	/**
	 * Request code 1 here is the same code that onActivityResult checks, so the two must change
	 * together.
	 */
	@Override protected void loadGenresActivity() {
		Intent intent = new Intent(NewFootballActivityPhone.this, GenreSelectionActivity.class);
		intent.putExtra("OLLTV.GenreSelectionActivity.MENU_LIST", getCategoriesWithoutCaptree(getCategoriesWithoutCollections(mMenuList)));
		intent.putExtra("GenreSelectionActivity.IS_FOOTBALL", true);
		intent.putExtra("GenreSelectionActivity.TITLE", getResources().getString(R.string.football));
		startActivityForResult(intent, 1);
	}

	/**
	 * Removes cup-tree entries from the given list in place and returns that same list; each entry
	 * is cast to FootballMenu, so the list must hold only that type.
	 */
	private ArrayList<MenuListEntity> getCategoriesWithoutCaptree(ArrayList<MenuListEntity> menuList) {
		Iterator<MenuListEntity> it = menuList.iterator();
		while (it.hasNext()) {
			FootballMenu entity = (FootballMenu) it.next();
			if (CUPTREE.equalsIgnoreCase(entity.getKind())) {
				it.remove();
			}
		}
		return menuList;
	}

	private void initService() {
		mFootballService = ServiceGenerator.createService(FootballService.class, new FootballParamsAdapterFactory());
	}

	/**
	 * A position of -1 marks that no genre is selected in either the picker activity or the
	 * fragment.
	 */
	public void resetGenres() {
		mSelectedGenresActivityPosition = -1;
		mSelectedGenresFragmentPosition = -1;
		resetSelectedGenres();
	}

	@Override public void restoreInitialMenu() {
		if (mMenuList != null) {
			mMenuList.clear();
			mMenuList.addAll(mInitialMenu);
		}
	}

	/**
	 * Opens the match card on the back stack, passing the match id and small poster; the position
	 * argument is not used.
	 */
	@Override public void loadFragment(FootballMatch lastItem, int position) {
		Fragment fragment = new KtFootballMatchCardFragmentPhone();
		Bundle args = new Bundle();
		args.putString("FootballMatchCardFragment.FOOTBALL_MENU", lastItem.getId());
		args.putString("FootballMatchCardFragment.FOOTBALL_MATCH_SMALL_POSTER", lastItem.getPosterSmall());
		fragment.setArguments(args);
		loadFragment(fragment);
	}

	public void changeDrawerItem(int position) { mListSlidermenu.setItemChecked(position, true); }

	/**
	 * Shows the championships screen without a back-stack entry and clears
	 * mLastIsAddedToBackstack, so the next back press goes to the default handler.
	 */
	private void loadTournamentsFragment(FootballMenu item, boolean displayMenu, String type) {
		mFragment = new OllFootballTournamentsFragment();
		mLastIsAddedToBackstack = false;
		setSerializableToFragment("OllFootballTournamentsFragment.TOURNAMENTS", mTournamentsList);
		setSerializableToFragment(FootballMatchesFragment.FOOTBALL_MENU, item);
		setStringArgToFragment(FootballMatchesFragment.TYPE, type);
		setBoolArgToFragment(FootballMatchesFragment.DEEP_NAVIGATION, false);
		setBoolArgToFragment(FootballMatchesFragment.HAS_GENRES_MENU, displayMenu);
		setStringArgToFragment("genre.title", mGenreName);
		// Starts at row 0 when no title is known yet or a reset was requested; otherwise it
		// restores the row chosen in the picker.
		if (mGenreName == null || isGenreTitleNeedToChange) {
			setIntArgToFragment(CURRENT_POSITION_ARG, 0);
		} else {
			setIntArgToFragment(CURRENT_POSITION_ARG, currentPositionSelected);
		}
		AnalyticsEventLogger analyticsEventLogger = AnalyticsEventLogger.getInstance();
		if (analyticsEventLogger.isAnalyticsEnabled()) analyticsEventLogger.footballViewedChamp();
		loadFragmentNoBackstack(mFragment);
	}

	@Override
	public void loadMatchesFragment(FootballMenu footballMenu, boolean deepNavigation, boolean addToBackStack, boolean hasGenresMenu, String type, int position) {
		// Records the navigation state that onBackPressed and later picker results depend on,
		// before the fragment is built.
		mLastOpenedFootballMenu = footballMenu;
		mIsDeepNav = deepNavigation;
		mLastIsAddedToBackstack = addToBackStack;
		mFragment = new FootballMatchesFragmentPhone();
		setSerializableToFragment(FootballMatchesFragment.FOOTBALL_MENU, footballMenu);
		setStringArgToFragment(FootballMatchesFragment.TYPE, type);
		setBoolArgToFragment(FootballMatchesFragment.DEEP_NAVIGATION, deepNavigation);
		setBoolArgToFragment(FootballMatchesFragment.HAS_GENRES_MENU, hasGenresMenu);
		// The favorites flag depends on mId from the last picker result, not on the type argument.
		setBoolArgToFragment("OLL.TV.IS_FAV", "favorites".equals(mId));
		AnalyticsEventLogger analyticsEventLogger = AnalyticsEventLogger.getInstance();
		// Analytics fire for the "tournament" type only; type is dereferenced here, so it must not
		// be null.
		if (analyticsEventLogger.isAnalyticsEnabled() && type.equals("tournament")) {
			analyticsEventLogger.footballViewedAll();
		}
		// With no title yet, or a reset requested, the title becomes the first sub-menu title of
		// the given menu, which then must have at least one sub-menu.
		if (mGenreName == null || isGenreTitleNeedToChange) {
			mGenreName = footballMenu.getSubMenuList().get(0).getTitle();
			isGenreTitleNeedToChange = false;
		}
		setStringArgToFragment("genre.title", mGenreName);
		if (mLastIsAddedToBackstack) {
			loadFragment(mFragment);
		} else {
			loadFragmentNoBackstack(mFragment);
		}
	}

	/**
	 * Passes the application-cached menu entry whose id equals mId, or null if none matches; mId
	 * must be set by a picker result first.
	 */
	private void loadTeamsFragment() {
		mFragment = new FootballTeamsFragment();
		mLastIsAddedToBackstack = false;
		setSerializableToFragment("FootballTeamsFragment.FOOTBALL_TEAMS", getFootballMenu(mId));
		setStringArgToFragment("genre.title", mGenreName);
		AnalyticsEventLogger analyticsEventLogger = AnalyticsEventLogger.getInstance();
		if (analyticsEventLogger.isAnalyticsEnabled()) {
			if (mId.equals("clubs")) analyticsEventLogger.footballViewedClubs();
			else if (mId.equals("national_teams")) analyticsEventLogger.footballViewedNational();
			else if (mId.equals("national_youth_teams")) analyticsEventLogger.footballViewedNationalU21();
		}
		loadFragmentNoBackstack(mFragment);
	}

	public void loadFootballResultsTableFragment() {
		mFragment = new FootballResultsFragmentPhone();
		mLastIsAddedToBackstack = false;
		setStringArgToFragment("OLLTV.CATEGORY", mCategoryId);
		setStringArgToFragment("OLLTV.GROUP", mGroup);
		setStringArgToFragment("genre.title", mGenreName);
		loadFragmentNoBackstack(mFragment);
	}

	/**
	 * The team flag is checked before the kind, so a team result always opens the teams screen
	 * whatever its kind; any other kind opens nothing.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			currentPositionSelected = data.getIntExtra("OLL.TV.GENRES_ACTIVITY_SELECTED_ITEM", -1);
			mCategoryId = data.getStringExtra("OLLTV.CATEGORY");
			mGroup = data.getStringExtra("OLLTV.GROUP");
			mId = data.getStringExtra("OLLTV.ID");
			mGenreName = data.getStringExtra("OLLTV.CATEGORY_TITLE");
			Log.d(TAG, "onActivityResult: mCategoryId = " + mCategoryId + "\n mGroup " + mGroup);
			String FOOTBALL_KIND = data.getStringExtra("OLLTV.FOOTBALL_KIND");
			if (data.getBooleanExtra("OLLTV.FOOTBALL_IS_TEAM", false)) {
				loadTeamsFragment();
			} else if ("table".equals(FOOTBALL_KIND)) {
				loadFootballResultsTableFragment();
			} else if ("championships".equals(FOOTBALL_KIND)) {
				loadTournamentsFragment(mLastOpenedFootballMenu, true, "tournament");
			} else if ("matches".equals(FOOTBALL_KIND)) {
				// "all" opens the unfiltered list and drops any deep navigation, favorites keeps
				// the last menu with its own type, and anything else reopens the last menu with
				// the stored deep-navigation state.
				if ("all".equals(mCategoryId)) {
					loadMatchesFragment(null, false, false, true, "tournament", 0);
				} else if ("favorites".equals(mId)) {
					loadMatchesFragment(mLastOpenedFootballMenu, false, false, true, "favorites", 0);
				} else {
					loadMatchesFragment(mLastOpenedFootballMenu, mIsDeepNav, false, true, "tournament", 0);
				}
			}
		}
	}

	/**
	 * Linear search over the menu cached by the application in loadMenu; it returns the first
	 * entry with an equal id, or null.
	 */
	private Serializable getFootballMenu(String id) {
		for (FootballMenu menu : OllTvApplication.getFootballMenu()) {
			if (id.equals(menu.getId())) return menu;
		}
		return null;
	}

	@Override protected void onHomePressed() {
		if (!isActivityAlive()) return;
		// While search or the keyboard is up, home restores the action bar rather than going back;
		// either way the app bar is expanded afterwards.
		if (isSearchShowing || isKeyboardShowing) {
			reConfigActionBar();
		} else {
			onBackPressed();
		}

		expandAppBar();
	}

	@Override public void onBackPressed() {
		OllTvApplication.Feedback.INSTANCE.invokeForm();
		// The default back handling is used during search, after a load added to the back stack,
		// or outside deep navigation; only a deep-navigation screen loaded without the back stack
		// is removed by hand.
		if (isSearchShowing || mLastIsAddedToBackstack || !mIsDeepNav) {
			super.onBackPressed();
		} else {
			popBackStack();
		}
		expandAppBar();
	}

	private void popBackStack() {
		Log.d(TAG, "onBackPressed() called with: " + " isSearchShowing " + isSearchShowing + " mLastIsAddedToBackstack " + mLastIsAddedToBackstack);
		// The current fragment is removed explicitly because it was added without a back-stack
		// entry, so popping alone would not remove it; commitAllowingStateLoss lets this run even
		// after state has been saved.
		getSupportFragmentManager().beginTransaction().remove(mFragment).commitAllowingStateLoss();
		getSupportFragmentManager().popBackStack();
	}

	@Subscribe public void onSubscriptionUpdated(SubscriptionStateChangeEvent event) {
		if (!isActivityAlive()) return;
		// Refreshes menu data without replacing the visible screen.
		loadMenu(false);
	}

	@Override protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Both values are read back in onCreate; the flag is what triggers the back-stack pop on
		// recreation.
		savedInstanceState.putSerializable(TOURNAMENTS_LIST_KEY, mTournamentsList);
		savedInstanceState.putBoolean(STATE_SAVED, true);
	}

	/**
	 * Replaces the picker menu with the given list and takes the title from its first item, so the
	 * list must not be empty.
	 */
	@Override public void configureGenresMenu(List menuList) {
		mMenuList = new ArrayList<>();
		mMenuList.addAll(menuList);
		reloadFirstGenreNameFromList();
	}

	@Subscribe public void resetPrevGenreItem(SetGenreItemEvent event) {
		mSelectedGenresActivityPosition = event.getPrevItemSelected();
		// Saves the restored position so the picker can read it from shared preferences the next
		// time it opens.
		getSharedPreferences("UTK.TV.PREFS.FILE", MODE_PRIVATE).edit().putInt("GenreSelectionActivity.SELECTED_POSITION", mSelectedGenresActivityPosition).apply();
	}

	@Override
	public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
		// Floating buttons get the touch first; if they consume it, the short-circuit skips normal
		// dispatch, and when the fragment has no manager, dispatch proceeds normally.
		if (mFragment instanceof FloatingButtonsContainer) {
			Log.d(TAG, "dispatchTouchEvent, mFragment = " + mFragment);
			FloatingButtonsManager fbm = ((FloatingButtonsContainer) mFragment).getFloatingButtonsManager();
			Log.d(TAG, "dispatchTouchEvent, fbm = "+fbm);

			if (fbm == null) {
				return super.dispatchTouchEvent(ev);
			}

			boolean isFloatingButtonsEvent = fbm.dispatchTouchEvent(ev, true);
			Log.d(TAG, "dispatchTouchEvent, isFloatingButtonsEvent = "+isFloatingButtonsEvent);
			return isFloatingButtonsEvent || super.dispatchTouchEvent(ev);
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	@Override public int getConfiguration() { return getResources().getConfiguration().orientation; }

	@Override public void setFragment(Fragment fragment) { mFragment = fragment; }

	@Override public void onPlaybackCompleted() {
	}

	public void setIsDeepNav(boolean isDeepNav) { this.mIsDeepNav = isDeepNav; }

	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape locks the drawer closed and hides the cast controller; portrait unlocks
			// the drawer and shows the controller again only while a cast session is connected.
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

	@Subscribe public void onBackPressedControlled(ControlBackPress event) {
		// Records whether another component is handling back presses, as reported by the event.
		mBackPressedDelegated = event.isControllingBackPress();
	}

	@Override public void setContentFragment(boolean hasContentFragment) {
	}

	/**
	 * In fullscreen, banner updates stop and the mini banner is hidden; leaving fullscreen
	 * reverses both steps in the opposite order. Nothing happens if no banner was created in
	 * onResume.
	 */
	@Override public void onFullscreenStateChanged(boolean secondScreen) {
		if (bannerManager != null) {
			if (secondScreen) {
				bannerManager.unsubscribe();
				bannerManager.toggleMiniBannerVisibility(false);
			} else {
				bannerManager.toggleMiniBannerVisibility(true);
				bannerManager.subscribe();
			}
		}
	}

	@Override public void setHideToolbarOnScrollEventEnabled(boolean enabled) {
		// Only app-bar layout params support scroll flags; a flag value of 0 pins the toolbar,
		// while SCROLL lets it scroll away with the content.
		if (mToolbarRoot != null && mToolbarRoot.getLayoutParams() instanceof AppBarLayout.LayoutParams) {
			AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mToolbarRoot.getLayoutParams();
			if (enabled) {
				params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
			} else {
				params.setScrollFlags(0);
			}
		}
	}

	@Override public void reConfigureTabs() {}
}
