/*
 * A season parsed from JSON, holding its title and episodes. It forwards subscription and Amedia
 * flags to each episode and does nothing when the episode list is null.
 */
package ua.solletec.olltv.entities.series;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import ua.solletec.olltv.entities.SubscriptionEntity;

public class Season implements Serializable {

    @SerializedName("series")
    List<Episode> mEpisodes;

    @SerializedName("title")
    String title;

    public List<Episode> getEpisodes() {
        return mEpisodes;
    }

    @Override
    public String toString() {
        return title;
    }

    /**
     * True only if every episode is watched; a null or empty list counts as watched because the
     * result starts as true.
     */
    public boolean isWatched() {

        boolean result = true;

        if (mEpisodes == null) {
            return result;
        }

        for (Episode episode : mEpisodes) {
            result &= episode.isWatched();
        }

        return result;
    }

    public void setSubscription(SubscriptionEntity subscription) {

        if (mEpisodes == null) {
            return;
        }

        for (Episode episode : mEpisodes) {
            episode.setSubscription(subscription);
        }
    }

    public void setAmedia(boolean amedia) {

        if (mEpisodes == null) {
            return;
        }

        for (Episode episode : mEpisodes) {
            episode.setAmedia(amedia);
        }
    }
}
