/*
 * Describes one video library menu entry read by Gson and exposes its title through
 * EntityWithMenuTitle. Each is-method checks one exact, case-sensitive id, except isCategory,
 * which checks the type. A null id or type makes the matching checks false. The categories and
 * genres lists stay null when the JSON lacks them.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Video library menu entry. Its kind is told by its id ("all", "favorites", "collections", "new",
 * "best", "premium", "purchases", "amedia", "ivi", "football") or, for genre categories, by the
 * type "category".
 */
public class VideoLibraryEntityMenuItem implements EntityWithMenuTitle {

    @SerializedName("id")
    private String mId;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("type")
    private String mType;

    @SerializedName("categories")
    private List<VLCategoryEntity> mCategories;

    @SerializedName("genres")
    private ArrayList<GenreEntity> mGenres;

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Returns the same title as getTitle, for code that only knows the interface.
     */
    @Override
    public String getMenuTitle() {
        return mTitle;
    }

    public String getType() {
        return mType;
    }

    public List<VLCategoryEntity> getCategories() {
        return mCategories;
    }

    public ArrayList<GenreEntity> getGenres() {
        return mGenres;
    }

    public boolean isAll() {
        return "all".equals(mId);
    }

    public boolean isBest() {
        return "best".equals(mId);
    }

    public boolean isNew() {
        return "new".equals(mId);
    }

    /**
     * Checks mType, not mId, so a genre category is recognised whatever its id is.
     */
    public boolean isCategory() {
        return "category".equals(mType);
    }

    public boolean isCollections() {
        return "collections".equals(mId);
    }

    public boolean isFavourite() {
        return "favorites".equals(mId);
    }

    public boolean isIvi() {
        return "ivi".equals(mId);
    }

    public boolean isPremium() {
        return "premium".equals(mId);
    }

    public boolean isPurchases() {
        return "purchases".equals(mId);
    }

    public boolean isAmedia() {
        return "amedia".equals(mId);
    }

    public boolean isFootball() {
        return "football".equals(mId);
    }
}
