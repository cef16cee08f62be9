/*
 * Holds one catalogue item as sent by the server, via Gson field names, and keeps it as strings
 * and 0/1 ints that the boolean getters turn into yes/no answers. A type code in mTypeId picks
 * what kind of item it is, and the isX checks compare it against the string constants below. After
 * the list call, mergeDetails or mergeUrlFromDetails fill in playback data from a
 * MediaEntityDetails response. Entities travel between screens as a Parcelable, whose write and
 * read order must stay in step, and copyTo clones most fields into a subclass instance. Equality
 * and hashing rest on the id alone.
 */
package ua.solletec.olltv.entities;

import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import ua.solletec.olltv.entities.player.Subtitle;
import ua.solletec.olltv.utils.ImageUtils;

public class MediaEntity implements Serializable, EntityWithMenuTitle, FavorableControllableEntity, Parcelable {

    /**
     * String type codes held in mTypeId; each isX check below compares one of these against the
     * server value.
     */
    public final static String mContentType = "1";
    public final static String mHeaderSeriesType = "2";
    public final static String mHeaderSeasonType = "3";
    public final static String mHeaderShowType = "4";
    public final static String mTrailerType = "5";
    public final static String mCollectionType = "6";
    public final static String mSeriesItemType = "7";
    public final static String mShowItemType = "8";
    public final static String mLiveItemType = "9";
    public final static String mLinkType = "10";
    public final static String mAdvertisingType = "11";
    public final static String mTvChannelType = "12";
    public final static String mMusicClipType = "13";
    public final static String mProgramCardType = "15";
    /**
     * Integer live-type ids; no code here reads them.
     */
    public static final int LIVE_TYPE_ID_IFRAME = 12;
    public static final int LIVE_TYPE_ID_LIVE_TRANSLATION = 11;
    public static final int LIVE_TYPE_ID_TV_CHANNEL = 13;
        public static final int LIVE_TYPE_ID_UEFA_STREAM = 14;

    private static final String TAG = MediaEntity.class.getCanonicalName();

    @SerializedName("id")
    String mId;

    @SerializedName("title")
    String mTitle;

    @SerializedName("src")
    String imagePath;

    /**
     * Kept as the string "1" or "0"; isFavourite only treats "1" as true, so any other server
     * value reads as not favourite.
     */
    @SerializedName("is_favorite")
    String mIsFavourite;

    /**
     * 1 means protected, any other value means not; the int setter and mergeDetails write it.
     */
    @SerializedName("under_parental_protect")
    int isUnderParentalProtect;

    @SerializedName("category_name")
    String mCategoryName;

    @SerializedName("media_url")
    String mMediaUrl;

    /**
     * isFree and isPurchased are 0/1 flags that isFree() combines, so either one unlocks the item.
     */
    @SerializedName("is_free")
    protected int isFree;

    @SerializedName("is_purchased")
    int isPurchased;

    @SerializedName("subtitle_url")
    SubtitleEntity mSubtitles;

    @SerializedName("error")
    String mError;

    @SerializedName("subs")
    protected SubscriptionEntity mSubscription;

    @SerializedName("type_id")
    String mTypeId;

    @SerializedName("artist")
    String mArtist;

    @SerializedName("stat")
    StatisticsEntity mStat;

    @SerializedName("seek_time")
    String mSeekTime;

    @SerializedName("is_premium")
    protected int isPremium;

    @SerializedName("is_ivi")
    protected int isIvi;

    @SerializedName("available_to")
    long subscriptionAvailableTo;

    @SerializedName("channel_name")
    protected String mChannelName;

    /**
     * Not mapped by name for Gson; it is filled from MediaEntityDetails in mergeDetails, by
     * setIviId, by copyTo or from a Parcel.
     */
    String iviId;

    List<String> mAudioTracks;

    @SerializedName("is_amedia")
    protected int isAmedia;

    @SerializedName("additional_cover")
    protected String additionalCover;

    protected String[] categories;

    protected String match_id;

    /**
     * Starts as not favourite so isFavourite has a defined "0" before any server data arrives.
     */
    public MediaEntity() {
        this.mIsFavourite = "0";
    }

    public MediaEntity(String id) {
        this();
        this.mId = id;
    }

