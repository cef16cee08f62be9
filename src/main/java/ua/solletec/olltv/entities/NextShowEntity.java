/*
 * Describes an upcoming programme whose start and stop come as text in "yyyy-MM-dd kk:mm:ss" form
 * and are turned into Dates shifted by DateUtils.getGsmOfset. Stop may be absent, in which case
 * getStopDate returns null and isOnline reports not live. It never has DVR, a description or a now
 * value. Parcel support writes the MediaEntity fields through the parent's writeToParcel and then
 * its own five fields, and the Parcel constructor must read both groups in that same order.
 */
package ua.solletec.olltv.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ua.solletec.olltv.utils.DateUtils;
import ua.solletec.olltv.utils.StringUtils;

public class NextShowEntity extends MediaEntityWithDate implements Serializable {

    @SerializedName("item_id")
    int mItemId;
    @SerializedName("name")
    String mName;
    @SerializedName("start")
    String mStartTime;
    @SerializedName("stop")
    String mStopTime;


    /**
     * Pattern uses kk, hours 1 to 24, so midnight is written as 24. Being a field initializer it
     * also runs for the Parcel constructor, which therefore has a formatter too.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");


    public NextShowEntity() {
        super();
    }

    public int getItemId() {
        return mItemId;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getDescription() {
        return null;
    }

    /**
     * Parses the start text and adds the offset to its epoch milliseconds before building the
     * Date; a text that does not match the pattern raises ParseException.
     */
    @Override
    public Date getStartDate() throws ParseException {
        int offset = DateUtils.getGsmOfset();
        long ms = sdf.parse(mStartTime).getTime() + offset;
        return new Date(ms);
    }

    /**
     * A null or empty stop text returns null instead of parsing, which isOnline treats as no
     * window.
     */
    @Override
    public Date getStopDate() throws ParseException {
        if (!StringUtils.nullOrEmpty(mStopTime)) {
            int offset = DateUtils.getGsmOfset();
            long ms = sdf.parse(mStopTime).getTime() + offset;
            return new Date(ms);
        }
        return null;
    }

    @Override
    public boolean isDvr() {
        return false;
    }

    @Override
    public Integer getNow() {
        return null;
    }

    public String getStartTime() {
        return mStartTime;
    }

    @Override
    public String toString() {
        return "NextShowEntity{" +
                "mItemId=" + mItemId +
                ", mName='" + mName + '\'' +
                ", mStartTime='" + mStartTime + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parent's fields go first, then item id, name, start, stop and catalogue id; the Parcel
     * constructor reads them back in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mItemId);
        dest.writeString(this.mName);
        dest.writeString(this.mStartTime);
        dest.writeString(this.mStopTime);
        dest.writeInt(this.programCatalogId);
    }

    /**
     * Runs the no-arg parent constructors implicitly, so the default "0" favourite value is set
     * first and then replaced by the parcelled one.
     */
    protected NextShowEntity(Parcel in) {
        // MediaEntityWithDate has no Parcel constructor, so the base fields are read here
        this.mId = in.readString();
        this.mTitle = in.readString();
        this.imagePath = in.readString();
        this.mIsFavourite = in.readString();
        this.isUnderParentalProtect = in.readInt();
        this.mCategoryName = in.readString();
        this.mMediaUrl = in.readString();
        this.isFree = in.readInt();
        this.isPurchased = in.readInt();
        this.mSubtitles = in.readParcelable(SubtitleEntity.class.getClassLoader());
        this.mError = in.readString();
        this.mSubscription = in.readParcelable(SubscriptionEntity.class.getClassLoader());
        this.mTypeId = in.readString();
        this.mArtist = in.readString();
        this.mStat = in.readParcelable(StatisticsEntity.class.getClassLoader());
        this.mSeekTime = in.readString();
        this.isPremium = in.readInt();
        this.isIvi = in.readInt();
        this.subscriptionAvailableTo = in.readLong();
        this.mChannelName = in.readString();
        this.iviId = in.readString();
        this.mAudioTracks = in.createStringArrayList();
        this.isAmedia = in.readInt();
        this.additionalCover = in.readString();
        // The subclass fields follow the base block in the same order writeToParcel wrote them.
        this.mItemId = in.readInt();
        this.mName = in.readString();
        this.mStartTime = in.readString();
        this.mStopTime = in.readString();
        this.programCatalogId = in.readInt();
    }

    /**
     * Lets Android rebuild a NextShowEntity, rather than a plain MediaEntity, from a Parcel.
     */
    public static final Creator<NextShowEntity> CREATOR = new Creator<NextShowEntity>() {
        @Override
        public NextShowEntity createFromParcel(Parcel source) {
            return new NextShowEntity(source);
        }

        @Override
        public NextShowEntity[] newArray(int size) {
            return new NextShowEntity[size];
        }
    };
}
