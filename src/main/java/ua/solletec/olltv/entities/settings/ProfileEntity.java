/*
 * Gson fills the account's phone, email and subscriptions from the profile answer, and each getter
 * returns its field as read, so an absent key gives null.
 */
package ua.solletec.olltv.entities.settings;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ProfileEntity {

    @SerializedName("phone")
    private String mPhone;

    @SerializedName("email")
    private String mEmail;

    // keyed by tariff key
    @SerializedName("subscriptions")
    private Map<String, SubscriptionEntity> mSubscriptionEntities;

    public String getPhone() {
        return mPhone;
    }

    public String getEmail() {
        return mEmail;
    }

    /**
     * Returns the parsed map itself, so callers see and change the same instance.
     */
    public Map<String, SubscriptionEntity> getSubscriptionEntities() {
        return mSubscriptionEntities;
    }
}
