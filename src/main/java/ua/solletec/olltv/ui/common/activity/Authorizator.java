/*
 * Manages authorization state for the app: it runs the server auth check, writes the result to
 * SharedPreferences and mirrors it into ApiParamsHolder. checkAndSaveAuthentication drives the
 * flow. For a non-null response it resets radio state, stores the trial duration and the auth
 * status, and then, if the user is authorized, stores a contract number before reporting success.
 * That number is the account, or the profile phone fetched by loadPhoneAsContractNumber. A null
 * body, an unauthorized status, a failed profile fetch or a network error each report failure
 * through IAuthorizationCallback. A single instance holds the context used for the device id, the
 * cache clearing and the radio broadcasts.
 */
package ua.solletec.olltv.ui.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ProfileService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.UserService;
import ua.solletec.olltv.datalayer.cache.CacheRepository;
import ua.solletec.olltv.entities.AuthStatus;
import ua.solletec.olltv.entities.LoginEntity;
import ua.solletec.olltv.entities.settings.ProfileEntity;
import ua.solletec.olltv.event.UserAuthorizedEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.Constants;
import ua.solletec.olltv.ui.tablet.activity.RadioActivity;
import ua.solletec.olltv.ui.tablet.fragments.radio.RadioFragment;
import ua.solletec.olltv.utils.BannerManager;

public class Authorizator {

    private static final String TAG = "Authorizator";

    /**
     * Preference keys shared by the save methods. CONTRACT_MANAGER is the key under which the
     * contract number is stored.
     */
    public static final String USER_ID = "ProfileSettings.UserId";
    public static final String ACCOUNT = "ProfileSettings.Account";
    public static final String IS_AUTHORIZED = "ProfileSettings.isAuthorized";
    public static final String CONTRACT_MANAGER = "ProfileSettings.ContractNumber";
    public static final String ANDROID_ID = "ProfileSettings.AndroidId";
    public static final String MAC = "ProfileSettings.Mac";
    public static final String PROVIDER = "ProfileSettings.Provider";
    public static final String PROVIDER_PHONE = "ProfileSettings.ProviderPhone";

    /**
     * Lazily created singleton; the context passed on the first getInstance call is kept, and
     * contexts passed later are ignored.
     */
    private static Authorizator mAuthorizator;
    private Context mContext;

    public static Authorizator getInstance(Context context) {
        if (mAuthorizator == null) {
            mAuthorizator = new Authorizator(context);
        }
        return mAuthorizator;
    }

    private Authorizator(Context context) {
        mContext = context;
    }

    private Authorizator() {
    }

    /**
     * Writes the user, account, provider and auth fields, along with the device id, and mirrors
     * most of them into ApiParamsHolder. commit writes synchronously, so the values are on disk
     * before UserAuthorizedEvent is posted.
     */
    public void saveAuthStatus(final AuthStatus pAuthStatus, SharedPreferences sharedPreferences) {
        OllTvApplication.Feedback.INSTANCE.setFeedback(pAuthStatus.hasFeedback());
        String phoneId = getAndroidId();

        Editor editor = sharedPreferences.edit();
        editor.putString(USER_ID, pAuthStatus.getUserId());
        editor.putString(ACCOUNT, pAuthStatus.getAccount());
        editor.putString(PROVIDER, pAuthStatus.getProvider());
        editor.putString(PROVIDER_PHONE, pAuthStatus.getProviderPhone());
        editor.putBoolean(IS_AUTHORIZED, pAuthStatus.isAuthorized());
        editor.putString(ANDROID_ID, phoneId);

        ApiParamsHolder apiParamsHolder = ApiParamsHolder.getHolder();
        apiParamsHolder.setProvider(pAuthStatus.getProvider());
        apiParamsHolder.setProviderPhone(pAuthStatus.getProviderPhone());
        apiParamsHolder.setAuthorizationStatus(pAuthStatus.isAuthorized());
        apiParamsHolder.setAndroidId(phoneId);

        editor.commit();

        BusWrapper.INSTANCE.post(new UserAuthorizedEvent(pAuthStatus.getPusherData()));
    }

