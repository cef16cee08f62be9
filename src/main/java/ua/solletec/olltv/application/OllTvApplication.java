/*
 * Bootstraps process-wide services when the app process starts: push notifications, crash
 * reporting, analytics, device API parameters, the bootstrap value, default fonts, connectivity
 * listeners, realtime socket services and the football repository. Much shared state lives in
 * static fields (application context, current activity, data container, banner timer, football
 * menu), so other code reaches it through static getters that return null until onCreate has run.
 * Event-bus handlers react to authorization, purchase, error and failed-request events, and
 * realtime listeners repost socket callbacks on the main thread. A device unbind, whether pushed
 * over the socket or detected in checkAuth, ends in a popup that logs out, re-checks authorization
 * and restarts StartActivity.
 */
package ua.solletec.olltv.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.onesignal.shortcutbadger.ShortcutBadger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ApiService;
import ua.solletec.olltv.datalayer.DataContainer;
import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.UserService;
import ua.solletec.olltv.datalayer.cache.CacheController;
import ua.solletec.olltv.datalayer.cache.CacheRepository;
import ua.solletec.olltv.datalayer.error.Error;
import ua.solletec.olltv.datalayer.football.FootballRepository;
import ua.solletec.olltv.datalayer.football.FootballRepositoryImpl;
import ua.solletec.olltv.datalayer.football.FootballServiceRx;
import ua.solletec.olltv.datalayer.football.datasource.remote.FootballRemoteDataSourceImpl;
import ua.solletec.olltv.datalayer.websocket.OllRealtime;
import ua.solletec.olltv.datalayer.websocket.Realtime;
import ua.solletec.olltv.datalayer.websocket.connection.SocketConnection;
import ua.solletec.olltv.datalayer.websocket.service.football.FootballRealtimeService;
import ua.solletec.olltv.datalayer.websocket.service.subscription.SubscriptionStateRealtimeService;
import ua.solletec.olltv.datalayer.websocket.service.subscription.listener.DeviceUnbindListener;
import ua.solletec.olltv.datalayer.websocket.service.subscription.listener.OneClickSubscriptionListener;
import ua.solletec.olltv.datalayer.websocket.service.subscription.listener.SubscriptionStateListener;
import ua.solletec.olltv.entities.AuthStatus;
import ua.solletec.olltv.entities.FootballMenu;
import ua.solletec.olltv.event.BannerChangeEvent;
import ua.solletec.olltv.event.DeviceDeleteEvent;
import ua.solletec.olltv.event.ErrorInResponse;
import ua.solletec.olltv.event.OneClickSubscriptionChangeEvent;
import ua.solletec.olltv.event.RequestFailed;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.event.UserAuthorizedEvent;
import ua.solletec.olltv.event.fabric.CollectionUseEvent;
import ua.solletec.olltv.event.fabric.SubscriptionPurchaseEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.internet.InternetConnectivityManager;
import ua.solletec.olltv.manager.internet.listener.InternetConnectionListener;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.controller.IPlaybackController;
import ua.solletec.olltv.player.controller.StatisticController;
import ua.solletec.olltv.ui.common.activity.Authorizator;
import ua.solletec.olltv.ui.common.activity.BillingActivity;
import ua.solletec.olltv.ui.common.activity.FeedbackActivity;
import ua.solletec.olltv.ui.common.activity.StartActivity;
import ua.solletec.olltv.ui.common.activity.VideoLibraryCardActivity;
import ua.solletec.olltv.ui.common.view.dialog.DeviceUnbindDialog;
import ua.solletec.olltv.ui.common.view.dialog.ExplicitErrorDialog;
import ua.solletec.olltv.ui.phone.activity.NewFootballActivityPhone;
import ua.solletec.olltv.ui.phone.activity.RadioActivityPhone;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.MainActivity;
import ua.solletec.olltv.ui.tablet.activity.MatchCardActivity;
import ua.solletec.olltv.ui.tablet.activity.NewFootballActivity;
import ua.solletec.olltv.ui.tablet.activity.RadioActivity;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;
import ua.solletec.olltv.ui.tablet.fragments.radio.RadioFragment;
import ua.solletec.olltv.utils.ApiParamsManager;
import ua.solletec.olltv.utils.BannerManager;
import ua.solletec.olltv.utils.BillingsUtils;
import ua.solletec.olltv.utils.EmailSender;
import ua.solletec.olltv.utils.ErrorNotificationUtils;
import ua.solletec.olltv.utils.LanguageController;
import ua.solletec.olltv.utils.StatusBarUtils;

public final class OllTvApplication extends Application {

    /**
     * Used as both the delay and the period of the banner timer: 30 * 1000 = 30000 ms, so the
     * first banner event fires 30 s after startBannerTimer and then every 30 s.
     */
    private static final int BANNER_SHOW_PERIOD = 30 * 1000;

    /**
     * ISO 4217 code passed to Currency.getInstance, only when a successful browser purchase
     * reports a nonzero price.
     */
    private final String CURRENCY_SYMBOL_UAH = "UAH";

    public static final String VF_SMART_ENDPOINT = "http://smart.devices.example/smartAPI";

    private final String EVENT_ATTRIBUTE_ACTION = "Action";

    private static final String TAG = OllTvApplication.class.getCanonicalName();

    /**
     * Chosen once in onCreate from the device type; getBootStrap returns null if called before
     * that.
     */
    private static String BOOTSTRAP;

    private NetworkManager mNetworkManager;
    /**
     * Application context stored at the start of onCreate; the static getters, the unbind popup
     * and the Feedback enum all read it.
     */
    private static Context context;

    public static HashMap<String, Integer> channelsMap = new HashMap<>();
    public static RadioModel mRadioModel = new RadioModel();

