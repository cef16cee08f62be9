/*
 * Shows a paged list of football matches with sticky date headers and keeps it current from
 * real-time match events. onStart resets paging and calls loadMatches, which picks one of four
 * service requests from the menu, the selected submenu item, the type and the favourites flag.
 * MatchesCallback either replaces the adapter data and scrolls near today's matches, or adds the
 * next page to the top when the user scrolls up. The real-time callbacks find a match by id in
 * mMatchesList, change it in place and refresh the adapter on the UI thread. Favourite team ids
 * are fetched once per view and shared with the adapter through one set.
 */
package ua.solletec.olltv.ui.common.fragments.football;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import ca.barrenechea.widget.recyclerview.decoration.DividerDecoration;
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.FavouritesService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.football.FootballService;
import ua.solletec.olltv.datalayer.websocket.service.football.listener.FootballMatchEventsListener;
import ua.solletec.olltv.entities.FootballMenu;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.football.FootballMatchHighlight;
import ua.solletec.olltv.entities.football.FootballMatchesList;
import ua.solletec.olltv.entities.football.FootballTeamsList;
import ua.solletec.olltv.entities.football.event.FootballMatchLiveStatus;
import ua.solletec.olltv.entities.football.event.FootballMatchStatus;
import ua.solletec.olltv.entities.football.event.GoalInfo;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.ui.common.adapters.temp.AbstractFootballMatchesAdapter;
import ua.solletec.olltv.ui.common.adapters.temp.FootballMatchesAdapter;
import ua.solletec.olltv.ui.common.adapters.temp.NewFootballMatchesAdapter;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.common.listeners.EndlessRecyclerOnScrollListener;
import ua.solletec.olltv.ui.phone.activity.ContentActivityPhone;
import ua.solletec.olltv.ui.phone.fragments.PhoneFragment;
import ua.solletec.olltv.utils.DateUtils;
import ua.solletec.olltv.utils.FloatingButtonsManager;
import ua.solletec.olltv.utils.StringUtils;

/**
 * Abstract: subclasses supply the three genres and visibility hooks, and the host activity must
 * implement FootballManager because onAttach casts it without checking.
 */
public abstract class FootballMatchesFragment extends PhoneFragment implements FloatingButtonsContainer, FootballMatchEventsListener {

    private static final String TAG = "FootballMatchesFragment";

    /**
     * Argument keys. TYPE is read by loadType and FOOTBALL_MENU in onCreateView.
     */
    public static final String TYPE = "FootballMatchesFragment.TYPE";
    public static final String HAS_GENRES_MENU = "FootballMatchesFragment.HAS_GENRES_MENU";
    public static final String FOOTBALL_MENU = "FootballMatchesFragment.FOOTBALL_MENU";
    public static final String DEEP_NAVIGATION = "FootballMatchesFragment.DEEP_NAVIGATION";

    @BindView(R.id.root_view)
    RelativeLayout mRoot;

    @BindView(android.R.id.list)
    protected RecyclerView mList;

    @BindView(tv.utk.app.R.id.progress_circle_top)
    ProgressBar mProgressCircleTop;

    @BindView(R.id.progress_circle_mid)
    ProgressBar mProgressCircleMid;

    private Unbinder unbinder;

    protected FootballMenu mFootballMenu;

    protected AbstractFootballMatchesAdapter mAdapter;

    /**
     * -1 means no submenu item is selected. loadMatches then requests matches by the menu's own id
     * instead of a submenu item's id.
     */
    protected int mCurrentSublistItem = -1;

    private FloatingButtonsManager mFloatingButtonsManager;
    private PlayerLauncher mPlayerLauncher;

    private String mType;

    /**
     * False means the next response replaces the list; true means it is added to the top. It is
     * reset in onStart and then taken from the server's hasMore after each response with a body.
     */
    private boolean mHasMoreData;

    /**
     * One-based page number sent with every request. It is reset to 1 in onStart and only advances
     * after a response with a body, so a failed load asks for the same page again.
     */
    private int page;

    private FootballService mFootballService;

    private FavouritesService mFavouritesService;

