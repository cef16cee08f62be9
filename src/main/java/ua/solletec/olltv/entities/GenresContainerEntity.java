package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Video library menu entry in the older model (VideoLibraryService.getVideoLibraryMenu).
 */
public class GenresContainerEntity {

    @SerializedName("id")
    private String mId;

    @SerializedName("title")
    private String mTitle;

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }
}
