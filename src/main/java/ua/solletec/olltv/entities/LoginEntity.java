package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of login, registration and password-restore calls. A non-empty user id means the login
 * succeeded; error_code is "ERROR_NONE" when nothing went wrong.
 */
public class LoginEntity {

    @SerializedName("status")
    private String mStatus;

    @SerializedName("error_code")
    private String mErrorCode;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("user_id")
    private String mUserId;

    @SerializedName("samsung_promo")
    private boolean mSamsungPromo;

    public String getStatus() {
        return mStatus;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getUserId() {
        return mUserId;
    }

    public boolean isSamsungPromo() {
        return mSamsungPromo;
    }
}
