/*
 * Holds the authorization state that Gson fills from a JSON response. Each field is bound to its
 * JSON key by @SerializedName and read back through getters, some of which turn raw values into
 * booleans or text.
 */
package ua.solletec.olltv.entities;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class AuthStatus {
    @SerializedName("account")
    String mAccount;
    @SerializedName("device_state")
    DeviceState deviceState;
    @SerializedName("userId")
    String mUserId;
    @SerializedName("status")
    String mStatus;
    @SerializedName("provider")
    String mProvider;
    @SerializedName("provider_phone")
    String mProviderPhone;
    @SerializedName("timestamp")
    long mServerTimestamp;
    @SerializedName("promo")
    String mPromo;
    @SerializedName("trial_duration")
    long trialDuration;
    @SerializedName("pusher_data")
    JsonObject pusherData;

    public String getAccount() {
        return mAccount;
    }

    /**
     * Only an empty-string account counts as unauthorized, so a null account, such as one missing
     * from the JSON, yields true. Each call also logs the account at info level.
     */
    public boolean isAuthorized() {
        Log.i(AuthStatus.class.getCanonicalName(), "Account - " + mAccount);
        return !"".equals(mAccount);
    }

    public String getUserId() {
        return mUserId;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getProvider() {
        return mProvider;
    }

    public String getProviderPhone() {
        return mProviderPhone;
    }

    public long getServerTimestamp() {
        return mServerTimestamp;
    }

    /**
     * True only for the exact text "1"; null, "0" or any other value gives false.
     */
    public boolean isPromo() {
        return mPromo != null && String.valueOf(mPromo).equals("1");
    }

    public long getTrialDuration() {
        return trialDuration;
    }

    /**
     * True when a device state was sent and its type is neither null nor empty.
     */
    public boolean hasFeedback() {
        return deviceState != null
                && !TextUtils.isEmpty(deviceState.getType());
    }

    /**
     * Turns the nested JSON object back into JSON text, or returns null when the key was absent.
     */
    public String getPusherData() {
        return pusherData == null ? null : pusherData.toString();
    }
}
