package ua.solletec.olltv.entities.search;

import ua.solletec.olltv.entities.ChannelVideoItemEntity;

/**
 * A search result: a channel, a programme or a video, with the fields of a list item.
 */
public class SearchEntity extends ChannelVideoItemEntity {

    public static final String TYPE_CHANNEL = "type_channel";
    public static final String TYPE_PROGRAMS = "type_programs";
    public static final String TYPE_VIDEO = "type_video";

    // set from the group the result came in
    private transient String mSearchType;

    public String getSearchType() {
        return mSearchType;
    }

    void setSearchType(String searchType) {
        mSearchType = searchType;
    }
}