    protected FootballManager mFootballManager;

    /**
     * Read from the "OLL.TV.IS_FAV" argument. With no menu it selects the type-only request, and
     * updateFavItems then removes the changed match from the list.
     */
    protected boolean mIsFav;

    private CommonFragment.SearchBehaviorConfigurator mSearchBehaviorConfigurator;

    private EndlessRecyclerOnScrollListener mRecyclerScrollListener;

    /**
     * Taken from the adapter after the first page arrives. Until then it is null, and the
     * real-time handlers and updateFavItems do nothing.
     */
    protected List<FootballMatch> mMatchesList;

    /**
     * The adapter receives this same set in configureList, and it is filled later when the
     * favourite-teams request in onCreateView returns.
     */
    private Set<String> mFootballFavouritesTeams = new HashSet<>();

    protected LinearLayoutManager linearLayoutManager;

    /**
     * Implemented by the host activity. loadFragment is called on item click with position 0 or 1.
     */
    public interface FootballManager {
        void loadMatchesFragment(@NotNull FootballMenu footballMenu, boolean deepNavigation, boolean addToBackStack, boolean hasGenresMenu, String type, int position);
        void loadFragment(@NotNull FootballMatch match, int position);
        void restoreInitialMenu();
    }

    public FootballMatchesFragment() {
        super();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        mPlayerLauncher = new PlayerLauncher();
        loadType();
        initService();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach: ");
        mFootballManager = (FootballManager) context;
        if (context instanceof CommonFragment.SearchBehaviorConfigurator) {
            mSearchBehaviorConfigurator = (CommonFragment.SearchBehaviorConfigurator) context;
        }
    }

    private void loadType() {
        final Bundle arguments = getArguments();
        if (arguments != null) {
            mType = arguments.getString(TYPE);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.d(TAG, "onCreateView: ");
        final View contentView = inflater.inflate(R.layout.simple_sticky_list_layout, container, false);

        // Binding must come first because configureFloatingButtons uses mRoot and configureList
        // uses mList.
        unbinder = ButterKnife.bind(this, contentView);

        mFootballMenu = (FootballMenu) getSerializableParam(FOOTBALL_MENU);
        mIsFav = getBooleanParam("OLL.TV.IS_FAV");

        // Order matters: the floating-buttons manager must exist before configureList passes it to
        // the adapter, and the adapter must exist before setOnItemClickListener uses it.
        configureFloatingButtons();
        configureList();

        setOnItemClickListener();

        mSearchBehaviorConfigurator.configureActionBar();

        mFavouritesService = ServiceGenerator.createService(FavouritesService.class);

        // Asynchronous request. On success the ids are added to the set the adapter already holds,
        // and the list is fully redrawn. On failure the error is only logged and the set stays
        // empty.
        mFavouritesService.getFavoriteTeams().enqueue(new Callback<FootballTeamsList>() {
            @Override
            public void onResponse(Call<FootballTeamsList> call, Response<FootballTeamsList> response) {
                FootballTeamsList teams = response.body();
                if (teams != null) {
                    Log.d(TAG, "fav teams = " + teams.getTeamIds());
                    mFootballFavouritesTeams.addAll(teams.getTeamIds());
                    mAdapter.setFootballFavouritesTeams(mFootballFavouritesTeams);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<FootballTeamsList> call, Throwable t) {
                Log.e(TAG, "Could not load favourites teams = " + t);
            }
        });

        return contentView;
    }

    @Nullable
    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Registered here and removed in onDestroyView, so events arrive only while the view
        // exists.
        OllTvApplication.getFootballRealtimeService().addRealTimeServiceListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        OllTvApplication.getFootballRealtimeService().removeRealTimeServiceListener(this);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start fetches page 1 again as a first load, which replaces the adapter data.
        mHasMoreData = false;
        page = 1;
        loadMatches();
    }

    @Override
    public void onStop() {
        super.onStop();
        mAdapter.cleanAll();
    }

    @Override
    public void onPause() {
        mAdapter.cleanAll();
        super.onPause();
    }

    @Override
    public void onResume() {
        boolean isTablet = getContext().getResources().getBoolean(R.bool.isTablet);
        // On phones with the new UI, the fragment registers itself with the activity, which must
        // be a ContentActivityPhone.
        if (AppFactory.getFeatureManager().isNewUINeeded() && !isTablet) {
            ((ContentActivityPhone) getActivity()).setFragment(this);
        }

        super.onResume();
    }

    protected void setOnItemClickListener() {
        mAdapter.setOnItemClickListener(new AbstractFootballMatchesAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(@NotNull FootballMatch item, int index) {
                if (mFootballManager != null) {
                    boolean isTablet = getContext().getResources().getBoolean(R.bool.isTablet);
                    boolean isRedesignedUi = AppFactory.getFeatureManager().isNewUINeeded();

                    // Tablets and the redesigned UI always pass position 0. Otherwise it is 0 when
                    // the activity's first tab is active and 1 when it is not.
                    boolean isOnFirstNavigationBarTab = true;
                    if (!isTablet && !isRedesignedUi) {
                        isOnFirstNavigationBarTab = ((ContentActivityPhone) getActivity()).isFirstTab();
                    }
                    int position = isOnFirstNavigationBarTab ? 0 : 1;
                    mFootballManager.loadFragment(item, position);
                }
            }
        });
    }

