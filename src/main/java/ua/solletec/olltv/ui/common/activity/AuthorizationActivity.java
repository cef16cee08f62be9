/*
 * Entry screen that checks the user's authorization and routes into the app. On create it goes
 * full screen, fixes the orientation and keeps the data of an ACTION_VIEW intent as a pending deep
 * link. Each onStart checks Google Play services and then asks Authorizator for the server's auth
 * status. On success it clears the cache, keeps the status in mAuthStatus and loads channels. Once
 * channels arrive, startApplication saves the status and the clock offset, then either dispatches
 * the deep link or opens the start or welcome screen. On failure it adjusts the trial banner state
 * and hands off to Navigator; a failed channel load with no network registers a one-shot listener
 * that retries when the connection returns.
 */
package ua.solletec.olltv.ui.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.DeviceDetector;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.cache.CacheRepository;
import ua.solletec.olltv.datalayer.listener.DataListener;
import ua.solletec.olltv.entities.AuthStatus;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.manager.channels.ChannelsManager;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.internet.InternetConnectivityManager;
import ua.solletec.olltv.manager.internet.listener.InternetConnectionListener;
import ua.solletec.olltv.ui.common.view.dialog.PlayServicesAreRequiredPopup;
import ua.solletec.olltv.utils.ApplicationUtils;
import ua.solletec.olltv.utils.BannerManager;
import ua.solletec.olltv.utils.Navigator;
import ua.solletec.olltv.utils.StringUtils;
import ua.solletec.olltv.utils.deeplinks.DeeplinkMapper;
import ua.solletec.olltv.utils.deeplinks.DeeplinkResolver;

public class AuthorizationActivity extends Activity {
    private static final String TAG = AuthorizationActivity.class.getCanonicalName();

    /**
     * Filled by every successful channel load; nothing in this class reads it afterwards.
     */
    private TreeMap<String, ChannelVideoItemEntity> channels;
    /**
     * Set only for ACTION_VIEW launches and nulled in handleDeepLink, so each link is dispatched
     * at most once.
     */
    private Uri deepLinkUri;
    /**
     * Application context kept statically so getContext works inside callbacks, for example to
     * build the CacheRepository on auth success.
     */
    private static Context mContext;
    private AuthStatus mAuthStatus;
    /**
     * Registered only when a channel load fails while the network is down. On reconnect it retries
     * using the authorization flag that saveAuthStatus stored in ApiParamsHolder, then removes
     * itself through the iterator, so each registration fires once. Disconnects are ignored.
     */
    private InternetConnectionListener mInternetConnectionListener = new InternetConnectionListener() {
        @Override
        public void onConnected(Iterator<InternetConnectionListener> iterator) {
            loadChannels(ApiParamsHolder.getHolder().getAuthorizationStatus());
            iterator.remove();
        }

        @Override
        public void onDisconnected() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and orientation are applied before super.onCreate, so the splash never
        // appears with system bars or in the wrong orientation.
        setupWindow();
        super.onCreate(savedInstanceState);

        // The splash layout is set only below API 23; from M upward no content view is set here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setContentView(R.layout.splash_screen);
        }

