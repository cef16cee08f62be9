/*
 * Tablet settings screen that shows one set of categories for signed-in users and another for
 * guests, and swaps the matching settings fragment into a centre pane. onCreate builds the
 * toolbar, drawer, slide menu and mini player, registers on the event bus, binds the in-app
 * billing service and then asks the server for the current auth status. The category list is built
 * only after that request answers or fails, so it always reflects the status just saved. Every
 * category choice goes through SettingsClickListener, which uses the shared midFragment,
 * mPrevGenrePosition and the right-pane visibility to switch content. Bus events toggle progress
 * circles, load a background image and start the login wizard.
 */
package ua.solletec.olltv.ui.tablet.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.vending.billing.IInAppBillingService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.UserService;
import ua.solletec.olltv.datalayer.cache.CacheController;
import ua.solletec.olltv.entities.AuthStatus;
import ua.solletec.olltv.entities.model.SettingsMenuItems;
import ua.solletec.olltv.event.LoadSettingsBackGround;
import ua.solletec.olltv.event.OfferIsAcceptedEvent;
import ua.solletec.olltv.event.SettingsBackgroundIsLoaded;
import ua.solletec.olltv.event.ShowLoadingProgressCircle;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.feature.ISolutionManager;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessWithPasswordCallback;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.activity.Authorizator;
import ua.solletec.olltv.ui.common.fragments.login.OllLoginFragment;
import ua.solletec.olltv.ui.common.fragments.settings.AboutSettingsFragment;
import ua.solletec.olltv.ui.common.fragments.settings.parentalcontrol.ParentalControlSettingsFragment;
import ua.solletec.olltv.ui.common.fragments.settings.profile.ProfileSettingsFragment;
import ua.solletec.olltv.ui.common.fragments.settings.profile.SubscriberProfileSettingsFragment;
import ua.solletec.olltv.ui.common.fragments.settings.system.SystemSettingsFragment;
import ua.solletec.olltv.ui.common.view.dialog.ExitDialog;
import ua.solletec.olltv.ui.common.view.dialog.ParentalActionDialog;
import ua.solletec.olltv.ui.phone.activity.PromoPopup;
import ua.solletec.olltv.ui.tablet.adapters.settings.MenuSettingsListAdapter;
import ua.solletec.olltv.ui.tablet.fragments.radio.RadioFragment;
import ua.solletec.olltv.ui.tablet.fragments.settings.help.NotAuthorizedHelpFragment;
import ua.solletec.olltv.ui.tablet.fragments.settings.help.SettingsHelpFragment;
import ua.solletec.olltv.utils.BannerManager;

/**
 * Activity whose content is mostly driven by the asynchronous auth check started in onCreate;
 * until it completes, the category list has no adapter or click listener.
 */
public class SettingsActivity extends ActivityWithMenu {

