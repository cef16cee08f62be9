/*
 * Opens one football match's card in a tablet section screen and serves the callbacks its fragment
 * and player need. startFootballMatchCardActivity puts the match id and small poster into the
 * intent; onCreate sets up the toolbar, drawer, mini player and cast route button, then showCard
 * turns the extras into fragment arguments. A later intent replaces the card with a new one. Most
 * interface methods forward to the toolbar or base class or do nothing; Back handling follows the
 * ControlBackPress events received over the bus.
 */
package ua.solletec.olltv.ui.tablet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouteSelector;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.cast.MediaRouteButtonHolder;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.event.ControlBackPress;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.fragment.BasePlayerFragment;
import ua.solletec.olltv.player.fragment.PlayerWithDescriptionFragment;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.mvp.football.KtFootballMatchCardFragment;
import ua.solletec.olltv.ui.common.mvp.football.KtFootballMatchCardFragmentTablet;
import ua.solletec.olltv.ui.common.view.dialog.PlayServicesAreRequiredPopup;

/**
 * The tablet card of one football match (extra "oll.constants.item_id"): a
 * KtFootballMatchCardFragmentTablet with its player, under the section toolbar. The card is the
 * whole screen, so it has no tabs or scrolling toolbar; the toolbar only hides while the player is
 * full screen. The activity holds the cast route button of the player.
 */