        mContext = getApplicationContext();
        Intent intent = getIntent();
        String action = intent.getAction();
        // The null check matters because a launcher start may carry no action.
        if (action != null && action.equals(Intent.ACTION_VIEW)) {
            deepLinkUri = intent.getData();
        }
        AppsFlyerLib.getInstance().sendDeepLinkData(this);
    }

    private void setupWindow() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DeviceDetector deviceDetector = new DeviceDetector();
        if (deviceDetector.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static Context getContext() {
        return mContext;
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent motionEvent) {
        // The first touch-down exits full screen by restoring the system bars. The event is still
        // passed on unchanged.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            Log.i(TAG, "touch event. action down");
            showSystemViews();
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    private void showSystemViews() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the retry listener so a reconnect cannot start channel loading for a
        // destroyed activity.
        InternetConnectivityManager.getInstance().removeListener(mInternetConnectionListener);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "START authorization activity");
        // Runs on every start, so coming back to this screen repeats the auth check. Without Play
        // services only the popup is shown, and auth is never checked.
        int checkResult = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (checkResult == ConnectionResult.SUCCESS) {
            checkAuthStatus();
        } else {
            new PlayServicesAreRequiredPopup(this, false).show();
        }
    }

    private void checkAuthStatus() {
        // The current activity and the request cache must be set up before the auth request is
        // created.
        OllTvApplication.setCurrentActivity(this);
        ServiceGenerator.initCache(this);
        Authorizator.getInstance(getApplicationContext()).checkAndSaveAuthentication(getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE), new Authorizator.IAuthorizationCallback() {
            @Override
            public void onAuthorizationSuccess(AuthStatus authStatus) {
                if (AppFactory.getFeatureManager().trialBannerEnabled()) {
                    BannerManager.Companion.setBannerEnabled(false);
                }
                CacheRepository cacheRepository = new CacheRepository(getContext());
                // The cache is cleared before channels load, so the new session does not see data
                // from the previous one.
                cacheRepository.clearCache();
                mAuthStatus = authStatus;
                // Passing true makes the channel callback call startApplication.
                loadChannels(true);
            }

            @Override
            public void onAuthorizationFailure() {
                if (AppFactory.getFeatureManager().trialBannerEnabled()) {
                    // A remaining trial (seconds > 0) enables the banner, collapsed. Otherwise
                    // every trial flag is reset and the banner timer stopped.
                    if (BannerManager.Companion.getTrialDurationInSeconds() > 0) {
                        BannerManager.Companion.setBannerEnabled(true);
                        BannerManager.Companion.bannerExpanded(false);
                    } else {
                        BannerManager.Companion.saveTrialDuration(0);
                        BannerManager.Companion.setNeedToShowBanner(false);
                        BannerManager.Companion.setNeedToStartTimer(false);
                        BannerManager.Companion.bannerExpanded(false);
                        OllTvApplication.stopBannerTimer();
                    }
                }

                // The failure path never loads channels; navigation is left entirely to Navigator.
                Navigator.launchMainActivityIfUnauthorized(AuthorizationActivity.this);
            }
        });
    }

    private void loadChannels(boolean needStartApplication) {
        ChannelsManager.getInstance().getChannels(new DataListener<TreeMap<String, ChannelVideoItemEntity>>() {
            @Override
            public void onDataLoaded(TreeMap<String, ChannelVideoItemEntity> channels) {
                AuthorizationActivity.this.channels = channels;
                // True from the auth success path, or from the reconnect retry when the stored
                // flag says authorized. Otherwise only a pending deep link is handled, and no
                // screen is launched here.
                if (needStartApplication) {
                    startApplication();
                } else if (ApplicationUtils.isOllTvApp() && !StringUtils.nullOrEmpty(deepLinkUri)) {
                    handleDeepLink();
                }
            }

            @Override
            public void onError() {
                Log.e(TAG, "unable to start application. failed to load channels list");
                // We should show system views, because we hid them for full screen effect
                // at the very beginning of Authorization Activity
                showSystemViews();
                InternetConnectivityManager internetConnectivityManager = InternetConnectivityManager.getInstance();
                // The retry listener is registered only when the network is down; any other load
                // error is logged and leaves the user on this screen.
                if (!internetConnectivityManager.isNetworkAvailable()) {
                    internetConnectivityManager.addListener(mInternetConnectionListener);
                }
            }
        });
    }

    private void startApplication() {
        SharedPreferences sharedPreferences = getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE);
        // Persists the status before the deep link or the next screen, so both read up-to-date
        // preferences.
        Authorizator.getInstance(getApplicationContext()).saveAuthStatus(mAuthStatus, sharedPreferences);
        saveTimeDiff(mAuthStatus.getServerTimestamp());

        // A pending deep link replaces the normal start screen, and only in the main app flavour
        // reported by ApplicationUtils.
        if (ApplicationUtils.isOllTvApp() && !StringUtils.nullOrEmpty(deepLinkUri)) {
            handleDeepLink();
        } else {
            startMainActivity();
        }
    }

    public void startMainActivity() {
        // Without a status, for example after a retry that skipped the success callback, routing
        // falls back to the unauthorized path.
        if (mAuthStatus == null) {
            Navigator.launchMainActivityIfUnauthorized(this);
            return;
        }

        Intent mainAppIntent;
        boolean isAuthorized = mAuthStatus.isAuthorized();
        // Unauthorized promo users get SamsungWelcomeActivity instead of WelcomeActivity;
        // authorized users always get StartActivity.
        if (AppFactory.getSolutionManager().isSamsungPromo() && mAuthStatus.isPromo()) {
            mainAppIntent = new Intent(this, isAuthorized ? StartActivity.class : SamsungWelcomeActivity.class);
        } else {
            mainAppIntent = new Intent(this, isAuthorized ? StartActivity.class : WelcomeActivity.class);
        }
        startActivity(mainAppIntent);
        // Finishing keeps Back from returning to this splash.
        finish();
    }

    private void handleDeepLink() {
        List<String> pathSegments = deepLinkUri.getPathSegments();
        // Cleared before dispatch, so a later channel load cannot handle the same link again.
        deepLinkUri = null;
        Log.e("TEST_DEEP", "handleDeepLink: " + pathSegments.toString());
        DeeplinkMapper.handleDeepLink(this, DeeplinkResolver.resolve(pathSegments));
    }

    private void saveTimeDiff(long pServerTimeStamp) {
        SharedPreferences sharedPreferences = getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE);
        // Device seconds minus the server timestamp, with milliseconds cut off by integer
        // division. Example: 1,000,000,500 ms gives 1,000,000 s; with a server value of 999,990
        // the stored difference is 10, so the device clock runs 10 s ahead.
        long difference = (System.currentTimeMillis() / 1000) - pServerTimeStamp;
        sharedPreferences.edit().putLong("prefs.time.diff", difference).apply();
    }
}