    protected abstract void hideGenresIfNeeded();
    protected abstract void showGenresIfNeeded();
    protected abstract void updateVisibility();

    protected void configureFloatingButtons() {
        mPlayerLauncher = new PlayerLauncher();
        mFloatingButtonsManager = new FloatingButtonsManager(getActivity(), mRoot, mPlayerLauncher);
    }

    private void initService() {
        mFootballService = ServiceGenerator.createService(FootballService.class);
    }

    private void configureList() {
        boolean isTablet = getContext().getResources().getBoolean(R.bool.isTablet);

        if (AppFactory.getFeatureManager().isNewUINeeded() && !isTablet) {
            // This branch runs only when the device is not a tablet, so isTablet is false here.
            // This adapter also turns on stable ids.
            mAdapter = new NewFootballMatchesAdapter(isTablet, mFloatingButtonsManager, new ArrayList<FootballMatch>(), mFootballFavouritesTeams, null);
            mAdapter.setHasStableIds(true);
        } else {
            mAdapter = new FootballMatchesAdapter(isTablet, mFloatingButtonsManager, new ArrayList<FootballMatch>(), mFootballFavouritesTeams, null);
        }

        StickyHeaderDecoration dateHeaderItemDecoration = new StickyHeaderDecoration(mAdapter);

        DividerDecoration dividerItemDecoration = new DividerDecoration.Builder(getActivity())
                .setHeight(R.dimen.default_divider_height)
                .setColorResource(R.color.divider_color)
                .build();

        mList.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        mList.setAdapter(mAdapter);
        mList.addItemDecoration(dividerItemDecoration);
        // Index 1 places the sticky date headers after the divider decoration, so they are drawn
        // after the dividers.
        mList.addItemDecoration(dateHeaderItemDecoration, 1);
        mList.setLayoutManager(linearLayoutManager);
        mList.setNestedScrollingEnabled(false);

        mRecyclerScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager, true, 8) {
            @Override
            protected boolean onLoadMoreDataUp(int totalItemsCount) {
                if (mHasMoreData) {
                    loadMatches();
                    return true;
                } else {
                    return false;
                }
            }
        };