    /**
     * Does not chain to the no-arg constructor; the favourite flag is set right away through
     * setIsFavourite instead.
     */
    public MediaEntity(String id, boolean favourite, boolean underParentalProtect) {
        this.mId = id;
        setIsFavourite(favourite);
        setIsUnderParentalProtect(underParentalProtect);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public boolean isFavourite() {
        return "1".equals(mIsFavourite);
    }

    public void setIsFavourite(boolean favourite) {
        this.mIsFavourite = favouriteStr(favourite);
    }

    public void setMediaUrlString(String mediaUrl) {
        this.mMediaUrl = mediaUrl;
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getMediaUrlString() {
        return mMediaUrl;
    }

    /**
     * Returns null rather than throwing when no URL has been merged yet; otherwise the stored
     * string is parsed with Uri.parse.
     */
    @Nullable
    public Uri getMediaUrl() {
        if (mMediaUrl != null) {
            return Uri.parse(mMediaUrl);
        } else {
            return null;
        }
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean hasSubtitles() {
        return mSubtitles != null;
    }

    public SubtitleEntity getSubtitleTracks() {
        return mSubtitles;
    }

    public void setSubscription(SubscriptionEntity subscriptionEntity) {
        mSubscription = subscriptionEntity;
    }

    public SubscriptionEntity getSubscription() {
        return mSubscription;
    }

    /**
     * Despite the name, true once at least one track is listed, and only on Jelly Bean or newer;
     * on older devices it is always false.
     */
    public boolean hasMultipleAudioTracks() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mAudioTracks != null && mAudioTracks.size() > 0;
    }

    public List<String> getAudioTracks() {
        return mAudioTracks;
    }

    public void setAudioTracks(List<String> tracks) {
        this.mAudioTracks = tracks;
    }

    /**
     * The stored value is raw and each call runs it through ImageUtils.parseURL, while
     * setImagePath stores the raw value unchanged.
     */
    public String getImagePath() {
        return ImageUtils.parseURL(imagePath);
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public void setIsUnderParentalProtect(final boolean underParentalProtect) {
        this.isUnderParentalProtect = underParentalProtect ? 1 : 0;
    }

    public String getArtist() {
        return mArtist;
    }

    public String getTypeId() {
        return mTypeId;
    }

    /**
     * Stores the raw string, so callers must pass "1" for favourite; "true" or anything else reads
     * as not favourite.
     */
    public void setFavourite(String isFavourite) {
        mIsFavourite = isFavourite;
    }

    /**
     * True for type codes 1 to 5 and 7 to 9; collection (6) and codes 10 and up, such as links,
     * ads, channels, clips and program cards, are not video content.
     */
    public boolean isVideoContent() {
        return "1".equals(mTypeId) || "2".equals(mTypeId) || "3".equals(mTypeId) || "4".equals(mTypeId)
                || "5".equals(mTypeId) || "7".equals(mTypeId) || "8".equals(mTypeId) || "9".equals(mTypeId);
    }

    public boolean isContent() {
        return "1".equals(mTypeId);
    }

    public boolean isClip() {
        return "13".equals(mTypeId);
    }

    public boolean isCollection() {
        return "6".equals(mTypeId);
    }

    public boolean isTrailer() {
        return "5".equals(mTypeId);
    }

    public boolean isFootball() {
        return "9".equals(mTypeId);
    }

    @Override
    public boolean isUnderParentalProtect() {
        return isUnderParentalProtect == 1;
    }

    public boolean isProgramCard() {
        return "15".equals(mTypeId);
    }

    public boolean isTvChannel() {
        return mTvChannelType.equals(mTypeId);
    }

    /**
     * Gives the id used to request details; here it is simply mId.
     */
    public String idForDetails() {
        return mId;
    }

    /**
     * Copies playback data from a details response into this entity. The parental flag is
     * overwritten only when the response carries it, otherwise the old value stays and an error is
     * logged. Details send favourite as "true", which favouriteStr turns into this class's "1"/"0"
     * form. Audio tracks, subtitles, stat, seek time and ivi id are replaced even when the
     * response has null for them.
     */
    public void mergeDetails(MediaEntityDetails details) {
        setMediaUrlString(details.getMediaUrl());
        if (details.hasParentalProtectInfo()) {
            isUnderParentalProtect = details.getIsUnderParentalProtect();
        } else {
            Log.e(TAG, "entity details does not have parental protect info");
        }
        this.mIsFavourite = favouriteStr(details.isFavourite());
        this.mAudioTracks = details.getAudioTracks();
        this.mSubtitles = details.getSubtitles();
        mStat = details.getStat();
        mSeekTime = details.getSeekTime();
        iviId = details.getIviId();
    }

    /**
     * Lighter merge that only replaces the media URL and leaves every other field alone.
     */
    public void mergeUrlFromDetails(MediaEntityDetails details) {
        setMediaUrlString(details.getMediaUrl());
    }

    /**
     * Purchased counts as free: with isFree 0 and isPurchased 1 this still returns true.
     */
    public boolean isFree() {
        return isFree == 1 || isPurchased == 1;
    }

    public boolean isPremium() {
        return isPremium == 1;
    }

    /**
     * Either the is_ivi flag or a non-null iviId other than "0" marks the item; for example isIvi
     * 0 with iviId "0" gives false.
     */
    public boolean isIvi() {
        return isIvi == 1 || (iviId != null && !iviId.equals("0"));
    }

    public String getIviId() {
        return iviId;
    }

    public String[] getCategories() {
        return categories;
    }

    public String getMatch_id() {
        return match_id;
    }

    public String getMenuTitle() {

        return mTitle;

    }

    public StatisticsEntity getStat() {
        return mStat;
    }


    /**
     * Two entities match only when this one has a non-null id equal to the other's id, so two
     * entities with null ids are unequal unless they are the same object.
     */
    @Override
    public boolean equals(final Object other) {
        if (other == this) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (!(other instanceof MediaEntity)) {
            return false;
        }
        if (mId == null || !mId.equals(((MediaEntity) other).getId())) {
            return false;
        }
        return true;
    }

    /**
     * Hashes only the id, in step with equals: for a null id the result is 31 * 1 + 0 = 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int hash = 1;
        hash = prime * hash + (mId == null ? 0 : mId.hashCode());
        return hash;
    }

    /**
     * Locked when neither free nor purchased, or when under parental protection; a purchased item
     * with isUnderParentalProtect 1 is still locked.
     */
    public boolean isLocked() {
        return !isFree() || isUnderParentalProtect();
    }

    /**
     * Copies only the two purchase flags, as raw ints, so a purchase made on one instance can be
     * carried to another.
     */
    public void copyPurchaseInfo(final MediaEntity mediaEntity) {
        this.isFree = mediaEntity.isFree;
        this.isPurchased = mediaEntity.isPurchased;
    }

    public void copyPurchaseInfo(final int isFree, final int isPurchased) {
        this.isFree = isFree;
        this.isPurchased = isPurchased;
    }

    /**
     * Copies field references into the given entity, which may be a subclass; subtitles,
     * subscription and stat are shared, not cloned. Audio tracks, additional cover, categories and
     * match_id are not copied and keep whatever the target already holds.
     */
    public void copyTo(final MediaEntity newEntity) {
        newEntity.mId = this.mId;
        newEntity.mTitle = this.mTitle;
        newEntity.imagePath = this.imagePath;
        newEntity.mIsFavourite = this.mIsFavourite;
        newEntity.isUnderParentalProtect = this.isUnderParentalProtect;
        newEntity.mCategoryName = this.mCategoryName;
        newEntity.mMediaUrl = this.mMediaUrl;
        newEntity.isFree = this.isFree;
        newEntity.isPurchased = this.isPurchased;
        newEntity.mSubtitles = this.mSubtitles;
        newEntity.mError = this.mError;
        newEntity.mSubscription = this.mSubscription;
        newEntity.mTypeId = this.mTypeId;
        newEntity.mArtist = this.mArtist;
        newEntity.mStat = this.mStat;
        newEntity.mSeekTime = this.mSeekTime;
        newEntity.isPremium = this.isPremium;
        newEntity.isIvi = this.isIvi;
        newEntity.subscriptionAvailableTo = this.subscriptionAvailableTo;
        newEntity.mChannelName = this.mChannelName;
        newEntity.iviId = this.iviId;
        newEntity.isAmedia = this.isAmedia;
    }

    public void setIsFree(final boolean isFree) {
        this.isFree = isFree ? 1 : 0;
    }

    public void setIsIvi(boolean isIvi) {
        this.isIvi = isIvi ? 1 : 0;
    }

    public void setIviId(String iviId) {
        this.iviId = iviId;
    }

    public void setStat(StatisticsEntity stat) {
        mStat = stat;
    }

    public String getSeekTime() {
        return mSeekTime;
    }

    public void setSeekTime(String seekTime) {
        mSeekTime = seekTime;
    }


    public long getSubscriptionAvailableTo() {
        return subscriptionAvailableTo;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public boolean isAmedia() {
        return isAmedia == 1;
    }

    public void setAmedia(boolean amedia) {
        isAmedia = amedia ? 1 : 0;
    }

    public String getAdditionalCover() {
        return additionalCover;
    }

    @Override
    public String toString() {
        return "MediaEntity{" +
                "mId='" + mId + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", mIsFavourite='" + mIsFavourite + '\'' +
                ", isUnderParentalProtect=" + isUnderParentalProtect +
                ", mCategoryName='" + mCategoryName + '\'' +
                ", mMediaUrl='" + mMediaUrl + '\'' +
                ", isFree=" + isFree +
                ", isPurchased=" + isPurchased +
                ", mSubtitles=" + mSubtitles +
                ", mError='" + mError + '\'' +
                ", mSubscription=" + mSubscription +
                ", mTypeId='" + mTypeId + '\'' +
                ", mArtist='" + mArtist + '\'' +
                ", mStat=" + mStat +
                ", mSeekTime='" + mSeekTime + '\'' +
                ", mAudioTracks=" + mAudioTracks +
                ", iviId=" + iviId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order in MediaEntity(Parcel) and in subclass Parcel
     * constructors; adding, removing or moving a field needs the same change in each of them.
     * Categories and match_id are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.mTitle);
        dest.writeString(this.imagePath);
        dest.writeString(this.mIsFavourite);
        dest.writeInt(this.isUnderParentalProtect);
        dest.writeString(this.mCategoryName);
        dest.writeString(this.mMediaUrl);
        dest.writeInt(this.isFree);
        dest.writeInt(this.isPurchased);
        dest.writeParcelable(this.mSubtitles, flags);
        dest.writeString(this.mError);
        dest.writeParcelable(this.mSubscription, flags);
        dest.writeString(this.mTypeId);
        dest.writeString(this.mArtist);
        dest.writeParcelable(this.mStat, flags);
        dest.writeString(this.mSeekTime);
        dest.writeInt(this.isPremium);
        dest.writeInt(this.isIvi);
        dest.writeLong(this.subscriptionAvailableTo);
        dest.writeString(this.mChannelName);
        dest.writeString(this.iviId);
        dest.writeStringList(this.mAudioTracks);
        dest.writeInt(this.isAmedia);
        dest.writeString(this.additionalCover);
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them; any mismatch shifts every
     * later value.
     */
    protected MediaEntity(Parcel in) {
        this.mId = in.readString();
        this.mTitle = in.readString();
        this.imagePath = in.readString();
        this.mIsFavourite = in.readString();
        this.isUnderParentalProtect = in.readInt();
        this.mCategoryName = in.readString();
        this.mMediaUrl = in.readString();
        this.isFree = in.readInt();
        this.isPurchased = in.readInt();
        this.mSubtitles = in.readParcelable(Subtitle.class.getClassLoader());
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
    }

    /**
     * Lets Android rebuild a MediaEntity from a Parcel through the protected constructor.
     */
    public static final Creator<MediaEntity> CREATOR = new Creator<MediaEntity>() {
        @Override
        public MediaEntity createFromParcel(final Parcel source) {
            return new MediaEntity(source);
        }

        @Override
        public MediaEntity[] newArray(final int size) {
            return new MediaEntity[size];
        }
    };

    /**
     * Turns a boolean into the "1"/"0" form stored in mIsFavourite.
     */
    private String favouriteStr(final boolean favourite) {
        return favourite ? "1" : "0";
    }

}