    /**
     * Filled in the static initializer, so getDataContainer works even before onCreate.
     */
    private static DataContainer sDataContainer;
    /**
     * Set eagerly in onCreate or lazily by getFirebaseAnalytics, whichever comes first.
     */
    private static FirebaseAnalytics firebaseAnalytics;

    /**
     * Created in initRealTimeServices during onCreate; every connect, disconnect, add and remove
     * call goes through it, so those methods need onCreate to have run first.
     */
    private Realtime realtime;
    public static IPlaybackController sPlaybackController;

    /**
     * Set to true by the first UserAuthorizedEvent and not reset anywhere in this class;
     * isOnStartAppAuthSent exposes it.
     */
    private boolean onStartAppAuthSent = false;

    public static Bundle sSavedBundle;
    public static boolean isSearchShowing = false;
    /**
     * Five-character serial created on first use or replaced through setAdditionalSerialNumber.
     */
    private static String sAdditionalSerialNumber;

    /**
     * Holds the context last passed to setCurrentActivity; the popup, banner timer and purchase
     * notification paths start activities from it.
     */
    private static Context mCurrentActivity = null;

  @Nullable
  public static FootballRepository footballRepository;

  private FootballRealtimeService footballRealtimeService;
    private SubscriptionStateRealtimeService subscriptionStateRealtimeService;

    /**
     * Bound to the main looper in onCreate; the runOnUiThread helpers drop their runnables while
     * it is still null.
     */
    @Nullable
    private Handler mUiHandler;

    /**
     * A single shared timer: startBannerTimer cancels and replaces it, so at most one banner
     * schedule runs at a time.
     */
    private static Timer timer;
    private static TimerTask bannerTimerTask;

    /**
     * Stored by reference through setFootballMenu; callers share the same list object.
     */
    private static List<FootballMenu> mFootballMenu;

    public static String getAdditionalSerialNumber() {
        if (sAdditionalSerialNumber != null) {
            return sAdditionalSerialNumber;
        }
        // Math.random returns a value in [0, 1), so n falls in 0..99999; for example 0.00042 *
        // 100000 truncates to 42.
        Integer n = (int) (Math.random() * 100000.0);
        StringBuilder sb = new StringBuilder(n.toString());
        // Pads on the right, not the left: 42 becomes "42000" and 7 becomes "70000", while 12345
        // is already five characters and stays as is.
        while (sb.length() < 5) {
            sb.append("0");
        }
        // Cached so every later call returns the same value for the life of the process, unless
        // setAdditionalSerialNumber replaces it.
        sAdditionalSerialNumber = sb.toString();
        return sAdditionalSerialNumber;
    }

    public static List<FootballMenu> getFootballMenu() {
        return mFootballMenu;
    }

    public static void setFootballMenu(List<FootballMenu> footballMenu) {
        mFootballMenu = footballMenu;
    }

    public static FootballRealtimeService getFootballRealtimeService() {
        // Casts the application context back to this class to reach the instance field; this needs
        // the context set in onCreate.
        OllTvApplication application = (OllTvApplication) getContext().getApplicationContext();
        return application.getFootballRealtimeServiceInstance();
    }

    public static void setAdditionalSerialNumber(String sAdditionalSerialNumber) {
        OllTvApplication.sAdditionalSerialNumber = sAdditionalSerialNumber;
    }

    private OneClickSubscriptionListener mOneClickSubscriptionListener;


    static {
        sDataContainer = DataContainer.getInstance();
    }

    public static DataContainer getDataContainer() {
        return sDataContainer;
    }

    public NetworkManager getNetworkManager() {
        return mNetworkManager;
    }

    public static String getBootStrap() {
        return BOOTSTRAP;
    }

