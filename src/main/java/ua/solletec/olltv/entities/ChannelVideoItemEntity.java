/*
 * Models one TV channel or program entry, built by Gson from JSON and passed between Android
 * components as a Parcelable. It adds channel, schedule and genre fields to those inherited from
 * MediaEntityWithDate. Several getters normalize raw values: they turn "1" flags into booleans,
 * pass image paths through ImageUtils.parseURL and fall back between two description keys.
 * Schedule times arrive as text and are parsed into Dates only when asked for. The parcel
 * constructor and writeToParcel must agree field by field, so a new field has to be added at the
 * same position in both.
 */
package ua.solletec.olltv.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ua.solletec.olltv.utils.DateUtils;
import ua.solletec.olltv.utils.ImageUtils;

/**
 * Presentation of TV channel&program
 */

public class ChannelVideoItemEntity extends MediaEntityWithDate implements Parcelable {
    /**
     * Reserved ids that mark pseudo entries rather than real channels; isFavoriteChannels,
     * isAllData and isPrograms test getId() against them.
     */
    public static final String OLL_ANDROID_FAVORITES = "oll_android_favorites";
    public static final String OLL_ANDROID_ALL_DATA = "oll_android_all_data";
    public static final String OLL_ANDROID_PROGRAMS = "oll_android_programs";
    /**
     * Rebuilds instances through the protected parcel constructor and sizes typed arrays for the
     * framework.
     */
    public static final Creator<ChannelVideoItemEntity> CREATOR = new Creator<ChannelVideoItemEntity>() {
        @Override
        public ChannelVideoItemEntity createFromParcel(Parcel in) {
            return new ChannelVideoItemEntity(in);
        }

        @Override
        public ChannelVideoItemEntity[] newArray(int size) {
            return new ChannelVideoItemEntity[size];
        }
    };
    private static final String TAG = "ChannelVideoItemEntity";
    /**
     * Parses start and stop text in the device's default time zone; the kk field counts hours 1 to
     * 24, so midnight formats as 24.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
    private SimpleDateFormat sdfHours = new SimpleDateFormat("kk:mm");
    @SerializedName(value = "channel_id")
    String mChannelNumber;
    @SerializedName(value = "alias")
    String mAlias;
    @SerializedName(value = "icon")
    String mIconPath;
    @SerializedName(value = "poster")
    String mPoster;
    @SerializedName(value = "nextThree")
    ArrayList<NextShowEntity> mNextShows;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "genre_singular")
    private String mGenreSingular;
    @SerializedName(value = "genres")
    private ArrayList<Integer> genres;
    @SerializedName(value = "genre")
    private String mGenre;
    @SerializedName(value = "description")
    private String mDescription;
    @SerializedName(value = "descr")
    private String mDescr;
    @SerializedName(value = "start")
    private String mStart;
    @SerializedName(value = "stop")
    private String mStop;
    @SerializedName(value = "dvr")
    private int mDvr;
    @SerializedName(value = "now")
    private Integer mNow;
    @SerializedName(value = "is_live")
    private Integer mIsLive;
    @SerializedName(value = "is_dvr")
    private Integer mIsDvr;
    @SerializedName(value = "release_date")
    private String mReleaseDate;
    @SerializedName(value = "own_channel")
    private int mIsOwnChannel;
    /**
     * Set through setToRemove and read through isToRemove; it survives parceling as a single byte.
     */
    private boolean toRemove;

    public ChannelVideoItemEntity() {

    }

    /**
     * Stores the argument in the inherited isAmedia field; the id and every other field stay
     * unset.
     */
    public ChannelVideoItemEntity(int id) {
        isAmedia = id;
    }

