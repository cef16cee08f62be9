package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An entry of a category menu (the genre selection list): id, title, type, its genres if it has a
 * genre sub-list, and whether it is the marked (current) entry. The "football" entry opens the
 * football section.
 */
public class MenuListEntity implements Serializable {

    @SerializedName("id")
    private String mId;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("type")
    private String mType;

    @SerializedName("genres")
    private ArrayList<GenreEntity> mGenres;

    @SerializedName("marked")
    private boolean mMarked;

    public MenuListEntity() {
    }

    public MenuListEntity(String title, String id) {
        mTitle = title;
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getType() {
        return mType;
    }

    public ArrayList<GenreEntity> getGenres() {
        return mGenres;
    }

    public void setGenres(ArrayList<GenreEntity> genres) {
        mGenres = genres;
    }

    public boolean isMarked() {
        return mMarked;
    }

    public void setMarked(boolean marked) {
        mMarked = marked;
    }

    public boolean isFootball() {
        return "football".equals(mId);
    }
}