    public static FirebaseAnalytics getFirebaseAnalytics() {
        // Creates the instance on first request, but only if context is already set; before
        // onCreate this returns null.
        if (firebaseAnalytics == null && context != null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        return firebaseAnalytics;
    }

    /**
     * Shows the unbind dialog on the current activity and does nothing if no activity has been
     * set. On confirm it resets the radio prefs, stops radio playback through broadcasts and calls
     * logout. When logout answers, it saves the logout status, clears the contract number and
     * cache, re-checks authorization and restarts StartActivity in a cleared task. If the logout
     * call itself fails, only a log line is written and the user stays on the current screen.
     */
    private static void showUnbindDevicePopup() {
        if (getCurrentActivity() == null) {
            return;
        }
        DeviceUnbindDialog.createPopup(getCurrentActivity(), R.string.device_alert_dialog_title,
                new DeviceUnbindDialog.ICallback() {
                    @Override
                    public void unbindDevice() {
                        if (context == null) {
                            return;
                        }
                        // Declared final because the nested callbacks below write the logout and
                        // auth results into the same preferences file.
                        final SharedPreferences sharedPreferences =
                                context.getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Both radio keys are reset to 0 before logout, so no radio selection from
                        // this session is kept in preferences.
                        editor.putInt(RadioFragment.CURRENT_RADIO_POSITION, 0);
                        editor.putInt(RadioActivity.CURRENT_RADIO_ID, 0);
                        editor.apply();

                        // stop radio playback
                        context.sendBroadcast(new Intent("Oll.Radio.Remote.Views.Broadcast.Pauseutk"));
                        // The second broadcast carries false for the radio state extra, reporting
                        // radio as not playing to anyone listening for state changes.
                        Intent radioStateIntent = new Intent("radio.state.changed.broadcastutk");
                        radioStateIntent.putExtra("param.radio.state", false);
                        context.sendBroadcast(radioStateIntent);

                        final UserService userService = ServiceGenerator.createVFService(UserService.class);
                        userService.logout().enqueue(new Callback<AuthStatus>() {
                            @Override
                            public void onResponse(Call<AuthStatus> call, Response<AuthStatus> response) {
                                // response.body() may be null for an error response; it is passed
                                // to saveAuthStatusLogout without a check.
                                AuthStatus status = response.body();
                                final Authorizator authorizator = Authorizator.getInstance(context);
                                authorizator.saveAuthStatusLogout(status, sharedPreferences);
                                authorizator.clearContractNumber(sharedPreferences);
                                CacheController.getInstance().clearCache();

                                // Guards against the service factory returning null; in that case
                                // StartActivity is launched at once without a new auth check.
                                if (userService != null) {
                                    userService.checkAuthentication(Build.VERSION.SDK_INT)
                                            .enqueue(new Callback<AuthStatus>() {
                                                @Override
                                                public void onResponse(Call<AuthStatus> authCall,
                                                                       Response<AuthStatus> authResponse) {
                                                    // A fresh auth status refreshes the feedback flag
                                                    // and the trial duration; the banner is switched on,
                                                    // collapsed, only when the trial banner feature is
                                                    // on and more than 0 seconds of trial remain.
                                                    if (authResponse.body() != null) {
                                                        AuthStatus authStatus = authResponse.body();
                                                        authorizator.saveAuthStatus(authStatus, sharedPreferences);
                                                        Feedback.INSTANCE.setFeedback(authStatus.hasFeedback());
                                                        BannerManager.Companion.saveTrialDuration(authStatus.getTrialDuration());
                                                        if (AppFactory.getFeatureManager().trialBannerEnabled()
                                                                && BannerManager.Companion.getTrialDurationInSeconds() > 0L) {
                                                            BannerManager.Companion.setBannerEnabled(true);
                                                            BannerManager.Companion.bannerExpanded(false);
                                                        }
                                                    }
                                                    // Success, auth failure and the null-service branch
                                                    // all end here: NEW_TASK | CLEAR_TASK drops the
                                                    // existing back stack, so the start screen becomes
                                                    // the only activity. This depends on
                                                    // getCurrentActivity still being non-null.
                                                    Intent startIntent = new Intent(getCurrentActivity(), StartActivity.class);
                                                    startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    getCurrentActivity().startActivity(startIntent);
                                                }

                                                @Override
                                                public void onFailure(Call<AuthStatus> authCall, Throwable t) {
                                                    Log.d(TAG, "failure: " + t.getMessage());
                                                    Intent startIntent = new Intent(getCurrentActivity(), StartActivity.class);
                                                    startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    getCurrentActivity().startActivity(startIntent);
                                                }
                                            });
                                } else {
                                    Intent startIntent = new Intent(getCurrentActivity(), StartActivity.class);
                                    startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    getCurrentActivity().startActivity(startIntent);
                                }
                            }

                            @Override
                            public void onFailure(Call<AuthStatus> call, Throwable t) {
                                // Only logs; unlike the auth-check path, a failed logout does not
                                // restart StartActivity.
                                Log.d(TAG, "failure: " + t.getMessage());
                            }
                        });
                    }
                }).show();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        OllTvApplication.context = getApplicationContext();

        mUiHandler = new Handler(getMainLooper());

        initApiParams();

        // Opened notifications are routed to AppNotificationOpenedHandler; notifications arriving
        // while the app is in front are still shown as system notifications, and the subscription
        // is dropped if the user disables notifications.
        OneSignal.startInit(this)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .autoPromptLocation(true)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .setNotificationOpenedHandler(new AppNotificationOpenedHandler())
                .init();

        OneSignal.setSubscription(true);
        // Logcat gets errors only, and no log messages are shown as visual alerts.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.ERROR, OneSignal.LOG_LEVEL.NONE);

        if (OllTvApplication.context != null) {
            // Resets the launcher icon badge count to 0 on every process start.
            ShortcutBadger.applyCount(OllTvApplication.context, 0);
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }

        // When a purchase was recorded but not yet reported to the server, a one-shot connectivity
        // listener reports it once a connection is available.
        if (BillingsUtils.checkIsPurchaseNotSent(this)) {
            registerConnectivityListenerFotNotifiyingServerAboutPurchase();
        }

        // Applies the stored language to resources before any UI is created.
        LanguageController
                .configureLanguage(getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE),
                        getResources());

        DeviceDetector deviceDetector = new DeviceDetector();

        Fabric.with(this, new Crashlytics());

        // A tablet bootstrap is used only when both DeviceDetector and the isTablet resource
        // agree; otherwise a smart bootstrap is used. Within each group the STAGE and DEV
        // comparisons test distinct fixed literals, so the final else with the production getter
        // is the branch taken.
        if (deviceDetector.isTablet(getApplicationContext()) && getResources().getBoolean(R.bool.isTablet)) {
            if ("PROD".equals("STAGE")) {
                BOOTSTRAP = AppFactory.getSolutionManager().getTabletStageBootstrap();
            } else if ("PROD".equals("DEV")) {
                BOOTSTRAP = AppFactory.getSolutionManager().getTabletDevBootstrap();
            } else {
                BOOTSTRAP = AppFactory.getSolutionManager().getTabletBootstrap();
            }
        } else if ("PROD".equals("STAGE")) {
            BOOTSTRAP = AppFactory.getSolutionManager().getSmartStageBootstrap();
        } else if ("PROD".equals("DEV")) {
            BOOTSTRAP = AppFactory.getSolutionManager().getSmartDevBootstrap();
        } else {
            BOOTSTRAP = AppFactory.getSolutionManager().getSmartBootstrap();
        }

        // Plain (non-Rx) API service wrapped in the NetworkManager exposed by getNetworkManager.
        ApiService apiService = ServiceGenerator.createService(ApiService.class);
        mNetworkManager = new NetworkManager(apiService);

        // Set a default font that is used when no style is inherent like usual TextViews
        FontsOverride.setDefaultFont(this, "DEFAULT", "Roboto-Regular.ttf");

        // Replace all of the system fonts and styles that use a MONOSPACE font with another font
        FontsOverride.setDefaultFont(this, "MONOSPACE", "Roboto-Regular.ttf");

        // Replace all of the system fonts and styles that use a SERIF font with another font
        FontsOverride.setDefaultFont(this, "SERIF", "Roboto-Regular.ttf");

        //Replace all of the system fonts and styles that use a SANS-SERIF font with another font
        FontsOverride.setDefaultFont(this, "SANS_SERIF", "Roboto-Medium.ttf");

        // The connectivity manager is registered with the application context before
        // registerConnectivityListeners adds the statistics listener to it.
        InternetConnectivityManager.getInstance().register(getApplicationContext());
        // Starts bus delivery to this object's @Subscribe handlers.
        BusWrapper.INSTANCE.register(this);

        initRealTimeServices();

        // The background service is started only below API 26, where apps may still start
        // background services freely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(new Intent(getContext(), TaskRemoveBackgroundService.class));
        }

