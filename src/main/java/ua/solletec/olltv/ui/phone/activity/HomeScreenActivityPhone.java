/*
 * Phone home screen that places HomeScreenPhoneFragment in fragment_placeholder at creation and
 * can replace it with a football match card. It registers with BusWrapper in onCreate and
 * unregisters in onDestroy, and in between it receives ControlBackPress events. In the new UI, the
 * toolbar's menu button asks the current fragment to show its popup menu. Touches go first to the
 * floating-button manager of the container given by setCurrentFragment. Several interface
 * callbacks have empty bodies here.
 */
package ua.solletec.olltv.ui.phone.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.cast.framework.CastButtonFactory;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.entities.FootballMenu;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.event.ControlBackPress;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.fragment.BasePlayerFragment;
import ua.solletec.olltv.player.fragment.PlayerWithDescriptionFragment;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.fragments.football.FootballMatchesFragment;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.common.interfaces.PopupMenuHolder;
import ua.solletec.olltv.ui.common.mvp.football.KtFootballMatchCardFragmentPhone;
import ua.solletec.olltv.ui.common.view.dialog.PlayServicesAreRequiredPopup;
import ua.solletec.olltv.ui.phone.fragments.home.HomeScreenPhoneFragment;
import ua.solletec.olltv.utils.BannerManager;
import ua.solletec.olltv.utils.FloatingButtonsManager;