    public static final String TAG = SettingsActivity.class.getSimpleName();
    public static final String LANGUAGE_RELOAD = "LANGUAGE_RELOAD";
    /**
     * Handles the password prompt that guards the parental-control category.
     */
    ParentalProtectManager mParentalProtectManager = new ParentalProtectManager();
    @BindView(R.id.list_slidermenu)
    ListView mSlideMenu;
    @BindView(R.id.settings_categories)
    ListView mSettingsCategories;
    /**
     * Fragment currently placed in the right_fragment container by createFragment; kept so the
     * next call can remove it first.
     */
    private Fragment rightFragment;
    @BindView(R.id.search_content_frame)
    FrameLayout mFragmentRoot;
    @BindView(R.id.rootLinearLayout)
    LinearLayout mMainRoot;
    @BindView(R.id.mini_player_button)
    ImageView mMiniPlayerButton;
    @BindView(R.id.player_root)
    View mMiniPlayerRoot;
    @BindView(R.id.mini_player_text)
    TextView mMiniPlayerText;
    @BindView(R.id.horizontal_line)
    View mMiniPlayerLine;
    @Nullable
    @BindView(tv.utk.app.R.id.progress_circle_top)
    ProgressBar mProgressCircle;
    @Nullable
    @BindView(R.id.progress_circle_right)
    ProgressBar mProgressCircleRight;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.version)
    TextView mVersion;
    @Override
    public FrameLayout getSearchFragmentLayout() {
        return mFragmentRoot;
    }

    @Override
    public LinearLayout getRootLayout() {
        return mMainRoot;
    }
    private BannerManager bannerManager;
    @BindView(tv.utk.app.R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.right_fragment)
    LinearLayout mRightFragmentLayout;
    private int mPrevPosition = -1;
    private int mPrevGenrePosition = -1;
    @BindView(R.id.login_background)
    ImageView mLoginBackground;
    /**
     * Fragment last placed in the centre pane by the click listener or the login helper;
     * setStringArgToMidFragment writes its arguments, so it must already hold the newly created
     * fragment.
     */
    private Fragment midFragment;
    private Bitmap mBlurredBitmap;
    private View mPrevListView;
    IInAppBillingService mService;
    /**
     * Keeps mService in step with the billing connection: set when the binder arrives and cleared
     * when the service disconnects, which onDestroy relies on to decide whether to unbind.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };
    /**
     * Adapter for the category list, created in configureSettingsActivity;
     * clickSettingListAtPosition and checkIsLanguageUpdate read it, so they work only after that
     * method has run.
     */
    private MenuSettingsListAdapter mSettingsAdapter;

    /**
     * The order matters: views must be bound by ButterKnife before any configure call touches
     * them, and the auth check goes last because its callback fills the category list that the
     * earlier steps leave empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);

        addCastFragment();
        setSupportActionBar(mToolbar);
        configureActionBar();
        configureDrawerLayout(mDrawerLayout);
        configureSlideMenu(mSlideMenu, mDrawerLayout);
        setMiniPlayerLayouts(mMiniPlayerButton, mMiniPlayerText, mMiniPlayerLine, mMiniPlayerRoot);
        configureMiniPlayer();

        String versionText = getResources().getString(R.string.version) + " 1.0.4(45)";
        // Non-production flavors get a one-letter suffix after the version
        if (Arrays.asList("STAGE", "DEV").contains("PROD")) {
            versionText += " " + "PROD".substring(0, 1);
        }
        mVersion.setText(versionText);
        // Registration enables the @Subscribe handlers below; onDestroy undoes it.
        BusWrapper.INSTANCE.register(this);

        bindBillingService();
        // Starts the asynchronous auth request; the category menu is built only in its callbacks.
        checkAuthorizationStatus();
    }

    /**
     * Inflates the cast mini-controller stub. Any RuntimeException raised while doing so is only
     * printed, so the screen still opens without the controller.
     */
    private void addCastFragment() {
        try {
            ViewStub miniControllerStub = ((ViewStub) findViewById(R.id.cast_minicontroller));
            miniControllerStub.inflate();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the right_fragment container with a new SubscriberProfileSettingsFragment and
     * remembers it in rightFragment, so a later call removes the old instance before adding the
     * new one.
     */
    public void createFragment(int position) {
        Log.i(TAG, "position=" + position);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // Nothing to remove on the first opening; removing null crashes the transaction.
            if (rightFragment != null) fragmentTransaction.remove(rightFragment);
            rightFragment = new SubscriberProfileSettingsFragment();
            Log.i(TAG, "try to create fragment");
            fragmentTransaction.replace(R.id.right_fragment, rightFragment)
                    .commit();
            Log.i(TAG, "fragment is created");
    }

    /**
     * The trial banner is shown only when the feature manager enables it and search is not open.
     * The BannerManager is created once, on first need, and reused, and it is subscribed on every
     * resume and unsubscribed in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppFactory.getFeatureManager().trialBannerEnabled() && !isSearchShowing) {
            if (bannerManager == null) {
                bannerManager = new BannerManager(this, (ViewGroup) findViewById(android.R.id.content));
            }
            bannerManager.subscribe();
        }
        // Re-checks this screen's entry in the slide menu, using the position the feature manager
        // reports for tablet settings.
        mSlideMenu.setItemChecked(AppFactory.getFeatureManager().getSettingsTabletMenuPosition(), true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerManager != null) {
            bannerManager.unsubscribe();
        }
    }

    /**
     * Unbinding happens only while a billing binder is held; after onServiceDisconnected has
     * cleared mService, unbindService is skipped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusWrapper.INSTANCE.unregister(this);
        if (mService != null) {
            unbindService(mServiceConn);
        }
    }

    /**
     * Binds to the Play Store billing service. The intent names its package explicitly because
     * Android refuses to bind services from implicit intents on newer versions. BIND_AUTO_CREATE
     * starts the service if it is not running.
     */
    private void bindBillingService() {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Builds the category menu from the auth status that was just saved, then opens a first
     * category. The "howToConnect" extra hands control to the solution manager and skips the
     * default selection. Otherwise the previous category is restored only if one was recorded and
     * the auth status matches the one saved in onStop. Failing that, a guest gets category 1 when
     * the extra is set or category 0, and a signed-in user gets category 0 unless a language
     * reload opened another one.
     */
    private void configureSettingsActivity() {
        if (mProgressCircle != null) {
            mProgressCircle.setVisibility(View.GONE);
        }
        String[] items;
        // Authorized and not-authorized arrays give different lists, so the same position means
        // different screens; the click listener switches on the same status to stay consistent.
        if (ApiParamsHolder.getHolder().getAuthorizationStatus()) {
            items = getResources().getStringArray(R.array.authorized_settings_items);
        } else {
            items = getResources().getStringArray(R.array.not_authorized_settings_items);
        }
        ArrayList<SettingsMenuItems> menuItems = new ArrayList<>();
        for (String item : items) {
            menuItems.add(new SettingsMenuItems(item));
        }
        mSettingsAdapter = new MenuSettingsListAdapter(this, menuItems);
        mSettingsCategories.setAdapter(mSettingsAdapter);
        // Single-choice mode is what lets setItemChecked keep exactly one highlighted category.
        mSettingsCategories.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mSettingsCategories.setOnItemClickListener(new SettingsClickListener());
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("howToConnect")) {
            AppFactory.getSolutionManager().startHowToConnect(this, mSettingsCategories);
            return;
        }
        Log.i(TAG, "Fragment is created");
        // Example: a signed-in user leaves on category 1, onStop stores true, and the status is
        // still true when this runs, so category 1 is checked and clicked again. If the user had
        // signed out in between, the saved status no longer matches and the default branch runs.
        if (mPrevGenrePosition != -1 && mPrevIsAuth == ApiParamsHolder.getHolder().getAuthorizationStatus()) {
            mSettingsCategories.setItemChecked(mPrevGenrePosition, true);
            clickSettingListAtPosition(mPrevGenrePosition);
        } else if (!ApiParamsHolder.getHolder().getAuthorizationStatus()) {
            Bundle args = getIntent().getExtras();
            if (args != null && args.getBoolean("howToConnect")) {
                mSettingsCategories.setItemChecked(1, true);
                clickSettingListAtPosition(1);
            } else {
                clickSettingListAtPosition(0);
            }
        } else {
            if (!checkIsLanguageUpdate()) {
                mSettingsCategories.setItemChecked(0, true);
                clickSettingListAtPosition(0);
            }
        }
        Log.i(TAG, "Listener is attached is created");
    }

    /**
     * Shows the top progress circle, then asks the server whether this device is authenticated,
     * sending the SDK level. Both callbacks end in configureSettingsActivity, which hides the
     * circle again.
     */
    private void checkAuthorizationStatus() {
        if (mProgressCircle != null) {
            mProgressCircle.setVisibility(View.VISIBLE);
        }
            UserService service = ServiceGenerator.createService(UserService.class);
            Call<AuthStatus> statusCall = service.checkAuthentication(Build.VERSION.SDK_INT);
            statusCall.enqueue(new retrofit2.Callback<AuthStatus>() {
                @Override
                public void onResponse(Call<AuthStatus> call, Response<AuthStatus> response) {
                    if (!isActivityAlive()) {
                        return;
                    }
                    AuthStatus authStatus = response.body();
                    // A missing body counts as no trial, so the banner stores a duration of 0.
                    if (authStatus != null) {
                        BannerManager.Companion.saveTrialDuration(authStatus.getTrialDuration());
                    } else {
                        BannerManager.Companion.saveTrialDuration(0L);
                    }
                    // The status, null included, is saved to the shared prefs file before the menu
                    // is built, because configureSettingsActivity reads the saved status through
                    // ApiParamsHolder.
                    Authorizator.getInstance(getApplicationContext()).saveAuthStatus(authStatus, getSharedPreferences("UTK.TV.PREFS.FILE", MODE_PRIVATE));
                    configureSettingsActivity();

                }

                @Override
                public void onFailure(Call<AuthStatus> call, Throwable t) {
                    // The zero trial duration is stored before the alive check, so it is saved
                    // even when the activity has already gone away. The menu is then built from
                    // whatever auth status was stored earlier.
                    BannerManager.Companion.saveTrialDuration(0L);
                    Log.e(TAG, "Can't update auth status", t);
                    if (!isActivityAlive()) {
                        return;
                    }
                    configureSettingsActivity();                }
        });
    }

    /**
     * Selects a category in code by calling the list's own click listener. SettingsClickListener
     * ignores the view and id it is given, so only the position matters, and a placeholder view
     * for row 0 is enough.
     */
    private void clickSettingListAtPosition(int position) {
        if (!isActivityAlive()) {
            return;
        }
        mSettingsCategories.getOnItemClickListener().onItemClick(mSettingsCategories, mSettingsAdapter.getView(0, null, null), position, 0);
    }

    /**
     * Handles a restart caused by a language change: when the LANGUAGE_RELOAD extra is true, it
     * reopens system settings and returns true so that the default selection is skipped. System
     * settings are at position 1 for signed-in users and at position 0 for guests. For example, a
     * guest gets onItemClick(..., 0, 1), which opens SystemSettingsFragment.
     */
    private boolean checkIsLanguageUpdate() {
        Bundle args = getIntent().getExtras();

        if (args != null && args.getBoolean(LANGUAGE_RELOAD, false)) {
            if (ApiParamsHolder.getHolder().getAuthorizationStatus()) {
                mSettingsCategories.getOnItemClickListener().onItemClick(mSettingsCategories, mSettingsAdapter.getView(1, null, mDrawerLayout), 1, 1);
            } else {
                mSettingsCategories.getOnItemClickListener().onItemClick(mSettingsCategories, mSettingsAdapter.getView(1, null, mDrawerLayout), 0, 1);
            }

            return true;
        }
        return false;
    }

    /**
     * Writes the push-unbind flag before the confirmation dialog appears, so the flag stays set
     * even if the dialog is dismissed. Actual sign-out happens only in the dialog's removeDevice
     * callback.
     */
    private void logout() {
        final SharedPreferences sharedPreferences = getSharedPreferences("UTK.TV.PREFS.FILE", MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("prefs.unbind.push.not.show", true).commit();
        ExitDialog
                .createPopup(this,
                        getApplicationContext().getResources()
                                .getString(R.string.exit),
                        getApplicationContext().getResources()
                                .getString(R.string.exit_text),
                        new ExitDialog.ICallback() {

                            @Override
                            public void removeDevice() {
                                final UserService service = ServiceGenerator
                                        .createService(UserService.class);
                                Call<AuthStatus> authCall = service.logout();
                                authCall.enqueue(new retrofit2.Callback<AuthStatus>() {
                                    @Override
                                    public void onResponse(Call<AuthStatus> call, Response<AuthStatus> response) {
                                        // Radio playback is stopped, the saved radio position and
                                        // id are reset to 0, and two broadcasts tell the remote
                                        // views and other listeners that the radio is paused.
                                        OllTvApplication.mRadioModel.setPlaying(false);
                                        final SharedPreferences sharedPreferences = getSharedPreferences("UTK.TV.PREFS.FILE", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putInt(RadioFragment.CURRENT_RADIO_POSITION, 0);
                                        editor.putInt(RadioActivity.CURRENT_RADIO_ID, 0);
                                        editor.apply();
                                        sendBroadcast(new Intent("Oll.Radio.Remote.Views.Broadcast.Pauseutk"));
                                        Intent intent = new Intent("radio.state.changed.broadcastutk");
                                        intent.putExtra("param.radio.state", false);
                                        sendBroadcast(intent);
                                        // The logout status is saved and the contract number and
                                        // cache are cleared before the status is requested again,
                                        // so the next status reflects a signed-out device.
                                        final Authorizator authorizator = Authorizator.getInstance(getApplicationContext());
                                        authorizator.saveAuthStatusLogout(response.body(), sharedPreferences);
                                        authorizator.clearContractNumber(sharedPreferences);
                                        CacheController.getInstance().clearCache();
                                        if (service != null) {
                                            // Asks for a new status after logout. Only a non-null
                                            // body leads on; otherwise the user stays on this
                                            // screen.
                                            final Call<AuthStatus> statusCall = service.checkAuthentication(Build.VERSION.SDK_INT);
                                            statusCall.enqueue(new retrofit2.Callback<AuthStatus>() {
                                                @Override
                                                public void onResponse(Call<AuthStatus> call, Response<AuthStatus> response) {
                                                    AuthStatus authStatus = response.body();
                                                    if (authStatus != null) {
                                                        OllTvApplication.Feedback.INSTANCE.setFeedback(authStatus.hasFeedback());
                                                        authorizator.saveAuthStatus(authStatus,
                                                                sharedPreferences);
                                                        BannerManager.Companion.saveTrialDuration(authStatus.getTrialDuration());
                                                        // When the new status carries a positive trial, the
                                                        // banner is reset to show, start its timer and begin
                                                        // collapsed.
                                                        if (BannerManager.Companion.getTrialDurationInSeconds() > 0) {
                                                            BannerManager.Companion.setNeedToShowBanner(true);
                                                            BannerManager.Companion.setNeedToStartTimer(true);
                                                            BannerManager.Companion.bannerExpanded(false);
                                                        }
                                                        Intent mainIntent;
                                                        if (AppFactory.getFeatureManager().startFromTvActivity()) {
                                                            mainIntent = new Intent(SettingsActivity.this, TvChannelsActivity.class);
                                                        } else {
                                                            mainIntent = new Intent(
                                                                    SettingsActivity.this,
                                                                    MainActivity.class);
                                                        }
                                                        // NEW_TASK together with CLEAR_TASK clears the whole
                                                        // task, this activity included, so Back cannot
                                                        // return to the signed-in settings.
                                                        mainIntent
                                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                        startActivity(mainIntent);
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<AuthStatus> call, Throwable t) {
                                                    Log.d(TAG, "failure: " + t.getMessage());

                                                }
                                            });
                                        }
                                    }

                                    // If the logout call fails, nothing local is cleared; the
                                    // error is only logged and the user stays signed in.
                                    @Override
                                    public void onFailure(Call<AuthStatus> call, Throwable t) {
                                        Log.d(TAG, "failure: " + t.getMessage());
                                    }
                                });
                            }
                        }).show();
    }

    /**
     * Removes the fragment tagged "LANGUAGE_FRAGMENT" if the manager holds one; the tariff entries
     * call this before they fill the centre pane.
     */
    private void removeRightFragment() {
        Fragment rightFragment = getSupportFragmentManager().findFragmentByTag("LANGUAGE_FRAGMENT");

        if (rightFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(rightFragment).commit();
        }
    }

    /**
     * Puts the login fragment over the whole drawer_layout container. commitAllowingStateLoss lets
     * the commit go through even after the activity state has been saved.
     */
    private void showLoginFragment(FragmentTransaction ft) {
        midFragment = new OllLoginFragment();
        ft.replace(R.id.drawer_layout,
                midFragment).commitAllowingStateLoss();
    }

    /**
     * Checks the row and records it as the category to restore. onItemClick re-checks this
     * recorded position before each branch, so a branch that never calls this keeps the old
     * highlight.
     */
    private void highlightItem(int position) {
        mSettingsCategories.setItemChecked(position, true);
        mPrevGenrePosition = position;
    }
    private void highlightPrevItem() {
        mSettingsCategories.setItemChecked(mPrevGenrePosition, true);
    }

    private void hideRightFragment() {
        mRightFragmentLayout.setVisibility(View.GONE);
    }

    /**
     * Adds one string argument to midFragment, reusing its existing Bundle if there is one or
     * creating a new one. It is called only right after a new fragment is created and before its
     * transaction is committed.
     */
    private void setStringArgToMidFragment(String paramKey, String paramValue) {
        Bundle mid = midFragment.getArguments();
        if (mid == null) {
            Bundle bundle = new Bundle();
            bundle.putString(paramKey, paramValue);
            midFragment.setArguments(bundle);
        } else {
            mid.putString(paramKey, paramValue);
            midFragment.setArguments(mid);
        }
    }

    /**
     * true makes the centre pane fill its parent's width; false makes it wrap its content, leaving
     * room for the right pane beside it.
     */
    private void setLayoutWidth(boolean withoutMargin) {
        LinearLayout fragmentLayout = (LinearLayout)findViewById(R.id.fragment_settings);
        if (withoutMargin) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            fragmentLayout.setLayoutParams(params);
        }
        if (!withoutMargin) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            fragmentLayout.setLayoutParams(params);
        }
    }
    /**
     * The auth status saved in onStop; configureSettingsActivity compares it with the current
     * status before restoring the previous category.
     */
    private boolean mPrevIsAuth;

    @Override
    protected void onStop() {
        super.onStop();
        mPrevIsAuth = ApiParamsHolder.getHolder().getAuthorizationStatus();
    }

    /**
     * Returns null because this activity supplies no SlidingMenu; navigation goes through the
     * drawer set up in onCreate.
     */
    @Override
    public SlidingMenu getSlidingMenu() {
        return null;
    }

    /**
     * Shows or hides a progress circle on request from the bus. Nothing happens once the activity
     * is no longer alive.
     */
    @Subscribe
    public void onProgressCircleStateChanged(ShowLoadingProgressCircle event) {
        if (!isActivityAlive()) {
            return;
        }
        int visibility;
        if (event.isShowCircle()) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        // COMMON drives the top circle and RIGHT drives the right-pane circle; any other type
        // changes nothing.
        switch (event.getType()) {
            case COMMON:
                mProgressCircle.setVisibility(visibility);
                break;
            case RIGHT:
                mProgressCircleRight.setVisibility(visibility);
        }
    }

    /**
     * Shows the login background from "settings_enter.png" in the app's files directory, or hides
     * it when the event asks for that. NO_CACHE makes Picasso skip its memory cache, so a newly
     * written file is read again.
     */
    @Subscribe
    public void onLoadBackground(LoadSettingsBackGround event) {
        if (event.isLoadBackground()) {
            mLoginBackground.setVisibility(View.VISIBLE);
            File backgroundImage = new File(getFilesDir(), "settings_enter.png");

            Picasso.with(this).load(backgroundImage).memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(mLoginBackground, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            // After loading, the view's measured size is written into its layout
                            // params, which keeps that size fixed. SettingsBackgroundIsLoaded then
                            // tells subscribers that the image is in place. A load error does
                            // nothing.
                            int width = mLoginBackground.getMeasuredWidth();
                            int height = mLoginBackground.getMeasuredHeight();
                            mLoginBackground.getLayoutParams().height = height;
                            mLoginBackground.getLayoutParams().width = width;

                            BusWrapper.INSTANCE.post(new SettingsBackgroundIsLoaded(true));
                        }

                        @Override
                        public void onError() {

                        }
                    });
        } else {
            mLoginBackground.setVisibility(View.GONE);
        }
    }

    /**
     * Accepting the offer starts the login wizard directly, without the usual checks.
     */
    @Subscribe
    public void onOfferIsAccepted(OfferIsAcceptedEvent event) {
        AppFactory.getSolutionManager().startLoginWizardWithoutChecks(this);
    }

    /**
     * A RESULT_OK from request code 0 leads to the same unchecked login wizard start as an
     * accepted offer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            AppFactory.getSolutionManager().startLoginWizardWithoutChecks(this);
        }
    }

    /**
     * Turns a category position into centre-pane content. The position is read against the list
     * for the current auth status, so the same number opens different screens for signed-in users
     * and for guests.
     */
    private class SettingsClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            // The clicked row is unchecked and the last recorded category re-checked, so only a
            // branch that calls highlightItem moves the highlight. Logout, the promo popup and
            // guest login therefore leave it where it was.
            mSettingsCategories.setItemChecked(position,false);
            mSettingsCategories.setItemChecked(mPrevGenrePosition, true);
            FragmentManager fm = getSupportFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();
            Log.i(TAG, "Item clicked at position=" + position);
            // The right pane is hidden at the start of each click and made visible again only by
            // branches that need it. For example, About (position 3 when signed in) keeps it
            // hidden and uses the full width.
            hideRightFragment();
            if (ApiParamsHolder.getHolder().getAuthorizationStatus()) {
                switch (position) {
                    case 0:
                        mRightFragmentLayout.setVisibility(View.VISIBLE);
                        midFragment = new ProfileSettingsFragment();
                        setLayoutWidth(false);

                        highlightItem(position);
                        setStringArgToMidFragment("const1", Integer.toString(position));
                        ft.replace(R.id.fragment_settings, midFragment).commit();
                        break;
                    case 1:
                        mRightFragmentLayout.setVisibility(View.VISIBLE);
                        midFragment = new SystemSettingsFragment();
                        setLayoutWidth(false);
                        highlightItem(position);
                        ft.replace(R.id.fragment_settings, midFragment).commit();
                        break;
                    case 2:
                        mRightFragmentLayout.setVisibility(View.VISIBLE);
                        highlightItem(position);
                        // Parental settings open only after the password check passes. The
                        // transaction begun above is committed later inside accessIsProvided, with
                        // commitAllowingStateLoss because the callback may arrive after the
                        // activity state has been saved. The progress circle is shown while
                        // removing protection and hidden on rejection or cancel.
                        mParentalProtectManager.getAccessTo(SettingsActivity.this, new ParentalAccessWithPasswordCallback() {
                            @Override
                            public void accessIsProvided(String user_password) {
                                if (!isActivityAlive()) {
                                    return;
                                }
                                mProgressCircle.setVisibility(View.GONE);
                                setLayoutWidth(false);
                                midFragment = new ParentalControlSettingsFragment();
                                setStringArgToMidFragment("OLL_TV_PARENTAL_PASSWORD", user_password);
                                ft.replace(R.id.fragment_settings, midFragment)
                                        .commitAllowingStateLoss();
                                highlightItem(position);
                            }

                            @Override
                            public void accessIsRejected() {
                                if (!isActivityAlive()) {
                                    return;
                                }
                                mProgressCircle.setVisibility(View.GONE);
                            }
                        }, new ParentalActionDialog.RemoveProtectAction() {
                            @Override
                            public void doAction(String password) {
                                if (!isActivityAlive()) {
                                    return;
                                }
                                mProgressCircle.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onCancel() {
                                if (!isActivityAlive()) {
                                    return;
                                }
                                mProgressCircle.setVisibility(View.GONE);
                            }
                        });
                        break;
                    case 98:
                        mRightFragmentLayout.setVisibility(View.VISIBLE);
                        removeRightFragment();
                        highlightItem(position);
                        midFragment = AppFactory.getSolutionManager().getTariffsFragment();
                        setLayoutWidth(false);
                        ft.replace(R.id.fragment_settings, midFragment).commit();
                        break;
                    // The full-width layout goes with the hidden right pane, since this branch
                    // does not make it visible again.
                    case 3:
                        midFragment = new AboutSettingsFragment();
                        setLayoutWidth(true);
                        highlightItem(position);
                        ft.replace(R.id.fragment_settings, midFragment).commit();
                        Log.i(TAG, "FRAGMENT CREATED");
                        break;
                    case 99:
                        midFragment = new SettingsHelpFragment();
                        setLayoutWidth(true);

                        highlightItem(position);
                        ft.replace(R.id.fragment_settings, midFragment).commit();
                        break;
                    // The right pane is shown again, then the logout confirmation opens; no
                    // fragment is committed, so the transaction begun above is dropped.
                    case 4:
                        mRightFragmentLayout.setVisibility(View.VISIBLE);
                        logout();
                        break;
                    case 5:
                        PromoPopup.createPromoPopup(SettingsActivity.this).show();
                        break;
                    default:
                        break;
                }
            } else {
                // Guest positions: 0 is system settings, 1 is About and 2 is login. 98 and 99 are
                // handled as in the signed-in list but with guest fragments, and any other value
                // does nothing.
                switch (position) {
                    case 0:
                        setLayoutWidth(false);
                        mRightFragmentLayout.setVisibility(View.VISIBLE);
                        highlightItem(position);
                        midFragment = new SystemSettingsFragment();
                        ft.replace(R.id.fragment_settings, midFragment).commit();
                        break;
                    case 99:
                        midFragment = new NotAuthorizedHelpFragment();
                        setLayoutWidth(false);
                        highlightItem(position);
                        ft.replace(R.id.fragment_settings, midFragment).commit();
                        break;
                    case 1:
                        midFragment = new AboutSettingsFragment();
                        setLayoutWidth(true);
                        highlightItem(position);
                        ft.replace(R.id.fragment_settings, midFragment).commit();
                        break;
                    case 98:
                        setLayoutWidth(false);
                        removeRightFragment();
                        highlightItem(position);
                        mRightFragmentLayout.setVisibility(View.VISIBLE);
                        midFragment = AppFactory.getSolutionManager().getTariffsFragment();
                        ft.replace(R.id.fragment_settings, midFragment).commit();
                        break;
                    // The login fragment is passed to the solution manager together with the open
                    // transaction, which it uses to show the login screen. The previous highlight
                    // is kept because login is an action, not a category.
                    case 2:
                        midFragment = new OllLoginFragment();
                        mRightFragmentLayout.setVisibility(View.VISIBLE);
                        highlightPrevItem();
                        ISolutionManager solutionManager = AppFactory.getSolutionManager();
                        solutionManager.startSettingsLogin(mBlurredBitmap, SettingsActivity.this, midFragment, ft);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
