package ua.solletec.olltv.entities.settings;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A subscription of the account as the profile lists it (not entities.SubscriptionEntity).
 */
public class SubscriptionEntity {

    @SerializedName("name")
    private String mName;

    // "1" for a bundle
    @SerializedName("is_bundle")
    private String mIsBundle;

    // one-click state of the tariff, e.g. "1" subscribed
    @SerializedName("sub_state")
    private String mSubState;

    // "yyyy-MM-dd HH:mm:ss"
    @SerializedName("extend_expiration_date")
    private String mExtendExpirationDate;

    public String getName() {
        return mName;
    }

    public String getIsBundle() {
        return mIsBundle;
    }

    public String getSubState() {
        return mSubState;
    }

    /**
     * The expiration date as dd.MM.yyyy. A missing or malformed date throws ParseException.
     */
    public String getFormattedExtendExpirationDate() throws ParseException {
        if (mExtendExpirationDate == null) {
            throw new ParseException("no date", 0);
        }
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat out = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        return out.format(in.parse(mExtendExpirationDate));
    }
}