public class MatchCardActivity extends ActivityWithMenu implements CommonFragment.NavigationArrowHolder,
        CommonFragment.TopNavItemsHolder, PlayerWithDescriptionFragment.ToolbarHolder,
        PlayerWithDescriptionFragment.OrientationController, BasePlayerFragment.WindowHolder,
        BasePlayerFragment.VolumeStreamController, BasePlayerFragment.BackPressCallback,
        BasePlayerFragment.PlaybackFinishedCallback, KtFootballMatchCardFragment.ToolbarController,
        MediaRouteButtonHolder {

    /**
     * The same key names both the intent extra and the fragment argument for the small poster.
     */
    private static final String EXTRA_SMALL_POSTER = "FootballMatchCardFragment.FOOTBALL_MATCH_SMALL_POSTER";

    private ListView mSlideMenu;
    private LinearLayout mRoot;
    private FrameLayout mSearchFrame;
    private Toolbar mToolbar;
    private MediaRouteSelector mMediaRouteSelector;
    private MediaRouteButton mRouteButton;

    /**
     * Opens the card of the match; does nothing without an activity.
     */
    public static void startFootballMatchCardActivity(Activity activity, FootballMatch match) {
        // A null match is ignored too, so no card opens without an id.
        if (activity == null || match == null) {
            return;
        }
        Intent intent = new Intent(activity, MatchCardActivity.class);
        // The match id travels under this key and showCard reads it back from the same key.
        intent.putExtra("oll.constants.item_id", match.getId());
        intent.putExtra(EXTRA_SMALL_POSTER, match.getPosterSmall());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_card);

        mSlideMenu = (ListView) findViewById(R.id.list_slidermenu);
        mRoot = (LinearLayout) findViewById(R.id.root_view);
        mSearchFrame = (FrameLayout) findViewById(R.id.search_content_frame);
        mToolbar = (Toolbar) findViewById(tv.utk.app.R.id.toolbar);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The toolbar must be the support action bar before configureActionBar runs on it.
        setSupportActionBar(mToolbar);
        configureActionBar();
        configureDrawerLayout(drawerLayout);
        configureSlideMenu(mSlideMenu, drawerLayout);
        setMiniPlayerLayouts((ImageView) findViewById(R.id.mini_player_button),
                (TextView) findViewById(R.id.mini_player_text), findViewById(R.id.horizontal_line),
                findViewById(R.id.player_root));
        configureMiniPlayer();
        // The card's player asks for the route button when it is built.
        createMediaRouteButton();
        // Registered here and unregistered in onDestroy, so ControlBackPress events reach the
        // activity for its whole life.
        BusWrapper.INSTANCE.register(this);

        // After recreation the fragment manager restores the card; showing it again would replace
        // the restored card with a new one.
        if (savedInstanceState == null) {
            showCard(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent, not the one that first started
        // the activity.
        setIntent(intent);
        // The new match replaces the current card in the same container.
        showCard(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The checked drawer row is set again on each resume, so it points at the football section
        // even after other taps in the drawer.
        mSlideMenu.setItemChecked(AppFactory.getFeatureManager().getFootballTabletMenuPosition(), true);
    }

    @Override
    protected void onDestroy() {
        BusWrapper.INSTANCE.unregister(this);
        super.onDestroy();
    }

    /**
     * While the card's player handles Back (leaving full screen first), the activity does not
     * finish on it.
     */
    @Subscribe
    public void onBackPressedControlled(ControlBackPress event) {
        // Stores the player's claim on Back in the inherited flag that decides whether Back
        // finishes the screen.
        mBackPressedDelegated = event.isControllingBackPress();
    }

    private void showCard(Intent intent) {
        KtFootballMatchCardFragmentTablet fragment = new KtFootballMatchCardFragmentTablet();
        Bundle args = new Bundle();
        // The match id is passed under the fragment's menu key; a missing extra gives null.
        args.putString("FootballMatchCardFragment.FOOTBALL_MENU", intent.getStringExtra("oll.constants.item_id"));
        args.putString(EXTRA_SMALL_POSTER, intent.getStringExtra(EXTRA_SMALL_POSTER));
        fragment.setArguments(args);
        // commitAllowingStateLoss lets a card be shown from onNewIntent after the state was saved,
        // at the cost of that change being lost if the activity is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.match_card_fragment, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void createMediaRouteButton() {
        // The selector finds only receivers that can run the cast app whose id is in the app_id
        // string resource.
        mMediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(getResources().getString(R.string.app_id)))
                .build();
        mRouteButton = new MediaRouteButton(this);
        try {
            // Any RuntimeException from setup is logged and shows the popup; the button and
            // selector are kept and returned either way.
            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mRouteButton);
        } catch (RuntimeException e) {
            e.printStackTrace();
            new PlayServicesAreRequiredPopup(this, true).show();
        }
    }

    @Override
    public MediaRouteButton getMediaRouteButton() {
        return mRouteButton;
    }

    @Override
    public MediaRouteSelector getMediaRouteSelector() {
        return mMediaRouteSelector;
    }

    @Override
    public SlidingMenu getSlidingMenu() {
        // The screen uses the drawer instead of a sliding menu.
        return null;
    }

    @Override
    public View getRootLayout() {
        // The root and search frame are what the base class swaps when search opens and closes.
        return mRoot;
    }

    @Override
    public View getSearchFragmentLayout() {
        return mSearchFrame;
    }

    @Override
    public void showToolbar() {
        // Called by the player when it leaves full screen; hideToolbar is called when it enters.
        mToolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideToolbar() {
        mToolbar.setVisibility(View.GONE);
    }

    /**
     * The tablet card has no navigation items above it.
     */
    @Override
    public void showAllNavItemsTop() {
    }

    /**
     * Nothing above the card to hide.
     */
    @Override
    public void hideAllNavItemsTop() {
    }

    @Override
    public void hideInFragment() {
    }

    @Override
    public void setContentFragment(boolean isContentFragment) {
        // Forwards the player's flag to the base class unchanged.
        setIsContentFragment(isContentFragment);
    }

    @Override
    public int getConfiguration() {
        // Returns the platform orientation constant of the current configuration.
        return getResources().getConfiguration().orientation;
    }

    /**
     * The card stays open when playback ends.
     */
    @Override
    public void onPlaybackCompleted() {
    }

    /**
     * The toolbar does not scroll away on tablets.
     */
    @Override
    public void setHideToolbarOnScrollEventEnabled(boolean hideToolbarOnScrollEnabled) {
    }
}