    /**
     * The first block reads inherited fields and must follow the order in which
     * super.writeToParcel writes them. From mChannelNumber on, each read mirrors a write in
     * writeToParcel, in the same order.
     */
    protected ChannelVideoItemEntity(Parcel in) {
        mId = in.readString();
        mTitle = in.readString();
        imagePath = in.readString();
        mIsFavourite = in.readString();
        isUnderParentalProtect = in.readInt();
        mCategoryName = in.readString();

        mMediaUrl = in.readString();
        isFree = in.readInt();
        isPurchased = in.readInt();
        mSubtitles = in.readParcelable(SubtitleEntity.class.getClassLoader());
        mError = in.readString();
        mSubscription = in.readParcelable(SubscriptionEntity.class.getClassLoader());
        mTypeId = in.readString();
        mArtist = in.readString();
        mStat = in.readParcelable(StatisticsEntity.class.getClassLoader());
        mSeekTime = in.readString();
        isPremium = in.readInt();
        isIvi = in.readInt();
        subscriptionAvailableTo = in.readLong();
        mChannelName = in.readString();
        iviId = in.readString();
        mAudioTracks = in.createStringArrayList();
        isAmedia = in.readInt();
        additionalCover = in.readString();

        mChannelNumber = in.readString();
        mAlias = in.readString();
        mIconPath = in.readString();
        mPoster = in.readString();
        mNextShows = in.createTypedArrayList(NextShowEntity.CREATOR);
        name = in.readString();
        mGenreSingular = in.readString();
        // genres is created before readList fills it, so it is a non-null list after unparceling.
        genres = new ArrayList<>();
        in.readList(genres, Integer.class.getClassLoader());
        mGenre = in.readString();
        mDescription = in.readString();
        mDescr = in.readString();
        mStart = in.readString();
        mStop = in.readString();
        mDvr = in.readInt();
        // readValue keeps nulls, so a missing now, is_live or is_dvr value stays null instead of
        // becoming 0.
        mNow = (Integer) in.readValue(Integer.class.getClassLoader());
        mIsLive = (Integer) in.readValue(Integer.class.getClassLoader());
        mIsDvr = (Integer) in.readValue(Integer.class.getClassLoader());
        mReleaseDate = in.readString();
        mIsOwnChannel = in.readInt();
        toRemove = in.readByte() != 0;
        programCatalogId = in.readInt();
    }

    /**
     * Sets only the live flag, as 1 or 0, so isLive() can be called on the result.
     */
    public ChannelVideoItemEntity(boolean isLive) {
        this.mIsLive = isLive ? 1 : 0;
    }

    /**
     * Builds an otherwise empty entity that carries just the given id; for example,
     * of(OLL_ANDROID_ALL_DATA) yields an entity whose isAllData() is true.
     */
    public static ChannelVideoItemEntity of(String favorites) {
        ChannelVideoItemEntity channelVideoItemEntity = new ChannelVideoItemEntity();
        channelVideoItemEntity.setId(favorites);
        return channelVideoItemEntity;
    }

    public List<NextShowEntity> getNextShows() {
        // Returns a fresh empty list when no next shows were sent, so callers need no null check;
        // adding to that empty list stores nothing on the entity.
        return mNextShows == null ? new ArrayList<NextShowEntity>() : mNextShows;
    }

    public void setIconPath(String iconPath) {
        this.mIconPath = iconPath;
    }

    public String getIconPath() {
        // The path is stored raw as set or parsed, and ImageUtils.parseURL is applied on every
        // read.
        return ImageUtils.parseURL(mIconPath);
    }

    public void setChannelNumber(String channelNumber) {
        mChannelNumber = channelNumber;
    }

    public String getChannelNumber() {
        return mChannelNumber;
    }

    public void setAlias(String alias) {
        mAlias = alias;
    }

    public String getAlias() {
        return mAlias;
    }


    public boolean isFavorite()  {
        // Favourite only when the inherited text flag is exactly "1".
        return "1".equals(mIsFavourite);
    }

    public boolean isAdditionalFavoritesEntity()  {
        // Compares against Constants.FAV_ID, which is a different id from OLL_ANDROID_FAVORITES,
        // so this check and isFavoriteChannels match different entities.
        return Constants.FAV_ID.equals(mId);
    }

