/*
 * Gson fills the two fields from the "error" and "message" keys of the JSON reply, and the getters
 * return them unchanged.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the service-info call (UserService.serficeInfo).
 */
public class ServiceInfoEntity {

    @SerializedName("error")
    private String mError;

    @SerializedName("message")
    private String mMessage;

    public String getError() {
        return mError;
    }

    public String getMessage() {
        return mMessage;
    }
}
