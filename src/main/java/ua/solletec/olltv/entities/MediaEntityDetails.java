/*
 * Maps the server's detailed response for a single media item, used to complete a MediaEntity
 * through its merge methods. Unlike MediaEntity, it keeps the parental flag and the live flag as
 * nullable Integers, so a missing key stays distinguishable from 0, and it expects favourite as
 * the string "true" rather than "1".
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ua.solletec.olltv.utils.BoolParser;

public class MediaEntityDetails {

    @SerializedName("id")
    String id;

    @SerializedName("title")
    String mTitle;

    @SerializedName("media_url")
    String mMediaUrl;

    /**
     * Null when the response omits the key; hasParentalProtectInfo checks this before MediaEntity
     * copies it over.
     */
    @SerializedName("under_parental_protect")
    Integer mIsUnderParentalProtect;

    @SerializedName("is_favorite")
    String mIsFavourite;

    @SerializedName("is_episode")
    String mIsEpisode;

    @SerializedName("subtitle_url")
    private SubtitleEntity mSubtitles;

    @SerializedName("audio_languages")
    private List<String> mAudioTracks;

    @SerializedName("stat")
    private StatisticsEntity mStat;

    @SerializedName("is_live")
    private Integer mIsLive;

    @SerializedName("seek_time")
    String mSeekTime;


    @SerializedName("ivi_id")
    private String iviId;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMediaUrl() {
        return mMediaUrl;
    }

    public Integer getIsUnderParentalProtect() {
        return mIsUnderParentalProtect;
    }

    public boolean hasParentalProtectInfo() {
        return mIsUnderParentalProtect != null;
    }

    /**
     * Only the exact string "true" counts; "1" or null gives false, and the result is never null.
     */
    public Boolean isFavourite() {
        return "true".equals(mIsFavourite);
    }

    public SubtitleEntity getSubtitles() {
        return mSubtitles;
    }

    /**
     * False for a null list and for an empty one.
     */
    public boolean hasAudioTracks() {
        return mAudioTracks != null && mAudioTracks.size() > 0;
    }

    public List<String> getAudioTracks() {
        return mAudioTracks;
    }

    public StatisticsEntity getStat() {
        return mStat;
    }

    /**
     * A null mIsLive counts as not live rather than failing on unboxing.
     */
    public boolean isLive() {
        return mIsLive != null && 1 == mIsLive;
    }

    public boolean isEpisode() {
        return BoolParser.isTrue(mIsEpisode);
    }

    /**
     * Null reads as unprotected here, while getIsUnderParentalProtect hands back the raw Integer,
     * which may be null.
     */
    public boolean isUnderParentalProtect() {
        return mIsUnderParentalProtect != null && mIsUnderParentalProtect == 1;
    }

    public String getSeekTime() {
        return mSeekTime;
    }

    public String getIviId() {
        return iviId;
    }

    public void setSeekTime(final String seekTime) {
        mSeekTime = seekTime;
    }

    @Override
    public String toString() {
        return "MediaEntityDetails{" +
                "mTitle='" + mTitle + '\'' +
                ", mMediaUrl='" + mMediaUrl + '\'' +
                ", mIsUnderParentalProtect=" + mIsUnderParentalProtect +
                ", mIsFavourite='" + mIsFavourite + '\'' +
                ", mIsEpisode='" + mIsEpisode + '\'' +
                ", mSubtitles=" + mSubtitles +
                ", mAudioTracks=" + mAudioTracks +
                ", mStat=" + mStat +
                ", mIsLive=" + mIsLive +
                ", mSeekTime=" + mSeekTime +
                ", iviId" + iviId +
                '}';
    }
}