        registerActivityLifecycleCallbacks(new OllLifecycleHandler(this));

        registerConnectivityListeners();

        // Compares fixed literals, so analytics start-up runs only for a flavor literal matching
        // one of the two names.
        if ("utk".equals("oll") || "utk".equals("vf")) {
            AnalyticsEventLogger.getInstance().initAnalyticsCores(this, true);
            AnalyticsEventLogger.getInstance().appLaunched();
        }

        // Builds the chain Rx service, then remote data source, then repository, and publishes it
        // last through the static field.
        FootballServiceRx footballServiceRx = ServiceGenerator.createRxService(FootballServiceRx.class);

        FootballRemoteDataSourceImpl footballRemoteDataSoyrce = new FootballRemoteDataSourceImpl(footballServiceRx);

        footballRepository = new FootballRepositoryImpl(footballRemoteDataSoyrce);
    }

    /**
     * Creates one OllRealtime over a socket connection to the resolved endpoint, fed by the
     * connectivity manager. The subscription service gets three listeners but is attached to
     * realtime only in onUserAuthorized, while the football service gets realtime directly.
     * mSubscriptionStateListener and unbindListener are field initializers that run at
     * construction, so they are already non-null here.
     */
    private void initRealTimeServices() {
        realtime = new OllRealtime(new SocketConnection(getRealtimeEndpoint()), InternetConnectivityManager.getInstance());

        mOneClickSubscriptionListener = new OneClickSubscriptionListener() {
            @Override
            public void onSubscriptionStateChanged(final OneClickSubscriptionChangeEvent event) {
                // Hands the event to the main-thread handler before posting it to EventBus, so
                // subscribers always receive it on the main thread whatever thread the socket
                // callback used.
                OllTvApplication.this.mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(event);
                    }
                });
            }
        };
        subscriptionStateRealtimeService =
                new SubscriptionStateRealtimeService(mSubscriptionStateListener, mOneClickSubscriptionListener, unbindListener);

        footballRealtimeService = new FootballRealtimeService(realtime, new Gson());
    }

    private String getRealtimeEndpoint() {
        String endpoint;

        // The switch is on the literal "PROD", so the first case runs; the default also falls back
        // to the production endpoint. The result then goes through ServiceGenerator.resolve.
        switch ("PROD") {
            case "PROD":
                endpoint = AppFactory.getSolutionManager().getApiSoketProdEndpoint();
                break;
            case "STAGE":
                endpoint = "http://socket.stage.example:8080/";
                break;
            case "DEV":
                endpoint = "http://socket.dev.example/";
                break;

            default:
                endpoint = AppFactory.getSolutionManager().getApiSoketProdEndpoint();
        }

        return ServiceGenerator.resolve(endpoint);
    }

    private FootballRealtimeService getFootballRealtimeServiceInstance() {
        return footballRealtimeService;
    }

    @Subscribe
    public void onUserAuthorized(UserAuthorizedEvent event) {
        // Marks that an authorization event has arrived, which isOnStartAppAuthSent reports.
        onStartAppAuthSent = true;
        Log.d("socket", "onUserAuthorized: ");

        // The auth payload is handed to realtime before the subscription service is attached, so
        // the socket has it when the service is added.
        realtime.setAuthPayloadData(event.getPusherData());

        // When authorized, the subscription service is attached and the unbind flag is cleared, so
        // checkAuth can show the unbind popup again later; commit writes synchronously. When not
        // authorized, the service is detached.
        if (ApiParamsHolder.getHolder().getAuthorizationStatus()) {
            connectSubscriptionStateService();
            getSharedPreferences(
                    "UTK.TV.PREFS.FILE",
                    Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("prefs.unbind.push.not.show", false)
                    .commit();
        } else {
            disconnectSubscriptionStateService();
        }
    }

    public void connectRealtimeServices() {
        // Both realtime calls need initRealTimeServices to have run in onCreate.
        realtime.connect();
    }

    public void disconnectRealtimeServices() {
        realtime.disconnect();
    }

    public void connectSubscriptionStateService() {
        // Counterpart of disconnectSubscriptionStateService; onUserAuthorized picks between the
        // two.
        realtime.addRealtimeService(subscriptionStateRealtimeService);
    }

    public static void startBannerTimer() {
        // A cancelled java.util.Timer cannot schedule new tasks, so a new Timer is created each
        // time rather than reusing the old one.
        if (timer != null) {
            timer.cancel();
        }

        timer = new Timer();
        bannerTimerTask = new BannerTimerTask();
        timer.schedule(bannerTimerTask, BANNER_SHOW_PERIOD, BANNER_SHOW_PERIOD);
    }

    public static void stopBannerTimer() {
        // Cancelling also stops the pending task; the field is nulled so the next startBannerTimer
        // starts from a clean state.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs on the Timer's background thread and switches to the current activity's UI thread
     * before posting BannerChangeEvent(true, true); it casts the stored context to Activity.
     */
    private static class BannerTimerTask extends TimerTask {
        @Override
        public void run() {
            //post a runnable to the thread
            ((Activity) (getCurrentActivity())).runOnUiThread(new Runnable() {
                public void run() {
                    BusWrapper.INSTANCE.post(new BannerChangeEvent(true, true));
                }
            });
        }

    }

    private void registerConnectivityListeners() {
        InternetConnectivityManager internetConnectivityManager = InternetConnectivityManager.getInstance();

        // Only the statistics listener is added here; the purchase listener is added separately
        // and only when a purchase is still pending.
        internetConnectivityManager.addListener(sStatisticsRecoverListener);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.d(TAG, "onTrimMemory() called with: level = [" + level + "]");
        // Clears the Picasso memory cache only for TRIM_MEMORY_RUNNING_LOW (10) and
        // TRIM_MEMORY_RUNNING_CRITICAL (15); RUNNING_MODERATE (5), UI_HIDDEN (20) and the
        // background levels above it leave the cache alone.
        if (level >= TRIM_MEMORY_RUNNING_LOW && level < TRIM_MEMORY_UI_HIDDEN) {
            PicassoTools.clearCache(Picasso.with(getContext()));
            Log.d(TAG, "onTrimMemory: clear cache");
        }
    }

    /**
     * One-shot listener: on connect it reports a pending purchase, if any, then removes itself
     * through the iterator the manager passes in, so it runs once per registration.
     */
    private static InternetConnectionListener sInternetConnectionListener = new InternetConnectionListener() {
        @Override
        public void onConnected(Iterator<InternetConnectionListener> listenersIterator) {
            Log.d(OllTvApplication.TAG, "onConnected() called with: listenersIterator = [" + listenersIterator + "]");
            if (BillingsUtils.checkIsPurchaseNotSent(OllTvApplication.getContext())) {
                notifyServerAboutPurchase();
            }
            listenersIterator.remove();
        }

        @Override
        public void onDisconnected() {

        }
    };

    public static void registerConnectivityListenerFotNotifiyingServerAboutPurchase() {
        Log.d(TAG, "registerConnectivityListenerFotNotifiyingServerAboutPurchase() called with: ");
        InternetConnectivityManager internetConnectivityManager = InternetConnectivityManager.getInstance();
        // Registers the manager with the context again before adding the listener, so this also
        // works when called from outside onCreate.
        internetConnectivityManager.register(context);
        internetConnectivityManager.addListener(sInternetConnectionListener);
    }

    public static void notifyServerAboutPurchase() {
        Log.d(TAG, "onConnected: start billing for server notify");
        // Opens BillingActivity from the current activity with JUST_NOTIFY_SERVER set to true; a
        // current activity must be set, because the launch runs through it.
        Intent intent = new Intent(getCurrentActivity(), BillingActivity.class);
        intent.putExtra("JUST_NOTIFY_SERVER", true);
        OllTvApplication.getCurrentActivity().startActivity(intent);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Goes further than onTrimMemory: instead of clearing image memory, response caching is
        // switched off.
        CacheController.getInstance().disableCaching();
    }


    /**
     * Instance field despite its s prefix, because it uses this application's handler. It never
     * removes itself, so on every reconnect it stops statistics on the main thread if
     * StatisticController reports playback.
     */
    private InternetConnectionListener sStatisticsRecoverListener = new InternetConnectionListener() {
        @Override
        public void onConnected(Iterator<InternetConnectionListener> listenersIterator) {
            Log.d(TAG, "onConnected() called with: listenersIterator = [" + listenersIterator + "]");
            OllTvApplication.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StatisticController statisticController = StatisticController.getInstance();
                    if (statisticController.isPlaying()) {
                        statisticController.onPlayerStop();
                    }
                }
            });
        }

        @Override
        public void onDisconnected() {

        }
    };

    private void runOnUiThread(Runnable runnable) {
        // Unlike Activity.runOnUiThread, this always posts, so the runnable runs later even when
        // called from the main thread. It is dropped if the handler is not set yet.
        if (mUiHandler != null) {
            mUiHandler.post(runnable);
        }
    }

    /**
     * Same null rule as runOnUiThread, with a delay in milliseconds.
     */
    private void runOnUiThreadDelayed(Runnable runnable, long delay) {
        if (mUiHandler != null) {
            mUiHandler.postDelayed(runnable, delay);
        }
    }

    /**
     * On a pushed subscription change it clears the cache first and then posts
     * SubscriptionStateChangeEvent on the main thread, so requests made by subscribers after the
     * event are not answered from the old cache.
     */
    private SubscriptionStateListener mSubscriptionStateListener = new SubscriptionStateListener() {
        @Override
        public void onSubscriptionStateChanged() {
            Log.i("APP", "SUBSCRIPTION STATE Changed!!!");
            OllTvApplication.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CacheController.getInstance().clearCache();
                    BusWrapper.INSTANCE.post(new SubscriptionStateChangeEvent());
                }
            });
        }
    };

    public void disconnectSubscriptionStateService() {
        // Removes the service added by connectSubscriptionStateService; called when an
        // authorization event reports the user as not authorized.
        realtime.removeRealtimeService(subscriptionStateRealtimeService);
    }

    /**
     * Bridges the socket's unbind push to the same popup that checkAuth uses.
     */
    private DeviceUnbindListener unbindListener = new DeviceUnbindListener() {
        @Override
        public void onDeviceUnbind() {
            showUnbindDevicePopup();
        }
    };

    public static Context getContext() {
        return context;
    }

    @Subscribe
    public void onCollectionUse(CollectionUseEvent event) {
        // The guard and the switch both compare fixed literals; a custom event named after the
        // collection, with the action as an attribute, is built only in the matching case.
        if (!"PROD".equals("PROD")) return;

        switch ("utk") {
            case "oll":
                String collectionName = event.getCollectionName();

                CustomEvent customEvent = new CustomEvent(collectionName);
                customEvent.putCustomAttribute(EVENT_ATTRIBUTE_ACTION, event.getAction());
                Answers.getInstance().logCustom(customEvent);
                break;
        }
    }

    @Subscribe
    public void onPurchase(SubscriptionPurchaseEvent event) {
        // The two literals are equal, so the production PurchaseEvent path runs.
        if ("PROD".equals("PROD")) {
            purchaseEventProd(event);
        } else {
            purchaseEventNotProd(event);
        }
    }

    /**
     * Puts the Android id and MAC into ApiParamsHolder, then clears the stored contract number and
     * the on-disk cache, so each process start begins without the previous session's contract and
     * cache.
     */
    private void initApiParams() {
        Authorizator authorizator = Authorizator.getInstance(getApplicationContext());
        String androidIdentifier = authorizator.getAndroidId();
        String macAddress = ApiParamsManager.getMacAddress();

        ApiParamsHolder.getHolder().setAndroidId(androidIdentifier);
        ApiParamsHolder.getHolder().setMac(macAddress);
        //clear previous session data
        authorizator.clearContractNumber(getSharedPreferences("UTK.TV.PREFS.FILE",
                Context.MODE_PRIVATE));
        //clear cache if any
        CacheRepository cacheRepository = new CacheRepository(getContext());
        cacheRepository.clearCache();

    }

    /**
     * Logs one custom event with an Action attribute: a popup buy records either the login
     * redirect or "Buy clicked:" plus the subscription name, or "unknown" when the name is
     * missing, and a browser buy records its success flag. If neither flag is set, nothing is
     * logged.
     */
    private void purchaseEventNotProd(SubscriptionPurchaseEvent event) {
        CustomEvent purchaseEvent = new CustomEvent("Purchase_PROD");
        if (event.isPopUpBuyButtonClicked()) {
            if (event.isRedirectToLogin()) {
                purchaseEvent.putCustomAttribute(EVENT_ATTRIBUTE_ACTION, "Unauth-redirect to login");
                Answers.getInstance().logCustom(purchaseEvent);
            } else {
                if (event.getSubscription() == null || event.getSubscription().getName() == null) {
                    purchaseEvent.putCustomAttribute(EVENT_ATTRIBUTE_ACTION, "Buy clicked: unknown");
                    Answers.getInstance().logCustom(purchaseEvent);
                } else {
                    purchaseEvent.putCustomAttribute(EVENT_ATTRIBUTE_ACTION, "Buy clicked: " + event.getSubscription().getName());
                    Answers.getInstance().logCustom(purchaseEvent);
                }
            }
        } else if (event.isBrowserBuyButtonClicked()) {
            purchaseEvent.putCustomAttribute(EVENT_ATTRIBUTE_ACTION, "Browser buy: " + event.isBrowserPurchaseSuccess());
            Answers.getInstance().logCustom(purchaseEvent);
        }
    }

    /**
     * Every popup path is logged as an unsuccessful purchase whose item name says what happened. A
     * browser buy takes its success from the event, and currency and price are added only on
     * success with a subscription and a nonzero price. For example, a successful 99 purchase logs
     * UAH, 99, success true and item "Browser buy: true".
     */
    private void purchaseEventProd(SubscriptionPurchaseEvent event) {
        PurchaseEvent purchaseEvent = new PurchaseEvent();
        purchaseEvent.putItemType("Purchase");
        if (event.isPopUpBuyButtonClicked()) {
            if (event.isRedirectToLogin()) {
                Answers.getInstance().logPurchase(purchaseEvent.putSuccess(false).putItemName("Unauth-redirect to login"));
            } else {
                if (event.getSubscription() == null || event.getSubscription().getName() == null) {
                    Answers.getInstance().logPurchase(purchaseEvent.putSuccess(false).putItemName("Buy clicked: unknown"));
                } else {
                    Answers.getInstance().logPurchase(purchaseEvent.putSuccess(false).putItemName("Buy clicked: " + event.getSubscription().getName()));
                }
            }
        } else if (event.isBrowserBuyButtonClicked()) {
            if (event.isBrowserPurchaseSuccess() && event.getSubscription() != null && event.getSubscription().getPrice() != 0) {
                purchaseEvent.putCurrency(Currency.getInstance(CURRENCY_SYMBOL_UAH));
                purchaseEvent.putItemPrice(BigDecimal.valueOf(event.getSubscription().getPrice()));
            }
            Answers.getInstance().logPurchase(purchaseEvent.putSuccess(event.isBrowserPurchaseSuccess()).putItemName("Browser buy: " + event.isBrowserPurchaseSuccess()));
        }
    }

    /**
     * Sends the error501 text by mail on a background thread; any exception is logged rather than
     * thrown, and the same text is returned.
     */
    class MailAsync extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            EmailSender androidEmail = new EmailSender("reporter@mail.example ", "");
            try {
                androidEmail.sendMail("Android error", getContext().getResources().getString(R.string.error501), "reporter@mail.example ", "errors@mail.example");
            } catch (Exception e) {
                Log.e(TAG,"onErrorInResponse: can't send email",e);
                e.printStackTrace();
            }
            return getContext().getResources().getString(R.string.error501);
        }
    }

    @Subscribe
    public void onErrorInResponse(ErrorInResponse error) {
        int stringId;
        // Codes 403, 404, 500 and 501 each map to their own message and every other code to
        // error_unknown; only 501 also starts the mail task.
        switch (error.getCode()) {
            case 403:
                stringId = R.string.error403;
                break;
            case 404:
                stringId = R.string.error404;
                break;
            case 500:
                stringId = R.string.error500;
                break;
            case 501:
                stringId = R.string.error501;
                new MailAsync().execute();
                break;
            default:
                stringId = R.string.error_unknown;
                break;
        }
        // Posted for every error code, not only specific ones.
        BusWrapper.INSTANCE.post(new DeviceDeleteEvent());
        // Re-applies the stored language before the toast, so the message resolves in the
        // configured locale.
        LanguageController.configureLanguage(getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE), getResources());
        Toast.makeText(getContext(), stringId, Toast.LENGTH_LONG).show();
        // The event name carries the raw code, for example "Error: 404".
        CustomEvent errorEvent = new CustomEvent("Error: " + String.valueOf(error.getCode()));
        Answers.getInstance().logCustom(errorEvent);
    }

    /**
     * Process-wide flags for the feedback form: hasFeedback comes from the auth status, trigger
     * marks that the form is due, and invokeForm shows it at most once and then resets the trigger
     * and any pending timer. Both delayedTrigger and invokeForm are gated by a fixed literal
     * comparison.
     */
    public enum Feedback {
        INSTANCE;
        Timer delayedFeedbackFormTimer;

        boolean hasFeedback = false;
        boolean isTriggered = false;

        public void setFeedback(boolean feedback) {
            hasFeedback = feedback;
        }

        public void trigger() {
            isTriggered = true;
        }

        public void delayedTrigger() {
            // Arms a timer only when no feedback exists yet and none is pending, so repeated calls
            // do not stack timers; the delay comes from an integer resource.
            if (!hasFeedback && delayedFeedbackFormTimer == null && "utk".equals("oll")) {
                //Start timer
                delayedFeedbackFormTimer = new Timer();
                delayedFeedbackFormTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The timer thread only sets the flag; the form is opened later, when
                        // invokeForm runs.
                        INSTANCE.trigger();
                    }
                }, context.getResources().getInteger(R.integer.feedback_triggering_ms_time_for_live));
            }
        }

        public void invokeForm() {
            if ("utk".equals("oll") && ApiParamsHolder.getHolder().getAuthorizationStatus()) {

                // hasFeedback is set before the launch so a second call cannot open the form
                // again; NEW_TASK is needed because the launch uses the application context.
                if (!hasFeedback && isTriggered) {
                    hasFeedback = true;
                    Intent feedbackIntent = new Intent(context, FeedbackActivity.class);
                    feedbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(feedbackIntent);
                }
                // The trigger is cleared even when the form was not shown, and any pending delayed
                // timer is cancelled.
                isTriggered = false;
                if (delayedFeedbackFormTimer == null) return;
                delayedFeedbackFormTimer.cancel();
                delayedFeedbackFormTimer = null;
            }
        }

    }

    @Subscribe
    public void onRequestFailed(RequestFailed requestFailed) {
        // When online, a failure is skipped if an explicit error dialog is already bound to the
        // current activity, which avoids stacking a second notice. Otherwise the user is notified
        // and a custom event is logged, named after the mapped error string, or "Error: -1" for
        // codes missing from errorsMap. When offline, only a toast is shown and nothing is logged.
        if (InternetConnectivityManager.getInstance().isNetworkAvailable()) {
            if (ExplicitErrorDialog.getExplicitErrorDialog() != null &&
                    ExplicitErrorDialog.getExplicitErrorDialog().getRawContext() == getCurrentActivity()) {
                return;
            }

            if (getCurrentActivity() != null) {
                ErrorNotificationUtils.notify(getCurrentActivity(), requestFailed);
            }

            String errString;
            CustomEvent notEnoughMemoryEvent;
            if (Error.errorsMap.containsKey(requestFailed.getRequestCode())) {
                errString = Error.errorsMap.get(requestFailed.getRequestCode());
                String.format(getString(R.string.socket_error_text_with_code), errString);
                notEnoughMemoryEvent = new CustomEvent("Error: " + errString);
            } else {
                notEnoughMemoryEvent = new CustomEvent("Error: " + -1);
            }
            Answers.getInstance().logCustom(notEnoughMemoryEvent);
        } else {
            Toast.makeText(getContext(), R.string.no_internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    public static Context getCurrentActivity() {
        // Logs an error but still returns null, so each caller has to handle a missing activity.
        if (mCurrentActivity == null) {
            Log.e(TAG, "getCurrentActivity() returned null. Missing a call of setCurrentActivity(Context) method.");
        }

        return mCurrentActivity;
    }

    public static void setCurrentActivity(Context context) {

        // Xiaomi devices need dark status bar text when a light status bar is used
        if(AppFactory.getFeatureManager().isLightStatusBarNeeded()) {
            if (Build.MANUFACTURER != null && Build.MANUFACTURER.equals("Xiaomi")) {
                StatusBarUtils.setMiuiStatusBarDarkMode((Activity) context, true);
            }
        }

        mCurrentActivity = context;
    }

    public static void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs right after super so classes in secondary dex files can be loaded
        // before onCreate uses them.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, so this cleanup does
        // not run when a real device kills the process.
        super.onTerminate();
        InternetConnectivityManager.getInstance().unregister();
        BusWrapper.INSTANCE.unregister(this);
        realtime.disconnect();
    }

    public boolean isOnStartAppAuthSent() {
        return onStartAppAuthSent;
    }

    public void checkAuth() {
        // Runs only when a stored user id exists and is not "0". On a response with a body it
        // saves the status, feedback flag and trial, and decides the banner: with a current
        // activity and search hidden it follows the feature flag and trial, and the banner is
        // always forced off when the trial is 0 or less. For example, a 600 s trial while search
        // is showing leaves the banner unchanged.
        final SharedPreferences sharedPreferences =
                getContext().getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString("ProfileSettings.UserId", "");
        if (!TextUtils.isEmpty(userId) && !userId.equals("0")) {
            ServiceGenerator.createService(UserService.class).checkAuthentication(Build.VERSION.SDK_INT)
                    .enqueue(new Callback<AuthStatus>() {
                        @Override
                        public void onResponse(Call<AuthStatus> call, Response<AuthStatus> response) {
                            if (response.body() != null) {
                                AuthStatus status = response.body();
                                Feedback.INSTANCE.setFeedback(status.hasFeedback());
                                Authorizator.getInstance(getContext()).saveAuthStatus(status, sharedPreferences);
                                BannerManager.Companion.saveTrialDuration(status.getTrialDuration());
                                if (getCurrentActivity() != null && !isSearchShowing) {
                                    if (AppFactory.getFeatureManager().trialBannerEnabled()
                                            && BannerManager.Companion.getTrialDurationInSeconds() > 0L) {
                                        BannerManager.Companion.setBannerEnabled(true);
                                    } else {
                                        BannerManager.Companion.setBannerEnabled(false);
                                    }
                                }
                                if (BannerManager.Companion.getTrialDurationInSeconds() <= 0L) {
                                    BannerManager.Companion.setBannerEnabled(false);
                                }
                                // Once the unbind popup has been handled, this flag suppresses it
                                // until onUserAuthorized clears it again.
                                if (sharedPreferences.getBoolean("prefs.unbind.push.not.show", false)) {
                                    return;
                                }
                                // device was unbound on the server side
                                if ("0".equals(status.getUserId()) && getCurrentActivity() != null) {
                                    ((Activity) getCurrentActivity()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!BannerManager.Companion.isFirstLaunch()) {
                                                showUnbindDevicePopup();
                                            }
                                            // The flag is written even on first launch, when the
                                            // popup itself is skipped.
                                            sharedPreferences.edit().putBoolean("prefs.unbind.push.not.show", true).commit();
                                        }
                                    });
                                }
                            } else {
                                // A missing body or a failed request both reset the trial to 0 and
                                // hide the banner.
                                BannerManager.Companion.saveTrialDuration(0L);
                                BannerManager.Companion.setBannerEnabled(false);
                            }
                        }

                        @Override
                        public void onFailure(Call<AuthStatus> call, Throwable t) {
                            BannerManager.Companion.saveTrialDuration(0L);
                            BannerManager.Companion.setBannerEnabled(false);
                            Log.e(TAG, "Unable to get authorization status");
                        }
                    });
        }
    }

    /**
     * Routes an opened push by the "type" field of its additional data to a tablet or phone
     * activity. Card types pass the "id" value as an extra, and the video card uses the key "ID"
     * instead. Unknown types create no intent, while a missing type or id raises a JSONException
     * that is caught and logged.
     */
    private class AppNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        private final String TAG = AppNotificationOpenedHandler.class.getSimpleName();

        public static final String MAIN_SCREEN = "main_screen";
        public static final String CHANNEL_CARD = "channel_card";
        public static final String RADIO_CARD = "radio_card";
        public static final String VIDEO_CARD = "vod_card";
        public static final String FOOTBALL_CARD = "football_card";
        public static final String FOOTBALL_SCREEN = "football_screen";

        /**
         * Callback to implement in your app to handle when a notification is opened from the Android status bar or
         * a new one comes in while the app is running.
         *
         * @param result The opened notification data.
         */
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            Log.d(TAG, "notificationOpened() called with: osNotificationOpenResult = [" + result.toJSONObject() + "]");
            // Notifications without a payload are ignored.
            if(result.notification.payload == null) return;
            JSONObject data = result.notification.payload.additionalData;
            if (data != null) {
                try {
                    if (data.has("actionSelected"))
                        Log.d(TAG, "OneSignal notification button with id " + data.getString("actionSelected") + " pressed");

                    Log.d(TAG, "Full additionalData:\n" + data.toString());
                    String type = data.getString("type");
                    Intent intent = null;
                    // Only the isTablet resource decides the layout here, unlike onCreate, which
                    // also asks DeviceDetector.
                    boolean isTablet = getResources().getBoolean(R.bool.isTablet);

                    switch (type) {
                        case MAIN_SCREEN:
                            intent = new Intent(getContext(), isTablet ? MainActivity.class : TVActivityPhone.class);
                            break;

                        case CHANNEL_CARD:
                            intent = new Intent(getContext(), isTablet ? TvChannelsActivity.class : TVActivityPhone.class);
                            intent.putExtra("oll.constants.item_id", data.getString("id"));
                            break;

                        case RADIO_CARD:
                            intent = new Intent(getContext(), isTablet ? RadioActivity.class : RadioActivityPhone.class);
                            intent.putExtra("oll.constants.item_id", data.getString("id"));
                            break;

                        case VIDEO_CARD:
                            // On phones, the video card activity class comes from the feature
                            // manager rather than being fixed here.
                            intent = new Intent(getContext(), isTablet ? VideoLibraryCardActivity.class : AppFactory.getFeatureManager().getVideoCardClass());
                            intent.putExtra("ID", data.getString("id"));
                            break;
                        case FOOTBALL_CARD:
                            intent = new Intent(getContext(), isTablet
                                    ? MatchCardActivity.class
                                    : NewFootballActivityPhone.class);
                            intent.putExtra("oll.constants.item_id", data.getString("id"));
                            break;

                        case FOOTBALL_SCREEN:
                            intent = new Intent(getContext(),
                                    isTablet ? NewFootballActivity.class :
                                            NewFootballActivityPhone.class);
                            break;

                    }

                    if (intent != null) {
                        // Launched from the application context, which requires NEW_TASK;
                        // REORDER_TO_FRONT brings an existing instance forward instead of stacking
                        // a copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        getContext().startActivity(intent);
                    }
                } catch (Throwable t) {
                    Log.e(TAG, "notificationOpened: ", t);
                }
            }
        }
    }
}
