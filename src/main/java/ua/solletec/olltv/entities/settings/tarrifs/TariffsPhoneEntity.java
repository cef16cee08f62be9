/*
 * Gson fills the tariff from the answer. The getters turn raw seconds into whole days and 1/0
 * flags into booleans. getChannelsEntity creates and keeps an empty channel entity when the
 * "channels" key is missing, so callers never get null.
 */
package ua.solletec.olltv.entities.settings.tarrifs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A tariff on sale. Durations, DVR depth and timeshift are in seconds; feature flags are 1 or 0.
 */
public class TariffsPhoneEntity implements Serializable {

    /**
     * Seconds in one day; for example 2,592,000 seconds divide to 30 days.
     */
    private static final long DAY = 86400;

    @SerializedName("name")
    private String mName;

    @SerializedName("poster")
    private String mPoster;

    @SerializedName("price")
    private String mPrice;

    @SerializedName("duration")
    private long mDuration;

    @SerializedName("trial_duration")
    private long mTrialDuration;

    @SerializedName("channels")
    private TariffsPhoneChannelsEntity mChannelsEntity;

    @SerializedName("dvr")
    private long mDvr;

    @SerializedName("timeshift")
    private long mTimeshift;

    @SerializedName("audio_tracks")
    private int mAudioTracks;

    @SerializedName("subtitles")
    private int mSubtitles;

    @SerializedName("vod")
    private int mVod;

    @SerializedName("radio")
    private int mRadio;

    public String getName() {
        return mName;
    }

    public String getPoster() {
        return mPoster;
    }

    public String getPrice() {
        return mPrice;
    }

    /**
     * Integer division drops any partial day, so 129,600 seconds give 1 and anything under 86,400
     * seconds gives 0.
     */
    public int getDurationInDays() {
        return (int) (mDuration / DAY);
    }

    public int getTrialDurationInDays() {
        return (int) (mTrialDuration / DAY);
    }

    /**
     * The created entity is stored, so changes made to its lists stay with this tariff.
     */
    public TariffsPhoneChannelsEntity getChannelsEntity() {
        if (mChannelsEntity == null) {
            mChannelsEntity = new TariffsPhoneChannelsEntity();
        }
        return mChannelsEntity;
    }

    /**
     * Any positive depth counts here, while the feature flags below must equal exactly 1; a flag
     * of 2 reads as false.
     */
    public boolean hasDvr() {
        return mDvr > 0;
    }

    public long getDvr() {
        return mDvr;
    }

    public boolean hasTimeshift() {
        return mTimeshift > 0;
    }

    public long getTimeshift() {
        return mTimeshift;
    }

    public boolean hasAudioTracks() {
        return mAudioTracks == 1;
    }

    public boolean hasSubtitles() {
        return mSubtitles == 1;
    }

    public boolean hasVodContent() {
        return mVod == 1;
    }

    public boolean hasRadioContent() {
        return mRadio == 1;
    }
}
