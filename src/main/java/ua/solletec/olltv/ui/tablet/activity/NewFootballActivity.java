/*
 * Runs the tablet football section: a list of football menu entries fetched from FootballService
 * sits beside a FootballMatchesFragmentTablet in R.id.football_fragment. onCreate wires the views
 * and starts the menu request. On a fresh start it shows matches for no menu item with type
 * "tournament"; after recreation it only looks up the fragment the fragment manager restored. A
 * tap on a menu entry highlights it and goes through loadMatchesFragment to showMatches, which
 * replaces the fragment, while a tap on a match goes through loadFragment to MatchCardActivity.
 * The activity stays on BusWrapper from onCreate to onDestroy, and each
 * SubscriptionStateChangeEvent reloads the menu.
 */
package ua.solletec.olltv.ui.tablet.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.football.FootballService;
import ua.solletec.olltv.datalayer.typeadapter.FootballParamsAdapterFactory;
import ua.solletec.olltv.entities.FootballMenu;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.fragments.football.FootballMatchesFragment;
import ua.solletec.olltv.ui.tablet.adapters.football.FootballMenuAdapter;
import ua.solletec.olltv.ui.tablet.fragments.football.FootballMatchesFragmentTablet;

/**
 * The tablet football section: the football menu (getFootballMenu) on the left and the matches of
 * the chosen item beside it, all matches at first. A tap on a match opens its card in
 * MatchCardActivity.
 */
public class NewFootballActivity extends ActivityWithMenu implements FootballMatchesFragment.FootballManager {

    private static final String TAG = NewFootballActivity.class.getSimpleName();

