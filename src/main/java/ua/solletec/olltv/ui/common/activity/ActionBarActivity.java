/*
 * Base activity that keeps the toolbar, the drawer toggle, the search shown inside the action bar,
 * the radio mini player and the Cast session in step with the activity lifecycle. onCreate
 * restores API parameters and language from the private preferences file and records the screen
 * size, while onResume and onPause register and remove the radio receivers and the Cast session
 * listener. Opening search swaps the action bar's custom view for a search field, hides the root
 * layout and puts a search fragment into the search frame; back and home undo this through
 * reConfigActionBar. The home icon's shape is tracked in isToggleAsArrow, and
 * isToggleAnimInProgress makes home presses be ignored while the icon is animating.
 */
package ua.solletec.olltv.ui.common.activity;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.DeviceDetector;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.cast.CastConnectionAbstractListener;
import ua.solletec.olltv.cast.CastConnectionListener;
import ua.solletec.olltv.cast.CastSessionManagerListener;
import ua.solletec.olltv.entities.ChangeGenresMenuState;
import ua.solletec.olltv.event.BackFromScreenEvent;
import ua.solletec.olltv.event.BannerChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.common.view.dialog.PlayServicesAreRequiredPopup;
import ua.solletec.olltv.ui.phone.activity.MusicActivityPhone;
import ua.solletec.olltv.ui.phone.activity.VLActivityPhone;
import ua.solletec.olltv.ui.phone.fragments.home.HomeScreenPhoneFragment;
import ua.solletec.olltv.ui.phone.fragments.search.SearchFragmentPhone;
import ua.solletec.olltv.ui.tablet.activity.MainActivity;
import ua.solletec.olltv.ui.tablet.fragments.search.SearchFragment;
import ua.solletec.olltv.utils.ApiParamsManager;
import ua.solletec.olltv.utils.ApplicationUtils;
import ua.solletec.olltv.utils.BannerManager;
import ua.solletec.olltv.utils.FloatingButtonsManager;
import ua.solletec.olltv.utils.LanguageController;
import ua.solletec.olltv.utils.Navigator;
import ua.solletec.olltv.utils.RadioPlayer;

/**
 * Base activity handling the action bar, search, drawer toggle, radio mini player and cast session.
 */
