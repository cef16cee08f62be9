package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A music clip. Besides the common media fields it carries markers such as "top", "live" or "new".
 */
public class Music extends MediaEntity {

    @SerializedName("markers")
    private List<String> mMarkers;

    @SerializedName("src_small")
    private String mSrcSmall;

    public List<String> getMarkers() {
        return mMarkers;
    }

    /**
     * The small cover picture.
     */
    public String getSrcSmall() {
        return mSrcSmall;
    }
}
