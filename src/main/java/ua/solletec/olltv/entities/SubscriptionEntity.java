/*
 * Describes a purchasable subscription read from JSON and moved between screens as a Parcelable or
 * Serializable. copy gives a separate entity whose id and price can be changed without touching
 * the original. Parcel writing and reading follow one fixed field order.
 */
package ua.solletec.olltv.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The subscription (tariff package) that opens an item, as the server names it in "subs".
 */
public class SubscriptionEntity implements Parcelable, Serializable {

    /**
     * The value isTVOD compares with. The comparison is case-sensitive and is false for a null
     * type.
     */
    public static final String TYPE_TVOD = "tvod";

    @SerializedName("id")
    int mId;
    @SerializedName("subsId")
    String mSubsID;
    @SerializedName("name")
    String mName;
    @SerializedName("price")
    int mPrice;
    /**
     * Seconds the subscription lasts.
     */
    @SerializedName("duration")
    long mDuration;
    @SerializedName("type")
    String mType;
    /**
     * Boxed so that a missing discount price stays null instead of becoming 0.
     */
    @SerializedName("priceWithoutDiscount")
    Float mPriceWithoutDiscount;

    public SubscriptionEntity() {
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getSubsID() {
        return mSubsID;
    }

    public String getName() {
        return mName;
    }

    public int getPrice() {
        return mPrice;
    }

    public void setPrice(int price) {
        mPrice = price;
    }

    public long getDuration() {
        return mDuration;
    }

    public String getType() {
        return mType;
    }

    public Float getPriceWithoutDiscount() {
        return mPriceWithoutDiscount;
    }

    public boolean isTVOD() {
        return TYPE_TVOD.equals(mType);
    }

    /**
     * A separate entity with the same values, to change for one purchase.
     */
    public SubscriptionEntity copy() {
        // Each field is set one by one. A new field must be added here, in writeToParcel and in
        // the Parcel constructor, or copies and parcels will lose it.
        SubscriptionEntity copy = new SubscriptionEntity();
        copy.mId = mId;
        copy.mSubsID = mSubsID;
        copy.mName = mName;
        copy.mPrice = mPrice;
        copy.mDuration = mDuration;
        copy.mType = mType;
        copy.mPriceWithoutDiscount = mPriceWithoutDiscount;
        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mSubsID);
        dest.writeString(mName);
        dest.writeInt(mPrice);
        dest.writeLong(mDuration);
        dest.writeString(mType);
        // writeValue records the type with the value, so a null price survives the Parcel.
        // readValue in the constructor mirrors this.
        dest.writeValue(mPriceWithoutDiscount);
    }

    protected SubscriptionEntity(Parcel in) {
        mId = in.readInt();
        mSubsID = in.readString();
        mName = in.readString();
        mPrice = in.readInt();
        mDuration = in.readLong();
        mType = in.readString();
        // The cast relies on writeToParcel having stored a Float or null at this position.
        mPriceWithoutDiscount = (Float) in.readValue(Float.class.getClassLoader());
    }

    public static final Creator<SubscriptionEntity> CREATOR = new Creator<SubscriptionEntity>() {
        @Override
        public SubscriptionEntity createFromParcel(Parcel in) {
            return new SubscriptionEntity(in);
        }

        @Override
        public SubscriptionEntity[] newArray(int size) {
            return new SubscriptionEntity[size];
        }
    };
}
