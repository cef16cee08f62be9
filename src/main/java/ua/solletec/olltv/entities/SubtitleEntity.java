/*
 * Holds up to three subtitle URLs read from JSON and lists the languages that have a non-empty
 * URL. A player can show getAvailableSubtitlesCodes as choices and map the picked index back to a
 * URL with forPosition, because both use the same eng, rus, ukr order. The entity travels between
 * components as a Parcelable, with the three URLs in a fixed order.
 */
package ua.solletec.olltv.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The subtitle files of a video, one URL per language, keyed by ISO 639 three-letter codes.
 */
public class SubtitleEntity implements Parcelable, Serializable {

    /**
     * These codes serve both as the JSON keys and as the track names that the getters return.
     */
    private static final String ENG = "eng";
    private static final String RUS = "rus";
    private static final String UKR = "ukr";

    @SerializedName(ENG)
    String mEngUrl;
    @SerializedName(RUS)
    String mRusUrl;
    @SerializedName(UKR)
    String mUkrUrl;

    public SubtitleEntity() {
    }

    public boolean hasEng() {
        // An empty string counts as absent, so that track is left out of the available list.
        return mEngUrl != null && !mEngUrl.isEmpty();
    }

    public boolean hasRus() {
        return mRusUrl != null && !mRusUrl.isEmpty();
    }

    public boolean hasUkr() {
        return mUkrUrl != null && !mUkrUrl.isEmpty();
    }

    public String getEngUrl() {
        return mEngUrl;
    }

    public String getRusUrl() {
        return mRusUrl;
    }

    public String getUkrUrl() {
        return mUkrUrl;
    }

    public String getEngSubsName() {
        return ENG;
    }

    public String getRusSubsName() {
        return RUS;
    }

    public String getUkrSubsName() {
        return UKR;
    }

    /**
     * Codes of the languages that have a file, in the order eng, rus, ukr.
     */
    public List<String> getAvailableSubtitlesCodes() {
        List<String> codes = new ArrayList<>();
        if (hasEng()) codes.add(ENG);
        if (hasRus()) codes.add(RUS);
        if (hasUkr()) codes.add(UKR);
        return codes;
    }

    /**
     * The URL of the track at this index of getAvailableSubtitlesCodes().
     */
    public String forPosition(int position) {
        // The list is rebuilt on each call, and an index outside it throws
        // IndexOutOfBoundsException. Example: with only rus and ukr set, the list is [rus, ukr],
        // so position 1 gives ukr and returns mUkrUrl.
        String code = getAvailableSubtitlesCodes().get(position);
        if (ENG.equals(code)) return mEngUrl;
        if (RUS.equals(code)) return mRusUrl;
        // Reached only for ukr, since the list holds no other code.
        return mUkrUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor.
        dest.writeString(mEngUrl);
        dest.writeString(mRusUrl);
        dest.writeString(mUkrUrl);
    }

    protected SubtitleEntity(Parcel in) {
        mEngUrl = in.readString();
        mRusUrl = in.readString();
        mUkrUrl = in.readString();
    }

    public static final Creator<SubtitleEntity> CREATOR = new Creator<SubtitleEntity>() {
        @Override
        public SubtitleEntity createFromParcel(Parcel in) {
            return new SubtitleEntity(in);
        }

        @Override
        public SubtitleEntity[] newArray(int size) {
            return new SubtitleEntity[size];
        }
    };
}
