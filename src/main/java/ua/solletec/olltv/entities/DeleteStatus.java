/*
 * Gson model with one field, the raw status string of a reply, returned unparsed.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

public class DeleteStatus {

    @SerializedName("status")
    private String mStatus;

    public String getStatus() {
        return mStatus;
    }
}
