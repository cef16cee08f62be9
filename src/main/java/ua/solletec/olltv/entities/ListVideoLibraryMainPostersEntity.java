/*
 * Holds the poster items that Gson reads from a reply's "list" key. The list stays null when the
 * key is absent.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListVideoLibraryMainPostersEntity {

    @SerializedName("list")
    private List<ChannelVideoItemEntity> mList;

    public List<ChannelVideoItemEntity> getList() {
        return mList;
    }
}
