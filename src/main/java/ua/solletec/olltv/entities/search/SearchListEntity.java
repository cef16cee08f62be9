package ua.solletec.olltv.entities.search;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;
import java.util.List;

/**
 * One page of search results, grouped by kind. page is the token of the next page; hasMore is
 * greater than 0 while more pages exist.
 */
public class SearchListEntity {

    @SerializedName("channels")
    private List<SearchEntity> mChannels;

    @SerializedName("programs")
    private List<SearchEntity> mPrograms;

    @SerializedName("videos")
    private List<SearchEntity> mVideos;

    @SerializedName("page")
    private String mPage;

    @SerializedName("hasMore")
    private int mHasMore;

    /**
     * Channels, then programmes, then videos, each marked with its kind.
     */
    public LinkedList<SearchEntity> getAllItems() {
        LinkedList<SearchEntity> all = new LinkedList<>();
        addAll(all, mChannels, SearchEntity.TYPE_CHANNEL);
        addAll(all, mPrograms, SearchEntity.TYPE_PROGRAMS);
        addAll(all, mVideos, SearchEntity.TYPE_VIDEO);
        return all;
    }

    public int hasMore() {
        return mHasMore;
    }

    public String getPage() {
        return mPage;
    }

    private static void addAll(LinkedList<SearchEntity> all, List<SearchEntity> items, String type) {
        if (items == null) {
            return;
        }
        for (SearchEntity item : items) {
            item.setSearchType(type);
            all.add(item);
        }
    }
}
