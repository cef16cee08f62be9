/*
 * Extends TvProgram with series-episode fields read by Gson (series id, series title, poster, view
 * percentage, duration) and two titles filled in later by the series code. Parcelable support
 * writes the parent's fields first and then these seven strings, and the Parcel constructor reads
 * them back in the same order. getId and setId use this class's series_id field.
 */
package ua.solletec.olltv.entities.series;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import ua.solletec.olltv.entities.MediaEntityDetails;
import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.utils.StringUtils;

public class Episode extends TvProgram implements Parcelable {

    @SerializedName("series_id")
    String mId;
    @SerializedName("series_title")
    String mItemTitle;
    @SerializedName("series_poster")
    String mSeriesPoster;
    @SerializedName("view_percentage")
    String mViewPercentage;
    @SerializedName("duration")
    String mDuration;

    /**
     * Not in the JSON: the season title is stamped by EpisodesList.getEpisodesOfSeason, and the
     * series title comes from mergeDetails or setSeriesTitle.
     */
    private String mSeasonTitle;
    private String mSeriesTitle;

    public Episode() {

    }

    /**
     * Reading order mirrors writeToParcel field for field; reordering either side shifts every
     * string after the change.
     */
    protected Episode(Parcel in) {
        super(in);
        mId = in.readString();
        mItemTitle = in.readString();
        mSeriesPoster = in.readString();
        mViewPercentage = in.readString();
        mDuration = in.readString();
        mSeasonTitle = in.readString();
        mSeriesTitle = in.readString();
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mId);
        dest.writeString(mItemTitle);
        dest.writeString(mSeriesPoster);
        dest.writeString(mViewPercentage);
        dest.writeString(mDuration);
        dest.writeString(mSeasonTitle);
        dest.writeString(mSeriesTitle);
    }

    @Override public int describeContents() {
        return 0;
    }

    public static final Creator<Episode> CREATOR = new Creator<Episode>() {
        @Override
        public Episode createFromParcel(Parcel in) {
            return new Episode(in);
        }

        @Override
        public Episode[] newArray(int size) {
            return new Episode[size];
        }
    };

    public void setSeriesTitle(String seriesTitle) {
        mSeriesTitle = seriesTitle;
    }

    public String getSeriesTitle() {
        return mSeriesTitle;
    }

    public void setSeasonTitle(String seasonTitle) {
        this.mSeasonTitle = seasonTitle;
    }

    public String getSeasonTitle() {
        return mSeasonTitle;
    }

    public String getSeriesPoster() {
        return mSeriesPoster;
    }

    @Override
    public void setId(String id) {
        this.mId = id;
    }

    @Override
    public String getId() {
        return mId;
    }

    /**
     * Counts the episode as watched at 90 percent or more, so "89.5" gives false and "90" gives
     * true. A null percentage counts as unwatched, and any non-null value must parse as a number.
     */
    public boolean isWatched() {
        boolean result = false;

        if (mViewPercentage != null) {
            result = Double.parseDouble(mViewPercentage) >= 90;
        }

        return result;
    }

    public String getItemTitle() {
        return mItemTitle;
    }

    /**
     * A null or empty duration yields 0; any other text must be a whole-number string, because
     * parseInt rejects decimals such as "12.5".
     */
    public int getDuration() {
        return StringUtils.nullOrEmpty(mDuration) ? 0 : Integer.parseInt(mDuration);
    }

    /**
     * The series title is taken from the details title before the parent merge runs.
     */
    @Override
    public void mergeDetails(MediaEntityDetails details) {
        setSeriesTitle(details.getTitle());
        super.mergeDetails(details);
    }
}