    /**
     * Takes no values from the LoginEntity: it just marks the user authorized and stores the
     * device id, writing asynchronously with apply.
     */
    public void saveAuthStatus(LoginEntity pAuthStatus, SharedPreferences sharedPreferences) {

        String phoneId = getAndroidId();

        Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_AUTHORIZED, true);
        editor.putString(ANDROID_ID, phoneId);

        ApiParamsHolder apiParamsHolder = ApiParamsHolder.getHolder();
        apiParamsHolder.setAuthorizationStatus(true);
        apiParamsHolder.setAndroidId(phoneId);

        editor.apply();

    }

    /**
     * Stores the negation of the status flag. For example, a status with isAuthorized true is
     * saved as not authorized, both in preferences and in ApiParamsHolder. USER_ID is left
     * untouched, and the cache is cleared only when a context is held.
     */
    public void saveAuthStatusLogout(AuthStatus pAuthStatus, SharedPreferences sharedPreferences) {
        OllTvApplication.Feedback.INSTANCE.setFeedback(false);
        String phoneId = getAndroidId();

        Editor editor = sharedPreferences.edit();
        editor.putString(ACCOUNT, pAuthStatus.getAccount());
        editor.putString(PROVIDER, pAuthStatus.getProvider());
        editor.putString(PROVIDER_PHONE, pAuthStatus.getProviderPhone());
        editor.putBoolean(IS_AUTHORIZED, !pAuthStatus.isAuthorized());
        editor.putString(ANDROID_ID, phoneId);

        ApiParamsHolder apiParamsHolder = ApiParamsHolder.getHolder();
        apiParamsHolder.setProvider(pAuthStatus.getProvider());
        apiParamsHolder.setProviderPhone(pAuthStatus.getProviderPhone());
        apiParamsHolder.setAuthorizationStatus(!pAuthStatus.isAuthorized());
        apiParamsHolder.setAndroidId(phoneId);

        editor.apply();

        if (mContext != null) {
            new CacheRepository(mContext).clearCache();
        }
    }

    /**
     * Builds a name-based UUID from the ANDROID_ID bytes, so the same device id always gives the
     * same string. Only if the charset is rejected does it fall back to a random UUID, which
     * changes on every call.
     */
    public String getAndroidId() {
        String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID deviceUuid;
        try {
            deviceUuid = UUID.nameUUIDFromBytes(android_id.getBytes("utf8"));
        } catch (UnsupportedEncodingException e) {
            Log.d(TAG, "Can't get real id", e);
            deviceUuid = UUID.randomUUID();
        }
        return deviceUuid.toString();
    }

    /**
     * Committed synchronously before ApiParamsHolder is updated, so later requests and a restarted
     * app see the same number.
     */
    public void saveContractNumber(final SharedPreferences sharedPreferences, final String number) {
        Editor editor = sharedPreferences.edit();
        editor.putString(CONTRACT_MANAGER, number);
        editor.commit();
        ApiParamsHolder.getHolder().setContractNumber(number);

    }

    /**
     * Uses the empty string as the cleared value, through the same save path.
     */
    public void clearContractNumber(SharedPreferences sharedPreferences) {
        saveContractNumber(sharedPreferences, "");
    }


    /**
     * Success is reported only after a non-null profile body has had its phone saved as the
     * contract number. An empty body or a transport error reports failure. Every callback call is
     * guarded against a null callback.
     */
    public void loadPhoneAsContractNumber(final SharedPreferences sharedPreferences, final AuthStatus authStatus, final IAuthorizationCallback authorizationCallback) {
        ProfileService pathRequestsService = ServiceGenerator.createService(ProfileService.class);
        Call<ProfileEntity> call = pathRequestsService.getProfile();
        call.enqueue(new Callback<ProfileEntity>() {
            @Override
            public void onResponse(Call<ProfileEntity> call, Response<ProfileEntity> response) {
                ProfileEntity profile = response.body();
                if (profile != null) {
                    saveContractNumber(sharedPreferences, profile.getPhone());
                    if (authorizationCallback != null) {
                        authorizationCallback.onAuthorizationSuccess(authStatus);
                    }
                } else if (authorizationCallback != null) {
                    authorizationCallback.onAuthorizationFailure();
                }
            }

            @Override
            public void onFailure(Call<ProfileEntity> call, Throwable t) {
                Log.e(TAG, "failure: loadPhoneAsContractNumber",t);
                if (authorizationCallback != null) {
                    authorizationCallback.onAuthorizationFailure();
                }
            }
        });
    }

    /**
     * The callback parameter has the same name as the interface type; inside this method the name
     * refers to the parameter.
     */
    public void checkAndSaveAuthentication(final SharedPreferences sharedPreferences, final IAuthorizationCallback IAuthorizationCallback) {
        UserService userService = ServiceGenerator.createService(UserService.class);
        // The device's SDK level is sent with the auth check.
        Call<AuthStatus> authStatusCall = userService.checkAuthentication(Build.VERSION.SDK_INT);
        authStatusCall.enqueue(new Callback<AuthStatus>() {
            @Override
            public void onResponse(Call<AuthStatus> call, Response<AuthStatus> response) {
                final AuthStatus authStatus = response.body();
                if (authStatus != null) {
                    // When a context is held, any non-null response resets the stored radio
                    // position and id to 0 and broadcasts a pause and a stopped radio state.
                    if (mContext != null) {
                        Editor editor = mContext.getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE).edit();
                        editor.putInt(RadioFragment.CURRENT_RADIO_POSITION, 0);
                        editor.putInt(RadioActivity.CURRENT_RADIO_ID, 0);
                        editor.apply();
                        mContext.sendBroadcast(new Intent("Oll.Radio.Remote.Views.Broadcast.Pauseutk"));
                        Intent broadcastIntent = new Intent("radio.state.changed.broadcastutk");
                        broadcastIntent.putExtra("param.radio.state", false);
                        mContext.sendBroadcast(broadcastIntent);
                    }

                    // The trial duration and the full status are saved before the authorized
                    // check, so an unauthorized response is persisted too.
                    BannerManager.Companion.saveTrialDuration(authStatus.getTrialDuration());
                    saveAuthStatus(authStatus, sharedPreferences);
                    if (authStatus.isAuthorized()) {
                        // The account number is used directly as the contract number; any other
                        // profile id type needs the profile request first, and success is delayed
                        // until it returns.
                        if (AppFactory.getFeatureManager().getProfileIdType().equals(Constants.ProfileIdType.ACCOUNT_NUMBER)) {
                            saveContractNumber(sharedPreferences, authStatus.getAccount());
                            if (IAuthorizationCallback != null) {
                                IAuthorizationCallback.onAuthorizationSuccess(authStatus);
                            }
                        } else {
                            loadPhoneAsContractNumber(sharedPreferences, authStatus, IAuthorizationCallback);
                        }

                    } else {
                        if (IAuthorizationCallback != null) {
                            IAuthorizationCallback.onAuthorizationFailure();
                        }
                    }
                } else {
                    // With no body the trial duration is reset to 0, so the activity's failure
                    // handler sees no remaining trial.
                    BannerManager.Companion.saveTrialDuration(0);
                    if (IAuthorizationCallback != null) {
                        IAuthorizationCallback.onAuthorizationFailure();
                    }
                }
            }

            @Override
            public void onFailure(Call<AuthStatus> call, Throwable t) {
                // A transport failure resets the trial exactly as an empty body does.
                BannerManager.Companion.saveTrialDuration(0);
                Log.e(TAG, "Unable to get authorization status");
                if (IAuthorizationCallback != null) {
                    IAuthorizationCallback.onAuthorizationFailure();
                }
            }
        });
    }

    /**
     * Each auth check ends in at most one of these two calls, made from the Retrofit callback.
     */
    public interface IAuthorizationCallback {

        void onAuthorizationSuccess(AuthStatus authStatus);

        void onAuthorizationFailure();
    }
}
