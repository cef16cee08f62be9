/*
 * Gson model of a channel reply: ids, artwork URLs, a favourite flag and the programme list, all
 * exposed through read-only getters.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A channel (or radio station) with its programmes (GetTVChannel).
 */
public class ChannelWithProgramEntity {

    @SerializedName("id")
    private String mId;

    @SerializedName("item_id")
    private String mItemId;

    @SerializedName("icon")
    private String mIcon;

    @SerializedName("cover")
    private String mCover;

    @SerializedName("cover_small")
    private String mCoverSmall;

    /**
     * The favourite flag arrives as a string, and only "1" counts as favourite, so null, "0" or
     * "true" all read as false.
     */
    @SerializedName("is_favorite")
    private String mIsFavorite;

    /**
     * Left null by Gson when the reply has no programs key.
     */
    @SerializedName("programs")
    private List<ProgramEntity> mProgramEntities;

    // channel number, parsed as int by callers
    public String getId() {
        return mId;
    }

    public String getItemId() {
        return mItemId;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getCover() {
        return mCover;
    }

    public String getCoverSmall() {
        return mCoverSmall;
    }

    public boolean isFavorite() {
        return "1".equals(mIsFavorite);
    }

    public List<ProgramEntity> getProgramEntities() {
        return mProgramEntities;
    }
}