        mList.addOnScrollListener(mRecyclerScrollListener);
        // loadMatches locks the scroll listener, and only this finger-lift handler unlocks it; the
        // response callbacks do not. Returning false leaves normal touch handling to the
        // RecyclerView.
        mList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mRecyclerScrollListener.setLocked(false);
                }
                return false;
            }
        });
    }

    /**
     * Example: a menu with submenus and mCurrentSublistItem 2 requests by type and by submenu item
     * 2's id. A menu with no selection requests by the menu's id. With no menu or no type, mIsFav
     * chooses getMatches(mType, page) and otherwise getMatches(page).
     */
    private void loadMatches() {
        mRecyclerScrollListener.setLocked(true);

        // A paging load shows the top spinner and hides the genres menu. A first load shows the
        // middle spinner.
        if (mHasMoreData) {
            mProgressCircleTop.setVisibility(View.VISIBLE);
            hideGenresIfNeeded();
        } else {
            mProgressCircleMid.setVisibility(View.VISIBLE);
        }

        Log.d(TAG, "loadMatches: mHasMoreData " + mHasMoreData);
        Log.d(TAG, "loadMatches: page " + page);

        if (mFootballMenu != null && mType != null) {
            if (mFootballMenu.getSubMenuList() != null && mCurrentSublistItem != -1) {
                mFootballService.getMatches(
                        mType,
                        mFootballMenu.getSubMenuList().get(mCurrentSublistItem).getNumberOnlyId(),
                        page).enqueue(new MatchesCallback());
            } else {
                mFootballService.getMatches(
                        mType,
                        mFootballMenu.getNumberOnlyId(),
                        page).enqueue(new MatchesCallback());
            }
        } else {
            if (mIsFav) {
                mFootballService.getMatches(mType, page).enqueue(new MatchesCallback());
            } else {
                mFootballService.getMatches(page).enqueue(new MatchesCallback());
            }
        }
    }

    /**
     * Returns the index just before the first match that is live or not yet started, so the last
     * finished match stays in view. Example: finished, finished, live gives 1. If the first such
     * match is at index 0, or there is none, it returns 0.
     */
    private int calculateSelection(List<FootballMatch> matches) {
        for (int i = 0; i < matches.size(); i++) {
            final FootballMatch fm = matches.get(i);
            if (fm.isTranslationLive() || fm.isTranslationNotStarted()) {
                if (i > 0) {
                    return --i;
                } else {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Returns the index just before the first match that starts today or later, according to
     * DateUtils.isTodayOrFuture. Example: starts of yesterday, yesterday, today give 1, so the
     * last match of the previous day is shown first. It returns 0 when no match qualifies, or as
     * soon as a start date cannot be parsed.
     */
    private int calculateLastMatchFromPrevDay(List<FootballMatch> matches) {
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(new Date());

        for (int i = 0; i < matches.size(); i++) {
            final FootballMatch fm = matches.get(i);

            Calendar matchCalendar = Calendar.getInstance();

            try {
                matchCalendar.setTime(fm.getWebStart());
                if (DateUtils.isTodayOrFuture(todayCalendar, matchCalendar)) {
                    return i > 0 ? --i : i;
                }
            } catch (ParseException pe) {
                Log.e(TAG, "Can't parse start date ", pe);
                return 0;
            }
        }
        return 0;
    }

    protected void scrollToPositionWithDateHeaderOffset(int position) {
        // The offset equals the date separator height, which leaves that much space above the
        // target row after scrolling.
        int offset = (int) getActivity().getResources().getDimension(R.dimen.football_date_list_separator_height);
        linearLayoutManager.scrollToPositionWithOffset(position, offset);
    }

    @Override
    public FloatingButtonsManager getFloatingButtonsManager() {
        return mFloatingButtonsManager;
    }

    /**
     * Changes only the first match with the event's id, which is why the loop breaks. The iterator
     * allows that match to be removed while looping, and in favourites mode the removed match
     * disappears from the list.
     */
    protected void updateFavItems(FavouriteStatusChangeEvent event) {
        if (mMatchesList != null && event.getId() != null) {
            final Iterator<FootballMatch> itemIterator = mMatchesList.iterator();
            while (itemIterator.hasNext()) {
                final FootballMatch fm = itemIterator.next();
                if (event.getId().equals(fm.getId())) {
                    Log.d(TAG, "onFavouriteStatusChanged: fav state is detected and changed. ID " + fm.getId());
                    fm.setIsFavourite(event.isFavourite());
                    // update UI
                    if (mIsFav) {
                        itemIterator.remove();
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onHighlightReceived(final FootballMatchHighlight event) {
        Log.d(TAG, "onHighlightReceived() called with: event = [" + event + "]");
    }

    @Override
    public void onMatchLiveStatusChanged(final FootballMatchLiveStatus liveStatus) {
        Log.d(TAG, "onMatchLiveStatusChanged() called with: liveStatus = [" + liveStatus + "]");
        // The match is changed on the calling thread, and only the adapter refresh is posted to
        // the UI thread. Only the first match with this id is updated.
        if (mMatchesList != null && liveStatus.getMatchId() != null) {
            for (FootballMatch fm : mMatchesList) {
                if (liveStatus.getMatchId().equals(fm.getId())) {
                    fm.setLiveStatus(liveStatus.getLiveStatus());

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    });

                    break;
                }
            }
        }
    }

    @Override
    public void onMatchStatusChanged(FootballMatchStatus event) {
        Log.d(TAG, "onMatchStatusChanged() called with: status = [" + event + "]");
        if (mMatchesList != null && event.getMatchId() != null) {
            for (FootballMatch fm : mMatchesList) {
                if (event.getMatchId().equals(fm.getId())) {

                    // updateStatus copies the event onto the match in place, so the adapter sees
                    // the change on its next redraw.
                    fm.updateStatus(event);

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    break;
                }
            }
        }
    }

    @Override
    public void onGoal(final GoalInfo goalInfo) {
        Log.d(TAG, "onGoal() called with: goalInfo = [" + goalInfo + "]");
        if (mMatchesList != null && goalInfo.getMatchId() != null) {
            for (FootballMatch fm : mMatchesList) {
                if (goalInfo.getMatchId().equals(fm.getId())) {

                    // The score is updated in place on the first match with this id, and then the
                    // list is redrawn on the UI thread.
                    fm.updateScore(goalInfo);

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    });

                    break;
                }
            }
        }
    }

    @Override
    public void onMessageReceived(String eventType) {
        Log.d(TAG, "onMessageReceived() called with: eventType = [" + eventType + "]");
    }

    private class MatchesCallback implements Callback<FootballMatchesList>{
        @Override
        public void onResponse(
                Call<FootballMatchesList> call,
                Response<FootballMatchesList> response) {

            // Responses that arrive after the fragment is detached are ignored, because the code
            // below uses its views and activity.
            if (!isAdded()) {
                return;
            }

            if (response.body() != null) {
                Log.d(TAG, "Matches are loaded");
                StringUtils.printResponseBody(TAG, response);

                FootballMatchesList matchesList = response.body();

                if (!mHasMoreData) {
                    mProgressCircleMid.setVisibility(View.GONE);
                    // First-load branch: the adapter's list is kept for the real-time handlers,
                    // the new data is swapped in, and the list scrolls to the match before today's
                    // first match.
                    mMatchesList = mAdapter.getMatches();
                    mAdapter.swapData(matchesList.getMatchesList());
                    scrollToPositionWithDateHeaderOffset(calculateLastMatchFromPrevDay(matchesList.getMatchesList()));
                } else {
                    mProgressCircleTop.setVisibility(View.GONE);
                    showGenresIfNeeded();
                    mAdapter.addDataToTop(matchesList.getMatchesList());
                }

                // The page only advances here, after a response with a body. A response without a
                // body leaves page and mHasMoreData unchanged.
                page++;

                // This value decides whether the next scroll to the top loads anything, and
                // whether the next response is added to the top or replaces the list.
                mHasMoreData = matchesList.hasMore();

                updateVisibility();
            } else {
                mProgressCircleMid.setVisibility(View.GONE);
                mProgressCircleTop.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(Call<FootballMatchesList> call, Throwable t) {
            if (!isAdded()) {
                return;
            }

            Log.e(TAG, "Can't load matches", t);
            // The spinners are hidden. page and mHasMoreData are left as they were.
            mProgressCircleMid.setVisibility(View.GONE);
            // The genres menu is shown again only for paging loads, which are the only loads in
            // which loadMatches hid it.
            if (mHasMoreData) {
                mProgressCircleTop.setVisibility(View.GONE);
                showGenresIfNeeded();
            }

        }
    }
}
