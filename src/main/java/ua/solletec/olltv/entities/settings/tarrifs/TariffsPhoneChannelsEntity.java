/*
 * Gson fills the three channel-number lists. When a key was absent, each getter creates an empty
 * ArrayList on the first call and stores it, so later removals made in place reach the same list.
 */
package ua.solletec.olltv.entities.settings.tarrifs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Channel numbers of a tariff. Callers remove numbers in place, so the lists are never null.
 */
public class TariffsPhoneChannelsEntity implements Serializable {

    @SerializedName("all")
    private List<Integer> mAllChannels;

    @SerializedName("own")
    private List<Integer> mOwnChannels;

    @SerializedName("hd")
    private List<Integer> mHDChannels;

    /**
     * Hands out the stored list rather than a copy, so a number removed here is also gone on the
     * next call.
     */
    public List<Integer> getAllChannels() {
        if (mAllChannels == null) {
            mAllChannels = new ArrayList<>();
        }
        return mAllChannels;
    }

    public List<Integer> getOwnChannels() {
        if (mOwnChannels == null) {
            mOwnChannels = new ArrayList<>();
        }
        return mOwnChannels;
    }

    public List<Integer> getHDChannels() {
        if (mHDChannels == null) {
            mHDChannels = new ArrayList<>();
        }
        return mHDChannels;
    }
}
