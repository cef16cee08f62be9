package ua.solletec.olltv.entities.search;

import com.google.gson.annotations.SerializedName;

/**
 * A channel or programme found by search: channel logo and name, programme name and start, and
 * whether it is live or recorded (1 = yes).
 */
public class SearchResultTVChannelsEntity {

    @SerializedName("channel_logo")
    private String mChannelLogo;

    @SerializedName("channel_name")
    private String mChannelName;

    @SerializedName("program_name")
    private String mProgramName;

    @SerializedName("start_time")
    private String mStartTime;

    @SerializedName("is_live")
    private int mIsLive;

    @SerializedName("is_dvr")
    private int mIsDvr;

    public String getChannelLogo() {
        return mChannelLogo;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public String getProgramName() {
        return mProgramName;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public int getIsLive() {
        return mIsLive;
    }

    public int getIsDvr() {
        return mIsDvr;
    }
}
