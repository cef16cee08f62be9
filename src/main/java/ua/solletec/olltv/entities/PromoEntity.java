/*
 * Carries a reply's status and message text as Gson reads them. Neither value is checked or
 * interpreted here.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

public class PromoEntity {

    @SerializedName("status")
    private String mStatus;

    @SerializedName("message")
    private String mMessage;

    public String getStatus() {
        return mStatus;
    }

    public String getMessage() {
        return mMessage;
    }
}