    private ListView mSlideMenu;
    private LinearLayout mRoot;
    private FrameLayout mSearchFrame;
    private ListView mFootballMenuList;
    private View mProgress;
    private FootballMenuAdapter mMenuAdapter;
    private FootballService mFootballService;
    /**
     * Fragment now shown in R.id.football_fragment, set by showMatches or, after recreation,
     * looked up from the fragment manager; dispatchTouchEvent passes it to
     * dispatchToFloatingButtons.
     */
    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_football);

        mSlideMenu = (ListView) findViewById(R.id.list_slidermenu);
        mRoot = (LinearLayout) findViewById(R.id.root_view);
        mSearchFrame = (FrameLayout) findViewById(R.id.search_content_frame);
        mFootballMenuList = (ListView) findViewById(R.id.football_menu_list);
        mProgress = findViewById(R.id.menu_progress);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        setSupportActionBar((Toolbar) findViewById(tv.utk.app.R.id.toolbar));
        configureActionBar();
        configureDrawerLayout(drawerLayout);
        configureSlideMenu(mSlideMenu, drawerLayout);
        setMiniPlayerLayouts((ImageView) findViewById(R.id.mini_player_button),
                (TextView) findViewById(R.id.mini_player_text), findViewById(R.id.horizontal_line),
                findViewById(R.id.player_root));
        configureMiniPlayer();

        // Four color resources, in order: selected background, not-selected background, selected
        // text, not-selected text.
        mMenuAdapter = new FootballMenuAdapter(R.color.menu_item_selected_background,
                R.color.menu_item_not_selected_background,
                R.color.menu_item_selected_text,
                R.color.menu_item_not_selected_text);
        mFootballMenuList.setAdapter(mMenuAdapter);
        mFootballMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The current element is set before notifyDataSetChanged so the redraw already
                // shows the new highlight.
                mMenuAdapter.setCurrentElement(position);
                mMenuAdapter.notifyDataSetChanged();
                FootballMenu item = (FootballMenu) mMenuAdapter.getItem(position);
                // Favourite entries go as type "favorites" and all others as "tournament";
                // loadMatchesFragment turns "favorites" back into the favourite flag and ignores
                // the three false flags and the position.
                loadMatchesFragment(item, false, false, false, item.isFavourite() ? "favorites" : "tournament", position);
            }
        });

        // Registered here and unregistered in onDestroy, so onSubscriptionUpdated receives events
        // for the whole life of the activity.
        BusWrapper.INSTANCE.register(this);
        // Unlike the TV channels service, this one is built with FootballParamsAdapterFactory
        // added to its type adapters.
        mFootballService = ServiceGenerator.createService(FootballService.class, new FootballParamsAdapterFactory());
        loadMenu();
        // Without saved state nothing is shown yet, so the all-matches page (null menu item) is
        // added; with saved state the restored fragment is kept and only remembered, since
        // replacing it would throw away its restored state.
        if (savedInstanceState == null) {
            showMatches(null, "tournament", false);
        } else {
            mFragment = getSupportFragmentManager().findFragmentById(R.id.football_fragment);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks the football row of the side menu on each resume, using the position the feature
        // manager gives for it.
        mSlideMenu.setItemChecked(AppFactory.getFeatureManager().getFootballTabletMenuPosition(), true);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event can reach an activity that is being torn
        // down.
        BusWrapper.INSTANCE.unregister(this);
        super.onDestroy();
    }

    private void loadMenu() {
        mProgress.setVisibility(View.VISIBLE);
        mFootballService.getFootballMenu().enqueue(new Callback<List<FootballMenu>>() {
            @Override
            public void onResponse(Call<List<FootballMenu>> call, Response<List<FootballMenu>> response) {
                // The response can arrive after the activity is finishing; views are then left
                // alone, spinner included.
                if (isFinishing()) {
                    return;
                }
                mProgress.setVisibility(View.GONE);
                List<FootballMenu> menu = response.body();
                // A null body, as an error response gives, leaves both the shown menu and the
                // app-wide menu as they were; only the spinner is hidden.
                if (menu != null) {
                    // The menu is stored app-wide before the adapter gets its own copy.
                    OllTvApplication.setFootballMenu(menu);
                    mMenuAdapter.swapData(new ArrayList<Object>(menu));
                }
            }

            @Override
            public void onFailure(Call<List<FootballMenu>> call, Throwable t) {
                mProgress.setVisibility(View.GONE);
                Log.e(TAG, "Can't load football menu", t);
            }
        });
    }

    private void showMatches(FootballMenu item, String type, boolean isFavourite) {
        // A new fragment on every call; the replace below drops the previous one.
        mFragment = new FootballMatchesFragmentTablet();
        Bundle args = new Bundle();
        args.putSerializable(FootballMatchesFragment.FOOTBALL_MENU, item);
        args.putString(FootballMatchesFragment.TYPE, type);
        // Tablet pages use neither deep navigation nor a genres menu, so both flags are false.
        args.putBoolean(FootballMatchesFragment.DEEP_NAVIGATION, false);
        args.putBoolean(FootballMatchesFragment.HAS_GENRES_MENU, false);
        // The favourite flag goes under the raw key "OLL.TV.IS_FAV", not a FootballMatchesFragment
        // constant.
        args.putBoolean("OLL.TV.IS_FAV", isFavourite);
        mFragment.setArguments(args);
        // commitAllowingStateLoss does not throw when the state is already saved; the change can
        // then be lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.football_fragment, mFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void loadMatchesFragment(@NotNull FootballMenu footballMenu, boolean deepNavigation,
                                    boolean addToBackStack, boolean hasGenresMenu, String type, int position) {
        // Only the type is used: for example type "favorites" gives isFavourite true, "tournament"
        // gives false.
        showMatches(footballMenu, type, "favorites".equals(type));
    }

    @Override
    public void loadFragment(@NotNull FootballMatch match, int position) {
        // On tablets a match opens a separate activity instead of a fragment in this screen.
        MatchCardActivity.startFootballMatchCardActivity(this, match);
    }

    /**
     * The tablet menu is never narrowed, so there is nothing to restore.
     */
    @Override
    public void restoreInitialMenu() {
    }

    @Override
    public SlidingMenu getSlidingMenu() {
        // This screen has no SlidingMenu, so callers always get null.
        return null;
    }

    @Override
    public View getRootLayout() {
        return mRoot;
    }

    @Override
    public View getSearchFragmentLayout() {
        return mSearchFrame;
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // The current fragment's floating buttons see the touch first; if they consume it, normal
        // dispatch is skipped.
        return dispatchToFloatingButtons(mFragment, ev) || super.dispatchTouchEvent(ev);
    }

    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent event) {
        // Every subscription change reloads the whole menu, spinner included.
        loadMenu();
    }
}
