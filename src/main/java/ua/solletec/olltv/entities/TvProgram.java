/*
 * Models a playable programme that Gson parses, with setters so that other code can build one from
 * channels or schedule rows. Start and stop stay as server text; getStartDate and getStopDate
 * parse them on each call with one cached formatter and add DateUtils.getGsmOfset to the parsed
 * milliseconds. The flags are kept as the integers 0 or 1, as the JSON sends them. Parcel writing
 * and reading handle the inherited fields first, then this class's own fields, in one shared
 * order.
 */
package ua.solletec.olltv.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ua.solletec.olltv.utils.DateUtils;

/**
 * A programme that the player can start: a live broadcast of a channel, a recording (DVR) or a
 * programme of the provider's own channel. Dates come as server text and are shifted like
 * ProgramEntity's.
 */
public class TvProgram extends MediaEntityWithDate implements Parcelable {

    @SerializedName("name")
    String mName;
    @SerializedName("description")
    String mDescription;
    @SerializedName("start")
    String mStart;
    @SerializedName("stop")
    String mStop;
    /**
     * Only the value 1 makes isDvr true; 0 or any other number means no recording.
     */
    @SerializedName("dvr")
    int mDvr;
    @SerializedName("channel_id")
    String mChannelId;
    @SerializedName("id_item")
    String mIdItem;
    /**
     * As with mDvr, only 1 counts as true. The setters store 1 or 0.
     */
    @SerializedName("is_live")
    int mLive;
    @SerializedName("is_own")
    int mOwn;
    /**
     * Boxed so that a missing "now" stays null. writeValue and readValue keep that null across the
     * Parcel.
     */
    @SerializedName("now")
    Integer mNow;

    /**
     * Transient so that Gson and Java serialization skip it. It is created on the first parse and
     * then reused.
     */
    private transient SimpleDateFormat sdf;

    public TvProgram() {
        super();
    }

    @Override
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    @Override
    public Date getStartDate() throws ParseException {
        return parse(mStart);
    }

    @Override
    public Date getStopDate() throws ParseException {
        return parse(mStop);
    }

    /**
     * Sets both times together. The date getters parse these strings anew on each call, so a
     * change here shows up at once.
     */
    public void setStartAndStop(String start, String stop) {
        mStart = start;
        mStop = stop;
    }

    public String getStart() {
        return mStart;
    }

    public String getStop() {
        return mStop;
    }

    @Override
    public boolean isDvr() {
        return mDvr == 1;
    }

    public void setDvr(boolean dvr) {
        mDvr = dvr ? 1 : 0;
    }

    @Override
    public Integer getNow() {
        return mNow;
    }

    public void setNow(Integer now) {
        mNow = now;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public String getIdItem() {
        return mIdItem;
    }

    public void setIdItem(String idItem) {
        mIdItem = idItem;
    }

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }

    public boolean isLive() {
        return mLive == 1;
    }

    public void setLive(boolean live) {
        mLive = live ? 1 : 0;
    }

    public boolean isOwn() {
        return mOwn == 1;
    }

    public void setOwn(boolean own) {
        mOwn = own ? 1 : 0;
    }

    /**
     * Returns null for null or empty text. Text that is not in the yyyy-MM-dd kk:mm:ss form throws
     * ParseException to the caller.
     */
    private Date parse(String text) throws ParseException {
        if (text == null || text.isEmpty()) {
            return null;
        }
        if (sdf == null) {
            // kk is the hour-of-day field counted from 1 to 24.
            sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        }
        // The text is parsed in the device's default time zone, then shifted by the offset in
        // milliseconds. Example: an offset of 3600000 turns a parsed 10:00 into 11:00.
        return new Date(sdf.parse(text).getTime() + DateUtils.getGsmOfset());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Base fields first in MediaEntity's order, then these; TvProgram(Parcel) reads the same
     * sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // programCatalogId comes from a parent class but is written here, right after the base
        // fields. The constructor reads it at the same point.
        dest.writeInt(programCatalogId);
        dest.writeString(mName);
        dest.writeString(mDescription);
        dest.writeString(mStart);
        dest.writeString(mStop);
        dest.writeInt(mDvr);
        dest.writeString(mChannelId);
        dest.writeString(mIdItem);
        dest.writeInt(mLive);
        dest.writeInt(mOwn);
        dest.writeValue(mNow);
    }

    protected TvProgram(Parcel in) {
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
        // Each nested Parcelable is read with its own class's loader, so that its CREATOR can be
        // found.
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
        this.programCatalogId = in.readInt();
        this.mName = in.readString();
        this.mDescription = in.readString();
        this.mStart = in.readString();
        this.mStop = in.readString();
        this.mDvr = in.readInt();
        this.mChannelId = in.readString();
        this.mIdItem = in.readString();
        this.mLive = in.readInt();
        this.mOwn = in.readInt();
        // readValue mirrors writeValue, so a null "now" comes back as null.
        this.mNow = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<TvProgram> CREATOR = new Creator<TvProgram>() {
        @Override
        public TvProgram createFromParcel(Parcel in) {
            return new TvProgram(in);
        }

        @Override
        public TvProgram[] newArray(int size) {
            return new TvProgram[size];
        }
    };
}