public class HomeScreenActivityPhone extends ContentActivityPhone implements
        CommonFragment.NavigationArrowHolder,
        FootballMatchesFragment.FootballManager,
        BasePlayerFragment.WindowHolder,
        BasePlayerFragment.VolumeStreamController,
        BasePlayerFragment.BackPressCallback,
        BasePlayerFragment.PlaybackFinishedCallback,
        PlayerWithDescriptionFragment.OrientationController,
        PlayerWithDescriptionFragment.ToolbarHolder {

    private BannerManager bannerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so ControlBackPress events arrive for the
        // whole lifetime of the activity.
        BusWrapper.INSTANCE.register(this);
        hideProgressBar();
        tabLayout.setVisibility(View.GONE);
        loadHomeScreenFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideProgressBar();
        // Re-checks the drawer row chosen by the feature manager on every resume, so the drawer
        // highlights the home entry after returning from other screens.
        mListSlidermenu.setItemChecked(AppFactory.getFeatureManager().getHomePhoneMenuPosition(), true);
        OllTvApplication.setCurrentActivity(this);

        if (AppFactory.getFeatureManager().trialBannerEnabled() && !isSearchShowing) {
            if (bannerManager == null) {
                bannerManager = new BannerManager(this, (ViewGroup) findViewById(android.R.id.content));
            }
            bannerManager.subscribe();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusWrapper.INSTANCE.unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the menu button in the new UI is handled here. Every other item, and every item in
        // the old UI, goes to the superclass.
        if (!AppFactory.getFeatureManager().isNewUINeeded() ||
                item.getItemId() != R.id.menu_button) {
            return super.onOptionsItemSelected(item);
        }

        if (mFragment instanceof PopupMenuHolder) {
            ((PopupMenuHolder) mFragment).showPopupMenu();
        }
        // Returns true even when the fragment has no popup menu, so the click counts as handled
        // either way.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The custom menu is inflated only in the new UI and only when the current fragment can
        // show a popup menu.
        if (!AppFactory.getFeatureManager().isNewUINeeded() ||
                mFragment == null || !(mFragment instanceof PopupMenuHolder)) {
            return super.onCreateOptionsMenu(menu);
        }

        getMenuInflater().inflate(R.menu.tv_channel_content_menu, menu);
        int validMenuItems = 0;

        if (AppFactory.getFeatureManager().chromeCastEnable()) {
            try {
                mMediaRouteButton = CastButtonFactory.setUpMediaRouteButton(
                        getApplicationContext(), menu, R.id.media_route_menu_item);
            } catch (RuntimeException e) {
                e.printStackTrace();
                new PlayServicesAreRequiredPopup(this, true).show();
            }
            // Counted whenever casting is enabled, including when setup threw and the Play
            // Services popup was shown.
            validMenuItems++;
        }

        final MenuItem menuButton = menu.findItem(R.id.menu_button);
        if (menuButton != null) {
            // A custom action view receives clicks itself, so they are forwarded to
            // onOptionsItemSelected by hand.
            menuButton.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionsItemSelected(menuButton);
                }
            });
            validMenuItems++;
        }

        // The count of cast and menu buttons is passed on. For example, casting enabled plus a
        // menu button gives 2.
        setUpTitleMargin(validMenuItems);

        return true;
    }

    private void loadHomeScreenFragment() {
        Fragment fragment = new HomeScreenPhoneFragment();
        // The tag and back-stack name are the fragment's simple class name.
        // commitAllowingStateLoss lets the transaction run even after the state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_placeholder, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();

        expandAppBar();
    }

    @Override
    public void setContentFragment(boolean enabled) {

    }

    private FloatingButtonsContainer floatingButtonsContainer;

    /**
     * Sets the container whose floating-button manager dispatchTouchEvent consults.
     */
    public void setCurrentFragment(FloatingButtonsContainer floatingButtonsContainer) {
        this.floatingButtonsContainer = floatingButtonsContainer;
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        // The manager gets the touch first. If it consumes the touch, the superclass dispatch is
        // skipped.
        if (floatingButtonsContainer != null && floatingButtonsContainer.getFloatingButtonsManager() != null) {
            FloatingButtonsManager floatingButtonsManager = floatingButtonsContainer.getFloatingButtonsManager();
            if (floatingButtonsManager == null) {
                return super.dispatchTouchEvent(event);
            }
            return floatingButtonsManager.dispatchTouchEvent(event) || super.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void reConfigureTabs() {

    }

    @Override
    public void restoreInitialMenu() {

    }

    @Override
    public void loadFragment(FootballMatch footballMatch, int position) {
        Fragment fragment = new KtFootballMatchCardFragmentPhone();
        Bundle args = new Bundle();
        args.putString("FootballMatchCardFragment.FOOTBALL_MENU", footballMatch.getId());
        args.putString("FootballMatchCardFragment.FOOTBALL_MATCH_SMALL_POSTER", footballMatch.getPosterSmall());

        fragment.setArguments(args);

        // Paging is turned off before the match card replaces the current content.
        getViewPager().setPagingEnabled(false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_placeholder, fragment)
                .addToBackStack(KtFootballMatchCardFragmentPhone.class.getSimpleName())
                .commitAllowingStateLoss();

        expandAppBar();
    }

    @Override
    public void loadMatchesFragment(FootballMenu footballMenu, boolean deepNavigation,
                                    boolean addToBackStack, boolean hasGenresMenu,
                                    String type, int position) {

    }

    @Override
    public void onBackPressed() {
        // The feedback form is triggered on every back press, before any navigation happens.
        OllTvApplication.Feedback.INSTANCE.invokeForm();
        // On the home fragment with no search showing, the activity finishes. The superclass back
        // handling still runs afterwards.
        if (currentFragment != null && currentFragment.equals(HomeScreenPhoneFragment.class.getSimpleName()) && !OllTvApplication.isSearchShowing) {
            finish();
        }
        super.onBackPressed();
    }

    public void changeDrawerItem(int currentDrawerPosition) {
        mListSlidermenu.setItemChecked(currentDrawerPosition, true);
    }

    @Override
    public int getConfiguration() {
        // Returns the Configuration orientation constant, such as ORIENTATION_PORTRAIT or
        // ORIENTATION_LANDSCAPE.
        int orientation = getResources().getConfiguration().orientation;
        return orientation;
    }

    @Override
    public void onPlaybackCompleted() {

    }

    /**
     * Subscriber for ControlBackPress events. It records whether the event says back presses are
     * being controlled.
     */
    @Subscribe
    public void onBackPressedControlled(ControlBackPress event) {
        mBackPressedDelegated = event.isControllingBackPress();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the subscribe in onResume. The banner is dropped whenever the activity
        // pauses.
        if (bannerManager != null) {
            bannerManager.unsubscribe();
        }
    }
}