    public String getSrc() {
        return imagePath;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setId(String id) {
        mId = id;
    }

    public boolean isFavoriteChannels() {
        return OLL_ANDROID_FAVORITES.equals(getId());
    }

    public boolean isAllData() {
        return OLL_ANDROID_ALL_DATA.equals(getId());
    }

    public boolean isPrograms() {
        return OLL_ANDROID_PROGRAMS.equals(getId());
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    @Override
    public String getDescription() {
        // A non-null description wins even when it is empty. descr is used only when description
        // is null, and the result is null when both are.
        if (null != mDescription) return mDescription;
        return mDescr;
    }

    public void setDvr(int dvr) {
        mDvr = dvr;
    }

    public int getDvr() {
        return mDvr;
    }

    public void setNow(Integer now) {
        mNow = now;
    }

    @Override
    public Integer getNow() {
        return mNow;
    }

    public void setStart(String start) {
        mStart = start;
    }

    public String getStart() {
        return mStart;
    }

    public void setToRemove(boolean toRemove) {
        this.toRemove = toRemove;
    }

    public boolean isToRemove() {
        return toRemove;
    }

    @Override
    public Date getStartDate() throws ParseException {
        // Parses mStart with sdf and adds the int from DateUtils.getGsmOfset() to the epoch
        // milliseconds; with an offset of 3600000, a start of 20:00 becomes 21:00. Text that does
        // not match yyyy-MM-dd kk:mm:ss throws ParseException.
        int gsmOfset = DateUtils.getGsmOfset();
        long milliSeconds = sdf.parse(mStart).getTime() + gsmOfset;
        return new Date(milliSeconds);
    }

    @Override
    public boolean isDvr() {
        // Only a dvr value of exactly 1 counts; mIsDvr is not consulted here.
        return this.mDvr == 1;
    }

    public void setStop(String stop) {
        mStop = stop;
    }

    public String getStop() {
        return mStop;
    }

    @Override
    public Date getStopDate() throws ParseException {
        // Same conversion as getStartDate, applied to mStop.
        int gsmOfset = DateUtils.getGsmOfset();
        long milliSeconds = sdf.parse(mStop).getTime() + gsmOfset;
        return new Date(milliSeconds);
    }

    public List<Integer> getGenres() {
        return genres;
    }

    public String getGenreSingular() {
        return mGenreSingular;
    }

    @Override
    public String getMenuTitle() {
        // Prefers the inherited title and falls back to the name when the title is null.
        return mTitle != null ? mTitle : name;
    }

    public String getDescr() {
        return mDescr;
    }

    public Integer getIsLive() {
        return mIsLive;
    }

    public String getReleaseDate() {
        return mReleaseDate;
    }

    public boolean isLive() {
        // Unboxes mIsLive, so it throws NullPointerException when is_live was absent and neither
        // the boolean constructor nor a parcel set it.
        return mIsLive == 1;
    }

    public void setIsOwn(boolean isOwn) {
        // Stored as 1 or 0, the same encoding own_channel uses, which isOwnChannel compares
        // against 1.
        mIsOwnChannel = isOwn ? 1 : 0;
    }

    public boolean isOwnChannel() {
        return mIsOwnChannel == 1;
    }

    public String getPoster() {
        // Like getIconPath, the stored value stays raw and goes through ImageUtils.parseURL on
        // each read.
        return ImageUtils.parseURL(mPoster);
    }

    public void setChannelName(String channelName) {
        // Writes the inherited mChannelName, not this class's name field.
        mChannelName = channelName;
    }

    public String getGenre() {
        return mGenre;
    }

    public void setGenre(String genre) {
        mGenre = genre;
    }

    @Override
    public String toString() {
        return "ChannelVideoItemEntity{" +
                "mChannelNumber='" + mChannelNumber + '\'' +
                ", mAlias='" + mAlias + '\'' +
                ", mIconPath='" + mIconPath + '\'' +
                ", mNextShows=" + mNextShows +
                ", name='" + name + '\'' +
                ", mGenreSingular='" + mGenreSingular + '\'' +
                ", genres=" + genres +
                ", mDescription='" + mDescription + '\'' +
                ", mDescr='" + mDescr + '\'' +
                ", mStart='" + mStart + '\'' +
                ", mStop='" + mStop + '\'' +
                ", mDvr=" + mDvr +
                ", mNow=" + mNow +
                ", mIsLive=" + mIsLive +
                ", mIsDvr=" + mIsDvr +
                ", mIsIvi=" + isIvi +
                ", mReleaseDate='" + mReleaseDate + '\'' +
                ", mIsOwnChannel=" + mIsOwnChannel +
                ", sdf=" + sdf +
                ", sdfHours=" + sdfHours +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Inherited fields go first so the parcel constructor can read them before this class's
        // fields; the order below must stay in step with that constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(mChannelNumber);
        dest.writeString(mAlias);
        dest.writeString(mIconPath);
        dest.writeString(mPoster);
        // The constructor reads this list back with NextShowEntity.CREATOR.
        dest.writeTypedList(mNextShows);
        dest.writeString(name);
        dest.writeString(mGenreSingular);
        dest.writeList(genres);
        dest.writeString(mGenre);
        dest.writeString(mDescription);
        dest.writeString(mDescr);
        dest.writeString(mStart);
        dest.writeString(mStop);
        dest.writeInt(mDvr);
        // writeValue is used for the boxed Integers so that nulls survive the round trip.
        dest.writeValue(mNow);
        dest.writeValue(mIsLive);
        dest.writeValue(mIsDvr);
        dest.writeString(mReleaseDate);
        dest.writeInt(mIsOwnChannel);
        // The boolean goes as one byte, and the constructor treats any non-zero byte as true.
        dest.writeByte((byte) (toRemove ? 1 : 0));
        dest.writeInt(programCatalogId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
}
