package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A list of music clips as the server sends it.
 */
public class MusicList {

    @SerializedName("items")
    private List<Music> mItems;

    public List<Music> getItems() {
        return mItems;
    }
}
