package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a list (channels, videos, programmes). The server sends hasMore as a count of
 * further items, "0" when the list ends.
 */
public class ItemsListEntity {

    @SerializedName("block_title")
    private String mBlockTitle;

    @SerializedName("items")
    private List<ChannelVideoItemEntity> mItems;

    @SerializedName("offset")
    private Integer mOffset;

    @SerializedName("hasMore")
    private String mHasMore;

    public String getBlockTitle() {
        return mBlockTitle;
    }

    public List<ChannelVideoItemEntity> getItems() {
        return mItems;
    }

    public Integer getOffset() {
        return mOffset;
    }

    public String getHasMore() {
        return mHasMore;
    }

    public boolean hasMore() {
        try {
            return mHasMore != null && Integer.parseInt(mHasMore) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
