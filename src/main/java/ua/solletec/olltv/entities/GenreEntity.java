/*
 * Genre model read by Gson and also built directly from an id and title; its menu title is the
 * title, and its lock state is an int flag.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One genre of the video library menu. A genre can be locked with the parental code.
 */
public class GenreEntity implements Serializable, EntityWithMenuTitle {

    @SerializedName("id")
    String mId;
    @SerializedName("title")
    String mTitle;
    /**
     * The setter stores only 0 or 1, but any server value other than 1, such as 2, reads as
     * unlocked.
     */
    @SerializedName("under_parental_protect")
    int isUnderParentalProtect;

    public GenreEntity() {
    }

    public GenreEntity(String id, String title) {
        mId = id;
        mTitle = title;
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getMenuTitle() {
        return mTitle;
    }

    public boolean isUnderParentalProtect() {
        return isUnderParentalProtect == 1;
    }

    public void setIsGenreUnderProtect(boolean underParentalProtect) {
        isUnderParentalProtect = underParentalProtect ? 1 : 0;
    }
}
