/*
 * Wraps a reply's status and error text. isOk accepts "ok" in any letter case and is false when
 * status is missing.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

public class StatusEntity {

    @SerializedName("status")
    private String mStatus;

    @SerializedName("error")
    private String mError;

    public boolean isOk() {
        return "ok".equalsIgnoreCase(mStatus);
    }

    public String getError() {
        return mError;
    }
}