public abstract class ActionBarActivity extends ErrorHandlerActivity implements
        CommonFragment.SearchBehaviorConfigurator {

    private static final String TAG = ActionBarActivity.class.getSimpleName();
    /**
     * Static, so every onCreate overwrites it with the current display metrics and all activities
     * share the values of the last one created.
     */
    public static float mPixelHeight;

    public static float mPixelWidth;
    protected ImageView mMiniPlayerButton;
    protected TextView mMiniPlayerText;
    protected View mMiniPlayerLine;
    protected View mMiniPlayerRoot;
    protected DrawerLayout mDrawerLayout;
    protected View actionBarLogoPhone;
    protected ActionBarDrawerToggle mDrawerToggle;
    /**
     * When true, onBackPressed still posts BackFromScreenEvent but skips the default back
     * navigation, leaving the subclass to handle it.
     */
    protected boolean mBackPressedDelegated;
    /**
     * Becomes true when the home toggle reaches the arrow shape; onOptionsItemSelected treats home
     * as back while it is set.
     */
    protected boolean isToggleAsArrow;
    protected boolean isSearchShowing;
    private boolean mCastConnected;
    private String mCustomTitle;
    private MenuItem menuItem;
    protected boolean mCustomTitleEnabled;
    /**
     * Holds what MainActivity.muteVideo() returned when search opened, so the video's sound state
     * can be restored later.
     */
    protected boolean mResotreMiniTvSound;
    protected boolean mIsShowingToolbarLogo;
    protected boolean isKeyboardShowing;
    protected FrameLayout mSearchContentFrame;
    protected boolean mIsRadioPlaying;
    /**
     * Set while the toggle animator runs; onOptionsItemSelected swallows home presses until the
     * final frame clears it.
     */
    protected boolean isToggleAnimInProgress;

    protected boolean mIsShowingContent = false;
    private static final long TOGGLE_ANIMATION_DURATION = 400;
    protected boolean mActivityAlive;
    private DeviceDetector deviceDetector;
    protected EditText mInputField;

    private View mSearchFragmentLayout;
    protected Fragment mSearchFragment;
    /**
     * Registered only between onResume and onPause; each broadcast shows the mini player and
     * copies the play state into the button's activated flag.
     */
    private BroadcastReceiver radioStateBroadCastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            mIsRadioPlaying = intent.getBooleanExtra("param.radio.state", false);
            String pass = intent.getStringExtra("param.radio.name");
            if (mMiniPlayerLine != null) {
                mMiniPlayerLine.setVisibility(View.VISIBLE);
                mMiniPlayerRoot.setVisibility(View.VISIBLE);
                mMiniPlayerButton.setActivated(mIsRadioPlaying);

            }
            // The text is written only when a name arrives and differs from the one shown, so a
            // broadcast without a name keeps the current title.
            if (mMiniPlayerText != null && pass != null && !pass.equals(mMiniPlayerText.getText())) {


                mMiniPlayerText.setText(pass);

            }
        }
    };

    /**
     * Also registered only while resumed; it answers the info request that onResume sends.
     */
    protected BroadcastReceiver radioInfoBroadCastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            loadRadioInfo(intent);
        }
    };

    /**
     * Registered in onCreate and removed in onDestroy, so the mini player is hidden even when the
     * radio is removed while this activity is paused.
     */
    private BroadcastReceiver radioRemovedBroadCastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mMiniPlayerLine != null) {
                mMiniPlayerLine.setVisibility(View.GONE);
                mMiniPlayerRoot.setVisibility(View.GONE);
            }
        }
    };
    /**
     * When false, onCreateOptionsMenu skips the main menu, so no search item or cast button
     * appears.
     */
    protected boolean isSearchNeed = true;
    protected MenuItem mMediaRouteButton;
    protected CastContext mCastContext;
    protected CastSession mCastSession;
    protected CastSessionManagerListener mSessionManagerListener;
    /**
     * Forwards connect and disconnect callbacks to castIsConnected and castIsDisconnected, which
     * update mCastConnected.
     */
    protected CastConnectionListener mCastConnectionListener = new ActivityCastConnectionListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        deviceDetector = new DeviceDetector();
        mActivityAlive = true;
        // Loads API parameters from the same private preferences file that onStop writes them back
        // to.
        ApiParamsManager.restoreParams(this.getSharedPreferences("UTK.TV.PREFS.FILE",
                Context.MODE_PRIVATE));


        DisplayMetrics metrics = getResources().getDisplayMetrics();

        mPixelHeight = metrics.heightPixels;
        mPixelWidth = metrics.widthPixels;
        // Logs the size in dp, for example 1080 px at density 3.0 logs 360.0.
        Log.i(TAG, "DP height " + metrics.heightPixels / metrics.density);
        Log.i(TAG, "DP width " + metrics.widthPixels / metrics.density);

        LanguageController.configureLanguage(this.getSharedPreferences("UTK.TV.PREFS.FILE",
                Context.MODE_PRIVATE), getResources());

        // Paired with the unregister in onDestroy; the state and info receivers are instead paired
        // with onResume and onPause.
        registerReceiver(radioRemovedBroadCastReceiver, new IntentFilter(
                "radio.state.changed.removedutk"));

        if (AppFactory.getFeatureManager().chromeCastEnable()) configureCast();
    }

    /**
     * Sets up cast functionality. Called from {@link #onCreate(Bundle)} when chromecast is
     * enabled by the feature manager. Setup failures are logged together with the
     * Play Services version.
     *
     * @see #mCastConnected
     * @see #mSessionManagerListener
     * @see #mCastConnectionListener
     */
    protected void configureCast() {
        try {
            // Any RuntimeException thrown during setup is caught below, so the activity still
            // starts without Cast.
            mCastContext = CastContext.getSharedInstance(this);

            // Picks up a session that is already running, so a reopened screen sees an existing
            // connection.
            if (mCastContext != null)
                mCastSession = mCastContext.getSessionManager().getCurrentCastSession();

            // The listener is only built here; it is added to the session manager in onResume and
            // removed in onPause.
            mSessionManagerListener = new CastSessionManagerListener(this);
            mSessionManagerListener.setCastConnectionListener(mCastConnectionListener);
        } catch (RuntimeException e) {
            Log.e(TAG, "Unable to setup Chromecast session.");
            logChromecastSetupException(e);
        }
    }

    /**
     * Records the installed Play Services version code as a Crashlytics key together with the
     * exception; the version stays 0 when that package is not found.
     */
    private void logChromecastSetupException(Throwable e) {
        int playServicesVersion = 0;
        try {
            PackageInfo info = getPackageManager().
                    getPackageInfo("com.google.android.gms", 0);
            playServicesVersion = info.versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        Crashlytics.getInstance().core.setInt("PlayServices version", playServicesVersion);
        Crashlytics.getInstance().core.logException(e);
    }

    /**
     * Called through ActivityCastConnectionListener; subclasses can override it to react to a new
     * session.
     */
    protected void castIsConnected(CastSession castSession) {
        mCastConnected = true;
        Log.d(TAG, "castIsConnected() called with: castSession = [" + castSession + "]");
    }

    protected void castIsDisconnected(Context context) {
        mCastConnected = false;
        Log.d(TAG, "castIsDisconnected() called with: context = [" + context + "]");
    }

    public boolean isCastConnected() {
        return mCastConnected;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving on every stop means the parameters survive until the next onCreate restores them.
        ApiParamsManager.savePreferences(this.getSharedPreferences("UTK.TV.PREFS.FILE",
                Context.MODE_PRIVATE));
    }

    /**
     * Builds a new listener on each call. When the top back-stack entry is named after
     * HomeScreenPhoneFragment's simple class name, it resets the action bar to its main state;
     * entries without a name are ignored.
     */
    public FragmentManager.OnBackStackChangedListener
    getListenerActionBarActivity() {
        return new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                FragmentManager fragmentManager = getSupportFragmentManager
                        ();

                int backStackEntryCount = 0;
                if (fragmentManager != null) {
                    backStackEntryCount = fragmentManager.getBackStackEntryCount();

                    if (backStackEntryCount >= 1) {
                        // The top entry is the last index, for example index 2 when three entries
                        // are on the stack.
                        String lastAddedScreenTag = fragmentManager.getBackStackEntryAt
                                (fragmentManager.getBackStackEntryCount() - 1).getName();

                        if (lastAddedScreenTag != null &&
                                lastAddedScreenTag.equals(HomeScreenPhoneFragment.class.getSimpleName())) {
                            updateActionBarMainState();
                        }
                    }
                }
            }
        };
    }

    /**
     * Leaves search mode: hides the keyboard and search layout, possibly restarts the trial
     * banner, and restores the root layout, search item, toggle, drawer and title. It relies on
     * mInputField and menuItem having been set by the search path in onOptionsItemSelected and
     * showSearchFragment.
     */
    protected void reConfigActionBar() {
        hideKeyboard(mInputField);
        getSearchFragmentLayout().setVisibility(View.GONE);
        if (AppFactory.getFeatureManager().trialBannerEnabled()
                && BannerManager.Companion.needToShowBanner()) {
            // The banner comes back only when the feature is enabled and BannerManager reports
            // that it should be shown, and its timer is restarted with it.
            BusWrapper.INSTANCE.post(new BannerChangeEvent(true, false));
            OllTvApplication.startBannerTimer();
        }
        isSearchShowing = false;
        OllTvApplication.isSearchShowing = false;
        // Counterpart of the ChangeGenresMenuState(false) posted when search opens.
        BusWrapper.INSTANCE.post(new ChangeGenresMenuState(true));
        if (getRootLayout() != null) {
            getRootLayout().setVisibility(View.VISIBLE);
        }
        menuItem.setVisible(true);
        // Content screens get the back arrow and top-level screens get the hamburger; both helpers
        // do nothing when the icon already has that shape.
        if (mIsShowingContent) updateToggleToArrow();
        else updateToggleToHamburger();
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(false);
            setLogoVisibility(View.VISIBLE);
            setIsCustomTitleEnabled(false);
            // A content screen without the toolbar logo shows a title instead: the stored custom
            // title, or the "back" string when none was stored.
            if (mIsShowingContent && !mIsShowingToolbarLogo) {
                getSupportActionBar().setDisplayShowCustomEnabled(false);
                setLogoVisibility(View.GONE);
                setIsCustomTitleEnabled(true);
                setAndShowCustomTitle(mCustomTitle == null
                        ? getResources().getString(R.string.back) : mCustomTitle);
            }
        }
    }

    public abstract View getRootLayout();

    public void setAndShowCustomTitle(@StringRes int title) {
        setAndShowCustomTitle(getString(title));
    }

    /**
     * On new-UI smart devices the title goes into the custom_title view; otherwise it becomes the
     * action bar's own title, and nothing happens when there is no action bar.
     */
    public void setAndShowCustomTitle(String title) {
        if (AppFactory.getFeatureManager().isNewUINeeded() && deviceDetector.isSmart(this)) {
            TextView customTitle = (TextView) findViewById(tv.utk.app.R.id.custom_title);

            customTitle.setText(title);
            customTitle.setVisibility(View.VISIBLE);
        } else {
            if (getSupportActionBar() != null) {

                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setTitle(title);
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ApplicationUtils.saveSingletonStates(outState);
    }

    /**
     * setMiniPlayerLayouts must run first, because all three steps use the mini player views it
     * stores.
     */
    protected void configureMiniPlayer() {
        setMiniPlayerListener();
        showMiniPlayer();
        updateMiniPlayerTitle();
    }

    /**
     * Does anything only when the intent carries a radio URI extra; then it shows the mini player
     * with the state and name from the same intent.
     */
    protected void loadRadioInfo(Intent intent) {
        if (intent.getParcelableExtra("param.radio.uri") != null) {
            mIsRadioPlaying = intent.getBooleanExtra("param.radio.state", false);
            String stateRadioName = intent.getStringExtra("param.radio.name");
            if (mMiniPlayerLine != null) {
                mMiniPlayerLine.setVisibility(View.VISIBLE);
                mMiniPlayerRoot.setVisibility(View.VISIBLE);
                mMiniPlayerButton.setActivated(mIsRadioPlaying);
                mMiniPlayerText.setText(stateRadioName);
            }
        }
    }

    @Override
    public void showBackToolbarWithSearch(String title, boolean withAnimation) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(false);
            setLogoVisibility(View.GONE);
            setIsCustomTitleEnabled(true);

            setAndShowCustomTitle(title);

            if (withAnimation) {
                if (!isToggleAsArrow) animateHamburgerToArrow();
            }
        }
    }

    public void showBackToolbarWithSearch(int title, boolean withAnimation) {
        String titleStr = getResources().getString(title);
        showBackToolbarWithSearch(titleStr, withAnimation);
    }

    public ImageView getMiniPlayerButton() {
        return mMiniPlayerButton;
    }

    public void showMiniPlayer() {

        // The mini player is shown only when RadioPlayer reports it as shown; the button is
        // activated when playing and is never deactivated here.
        if (RadioPlayer.getInstance(this).isShown()) {
            mMiniPlayerLine.setVisibility(View.VISIBLE);
            mMiniPlayerRoot.setVisibility(View.VISIBLE);
            if (RadioPlayer.getInstance(this).isPlaying()) mMiniPlayerButton.setActivated(true);
        }
    }

    protected void setMiniPlayerLayouts(ImageView miniPlayerButton, TextView miniPlayerText,
                                        View miniPlayerLine, View miniPlayerRoot) {
        mMiniPlayerRoot = miniPlayerRoot;
        mMiniPlayerLine = miniPlayerLine;
        mMiniPlayerText = miniPlayerText;
        mMiniPlayerButton = miniPlayerButton;
    }

    protected void setMiniPlayerListener() {
        // A tap makes sure the background radio is started and then broadcasts a play/pause toggle
        // to it.
        mMiniPlayerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Navigator.startRadioBackground(ActionBarActivity.this);
                sendBroadcast(new Intent("Oll.Radio.Remote.Views.Broadcast.PlayPauseutk"));

            }
        });

    }

    public void updateMiniPlayerTitle() {
        mMiniPlayerText.setText(RadioPlayer.getInstance(this).getTitle());
    }

    public void updateMiniPlayerTitle(String text) {
        mMiniPlayerText.setText(text);
    }

    public boolean isSearchShowing() {
        return isSearchShowing;
    }

    /**
     * Brings back the logo without a custom title and animates an arrow back to a hamburger.
     */
    public void updateActionBarMainState() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(false);
            setIsCustomTitleEnabled(false);
            setLogoVisibility(View.VISIBLE);
        }
        if (isToggleAsArrow) {
            animateArrowToHamburger();
        }
    }

    public boolean isShowingContent() {
        return mIsShowingContent;
    }

    /**
     * Writes the same field as setIsShowingContent.
     */
    public void setIsContentFragment(boolean isContent) {
        this.mIsShowingContent = isContent;
    }

    /**
     * The title is stored even without an action bar, so reConfigActionBar can show it again when
     * search closes.
     */
    public void setFragmentTitle(String title) {
        mCustomTitle = title;
        if (getSupportActionBar() != null) {
            setIsCustomTitleEnabled(true);
            setAndShowCustomTitle(title);
        }
    }

    public String getCustomTitle() {
        return mCustomTitle;
    }

    /**
     * On new-UI smart devices it returns before creating mDrawerToggle, which then stays null;
     * those devices open the drawer directly from the home press.
     */
    protected void configureDrawerLayout(DrawerLayout drawerLayout) {


        mDrawerLayout = drawerLayout;
        mDrawerLayout.setScrimColor(ContextCompat.getColor(
                getApplicationContext(), R.color.slide_menu_background_below));
        if (AppFactory.getFeatureManager().isNewUINeeded() && deviceDetector.isSmart(this))
            return;
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open,
                R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {

                // Drawer callbacks reach the toggle only while it shows a hamburger, so opening or
                // sliding the drawer cannot morph an arrow back.
                if (!isToggleAsArrow) {
                    super.onDrawerClosed(drawerView);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if (!isToggleAsArrow) {
                    super.onDrawerOpened(drawerView);
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (!isToggleAsArrow) {
                    super.onDrawerSlide(drawerView, slideOffset);
                }
            }
        };
        drawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    public void setCustomTitle(String customTitle) {
        mCustomTitle = customTitle;
    }

    /**
     * Uses the field's window token, so the field must be attached; it also clears
     * isKeyboardShowing, which the back and home handling read.
     */
    private void hideKeyboard(EditText fromWhatEditText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fromWhatEditText.getWindowToken(), 0);
        isKeyboardShowing = false;
    }

    /**
     * Smart devices toggle the logo view directly; others switch the custom-view display on or off
     * and set the logo layout as the custom view on each call.
     */
    public void setLogoVisibility(int visibility) {
        if (deviceDetector.isSmart(this)) {
            if (actionBarLogoPhone != null) actionBarLogoPhone.setVisibility(visibility);
        } else if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(visibility == View.VISIBLE);
            getSupportActionBar().setCustomView(R.layout.action_bar_logo_phone);
        }
    }

    @Override
    public void configureActionBar() {
        // Skipped while search is open so that the search field in the custom view is not
        // replaced.
        if (getSupportActionBar() != null && !isSearchShowing) {
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            setIsCustomTitleEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(false);
            setLogoVisibility(View.VISIBLE);

        }
    }

    public void updateToggleToArrow() {
        if (!isToggleAsArrow) animateHamburgerToArrow();
    }

    public void updateToggleToHamburger() {
        if (isToggleAsArrow) animateArrowToHamburger();
    }

    @Override
    public void setTitle(String title) {
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(title);
    }

    @Override
    public void onPause() {
        super.onPause();
        mActivityAlive = false;
        // These two unregistrations must match the registrations in onResume; unregistering a
        // receiver that was never registered makes Android throw.
        unregisterReceiver(radioStateBroadCastReceiver);
        unregisterReceiver(radioInfoBroadCastReceiver);
        if (AppFactory.getFeatureManager().chromeCastEnable() && mCastContext != null)
            mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener,
                    CastSession.class);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Lets application-wide code reach whichever activity is in front.
        OllTvApplication.setCurrentActivity(this);
        mActivityAlive = true;
        registerReceiver(radioStateBroadCastReceiver, new IntentFilter(
                "radio.state.changed.broadcastutk"));

        registerReceiver(radioInfoBroadCastReceiver, new IntentFilter(
                "Oll.Radio.Remote.Views.Broadcast.RadioInfoutk"));
        // The receivers above are registered before this request goes out, so the reply with the
        // current radio info is received.
        sendBroadcast(new Intent("Oll.Radio.Remote.Views.Broadcast.RadioInfoRequestutk"));
        if (AppFactory.getFeatureManager().chromeCastEnable() && mCastContext != null) {
            mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener,
                    CastSession.class);
        }
    }


    @Override
    protected void onDestroy() {
        unregisterReceiver(radioRemovedBroadCastReceiver);
        // Detaches this activity's connection listener from the session manager listener before
        // the activity is destroyed.
        if (null != mSessionManagerListener) mSessionManagerListener.removeCastConnectionListener();
        super.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Only the old UI syncs here; configureDrawerLayout must have created the toggle by now.
        if (!AppFactory.getFeatureManager().isNewUINeeded()) mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (!AppFactory.getFeatureManager().isNewUINeeded())
            mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item locks the drawer closed, hides itself and is stored for
        // reConfigActionBar to show again. There is no return, so the call continues to the home
        // check and to super.
        if (item.getItemId() == R.id.action_search) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            item.setVisible(false);


            menuItem = item;
            showSearchFragment();
        }

        if (item.getItemId() == android.R.id.home) {
            // Home presses are ignored while the icon animates; an arrow means back, the new UI
            // opens the drawer itself, and otherwise the drawer toggle handles it.
            if (isToggleAnimInProgress)
                return true;
            if (isToggleAsArrow) {
                onHomePressed();
                return true;
            }
            if (AppFactory.getFeatureManager().isNewUINeeded()) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
                return true;
            }
            // Let the drawer toggle handle the app icon touch
            return mDrawerToggle.onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

    public void hideKeyboard() {
        if (isKeyboardShowing)
            hideKeyboard(mInputField);
    }

    /**
     * After onPause, mActivityAlive is false and the press is ignored. Otherwise open search or
     * the keyboard closes search, and anything else is a normal back press.
     */
    protected void onHomePressed() {

        if (!isActivityAlive()) return;

        OllTvApplication.Feedback.INSTANCE.invokeForm();
        if (isSearchShowing || isKeyboardShowing) reConfigActionBar();
        else super.onBackPressed();
    }

    public boolean isActivityAlive() {
        return mActivityAlive;
    }

    /**
     * On the old UI it animates the slide offset from 0 to 1 over 400 ms through the drawer
     * toggle, and sets isToggleAsArrow only when the final value 1.0 arrives. The new UI swaps the
     * icon at once.
     */
    public void animateHamburgerToArrow() {
        if (!AppFactory.getFeatureManager().isNewUINeeded()) {

            isToggleAnimInProgress = true;

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float slideOffset = (Float) animation.getAnimatedValue();
                    mDrawerToggle.onDrawerSlide(mDrawerLayout, slideOffset);
                    if (slideOffset == 1.0f) {
                        isToggleAsArrow = true;
                        isToggleAnimInProgress = false;
                    }
                }
            });
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.setDuration(TOGGLE_ANIMATION_DURATION);
            valueAnimator.start();
        } else {
            isToggleAsArrow = true;

            if (getSupportActionBar() != null)
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.home_icon);
        }

    }

    public void animateArrowToHamburger() {
        if (!AppFactory.getFeatureManager().isNewUINeeded()) {
            isToggleAnimInProgress = true;
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);

            // Cleared before the animation starts, unlike the hamburger-to-arrow path, so drawer
            // callbacks and repeated calls see a hamburger straight away.
            isToggleAsArrow = false;
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float slideOffset = (Float) animation.getAnimatedValue();
                    // Checked because the toggle is never created on new-UI smart devices.
                    if (mDrawerToggle != null) mDrawerToggle.onDrawerSlide(mDrawerLayout, slideOffset);
                    if (slideOffset == 0.0f) {
                        isToggleAnimInProgress = false;
                    }
                }
            });
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.setDuration(TOGGLE_ANIMATION_DURATION);
            valueAnimator.start();
        } else {
            isToggleAsArrow = false;

            if (getSupportActionBar() != null)
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_horizontal);
        }
    }

    private void showSearchFragment() {
        // The isTablet resource picks the tablet or phone search fragment, and the clear button
        // below casts to the same pair.
        if (getResources().getBoolean(R.bool.isTablet))
            mSearchFragment = new SearchFragment();
        else mSearchFragment = new SearchFragmentPhone();
        if (getSupportActionBar() != null) {
            updateToggleToArrow();

            getSupportActionBar().setDisplayShowCustomEnabled(true);
            setLogoVisibility(View.GONE);
            setIsCustomTitleEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(R.layout.action_bar_search);
            mInputField = (EditText) getSupportActionBar().getCustomView().findViewById(R
                    .id.search_field);
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // Forces the soft keyboard open and records it, so the first back press only hides the
            // keyboard.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
            isKeyboardShowing = true;

            mInputField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isKeyboardShowing = true;
                }
            });
            // Mutes only when search is not already open, so reopening it does not overwrite the
            // saved sound state.
            if (this instanceof  MainActivity && !isSearchShowing) {
                mResotreMiniTvSound = ((MainActivity) this).muteVideo();
            }
            if (getSearchFragmentLayout() != null) {
                getSearchFragmentLayout().setVisibility(View.VISIBLE);
            }



            if (getRootLayout() != null) {
                getRootLayout().setVisibility(View.GONE);


            }
            FragmentTransaction fragmentTransaction =
                    getSupportFragmentManager().beginTransaction();
            // Replacing the fragment in the frame means each opening shows a single new search
            // fragment.
            fragmentTransaction.replace(R.id.search_content_frame, mSearchFragment);
            fragmentTransaction.commit();

            isSearchShowing = true;
            OllTvApplication.isSearchShowing = true;
            BusWrapper.INSTANCE.post(new ChangeGenresMenuState(false));
            mInputField.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    // Done hides the keyboard but keeps search open; other actions fall through to
                    // the default handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        hideKeyboard(mInputField);
                        return true;
                    }
                    return false;
                }
            });
                mInputField.requestFocus();

            ImageView clearButton = (ImageView) getSupportActionBar().getCustomView()
                    .findViewById(R.id.clear_button);

            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears only when there is text, then tells whichever fragment type is shown
                    // to drop its results.
                    if (mInputField.getText().length() > 0) {
                        mInputField.setText(null);
                        if (mSearchFragment instanceof SearchFragment)
                            ((SearchFragment) mSearchFragment).clearSearchData();
                        else ((SearchFragmentPhone) mSearchFragment).clearSearchData();
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Without search, and on VLActivityPhone or MusicActivityPhone content screens, the menu
        // falls back to super.
        if (!isSearchNeed || (this instanceof VLActivityPhone && isShowingContent())||
                (this instanceof MusicActivityPhone && isShowingContent()))return super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.main_menu, menu);
        if (AppFactory.getFeatureManager().chromeCastEnable()) {
            try {
                // If setting up the cast button throws, a popup says that Play Services are
                // required, and the rest of the menu is still built.
                mMediaRouteButton = CastButtonFactory.setUpMediaRouteButton(
                        getApplicationContext(),
                        menu,
                        R.id.media_route_menu_item);
            } catch (RuntimeException e) {
                e.printStackTrace();
                new PlayServicesAreRequiredPopup(this, true).show();
            }
        }

        final MenuItem menuItem = menu.findItem(R.id.action_search);

        // When the menu is rebuilt during search, the item stays hidden and is stored again for
        // reConfigActionBar.
        if (isSearchShowing) { menuItem.setVisible(false);
            this.menuItem = menuItem; }

        if (menuItem != null) {

            // The item has a custom action view, so its clicks are passed to onOptionsItemSelected
            // by hand.
            menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionsItemSelected(menuItem);
                }
            });

        }
        setUpTitleMargin(menu.size());

        return true;
    }

    @SuppressWarnings("deprecation")
    public void setUpTitleMargin(int menuItemsCount){
        if(AppFactory.getFeatureManager().isNewUINeeded() && deviceDetector.isSmart(this)) {
            TextView customTitle = (TextView) findViewById(tv.utk.app.R.id.custom_title);
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                                    .WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The styled attributes are recycled right after the height is read.
            TypedArray styledAttributes = getTheme().obtainStyledAttributes(new int[]{android.R
                    .attr.actionBarSize});
            int height = (int) styledAttributes.getDimension(0, 0);
            styledAttributes.recycle();
            layoutParams.setMargins(getPixelsByDP(53), 0, height * menuItemsCount, 0);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            if (customTitle != null) customTitle.setLayoutParams(layoutParams);
        }
    }

    private int getPixelsByDP(float sizeInDP) {
        return (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                sizeInDP,
                getResources().getDisplayMetrics());
    }

    /**
     * Back first hides the keyboard, then closes search, and only then leaves the screen, posting
     * BackFromScreenEvent before the default back.
     */
    @Override
    public void onBackPressed() {
        if (!isActivityAlive()) return;

        OllTvApplication.Feedback.INSTANCE.invokeForm();
        if (isKeyboardShowing) hideKeyboard(mInputField);
        else {
            if (isSearchShowing) reConfigActionBar();
            else {
                BusWrapper.INSTANCE.post(new BackFromScreenEvent());
                if (!mBackPressedDelegated) super.onBackPressed();
            }
        }
    }

    @Override
    public void setIsShowingContent(boolean isShowingContent) {
        mIsShowingContent = isShowingContent;
    }

    @Override
    public void setIsShowingToolbarLogo(boolean isShowingToolbarLogo) {
        mIsShowingToolbarLogo = isShowingToolbarLogo;
    }

    public View getSearchFragmentLayout() {
        return mSearchFragmentLayout;
    }

    public void setIsCustomTitleEnabled(boolean enabled) {
        // New-UI smart devices keep the action bar title off and show or hide the custom_title
        // view; others toggle the action bar title. The flag is stored in every case.
        if (AppFactory.getFeatureManager().isNewUINeeded() && deviceDetector.isSmart(this)) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            TextView customTitle = (TextView) findViewById(tv.utk.app.R.id.custom_title);
            if (customTitle != null)
                customTitle.setVisibility(enabled ? View.VISIBLE : View.GONE);
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(enabled);
            }
        }
        mCustomTitleEnabled = enabled;
    }

    /**
     * Runs the base class handling before updating this activity's Cast state.
     */
    private class ActivityCastConnectionListener extends CastConnectionAbstractListener {
        @Override
        public void onApplicationDisconnected(Context context) {
            super.onApplicationDisconnected(context);
            castIsDisconnected(context);
        }

        @Override
        public void onApplicationConnected(CastSession castSession) {
            super.onApplicationConnected(castSession);
            castIsConnected(castSession);
        }
    }

    /**
     * The floating buttons of the list fragment get a touch first: true when the touch
     * closed them and goes no further.
     */
    protected boolean dispatchToFloatingButtons(Fragment fragment, MotionEvent ev) {
        if (fragment instanceof FloatingButtonsContainer) {
            FloatingButtonsManager manager = ((FloatingButtonsContainer) fragment).getFloatingButtonsManager();
            // A container without a manager does not consume the touch.
            return manager != null && manager.dispatchTouchEvent(ev);
        }
        return false;
    }
}
