/*
 * Holds the statistics endpoint settings that Gson reads from JSON, and passes them between
 * Android components as a Parcelable. Writing and reading the Parcel handle the four fields in one
 * fixed order.
 */
package ua.solletec.olltv.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Where and how often the player reports viewing statistics for an item.
 */
public class StatisticsEntity implements Parcelable, Serializable {

    @SerializedName("host")
    String mHost;
    @SerializedName("uniqid")
    String mUniqid;
    @SerializedName("port")
    int mPort;
    /**
     * Seconds between two reports.
     */
    @SerializedName("interval")
    int mInterval;

    /**
     * No-argument constructor, used when Gson or other code creates the entity without a Parcel.
     */
    public StatisticsEntity() {
    }

    public String getHost() {
        return mHost;
    }

    public String getUniqid() {
        return mUniqid;
    }

    public int getPort() {
        return mPort;
    }

    public int getInterval() {
        return mInterval;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mHost);
        dest.writeString(mUniqid);
        dest.writeInt(mPort);
        dest.writeInt(mInterval);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. It is reached through CREATOR when a Parcel
     * is unpacked.
     */
    protected StatisticsEntity(Parcel in) {
        mHost = in.readString();
        mUniqid = in.readString();
        mPort = in.readInt();
        mInterval = in.readInt();
    }

    public static final Creator<StatisticsEntity> CREATOR = new Creator<StatisticsEntity>() {
        @Override
        public StatisticsEntity createFromParcel(Parcel in) {
            return new StatisticsEntity(in);
        }

        @Override
        public StatisticsEntity[] newArray(int size) {
            return new StatisticsEntity[size];
        }
    };
}
