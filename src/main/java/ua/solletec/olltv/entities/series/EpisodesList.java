/*
 * Groups a series' episodes either as a flat list or split into seasons, both parsed by Gson.
 * Subscription and Amedia flags are pushed down to episodes through the seasons when any exist,
 * otherwise through the flat list. Both setters return early when the object is blank.
 */
package ua.solletec.olltv.entities.series;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import ua.solletec.olltv.entities.SubscriptionEntity;

public class EpisodesList implements Serializable {

    @SerializedName("series")
    List<Episode> mEpisodes;

    @SerializedName("seasons")
    List<Season> mSeasons;

    public List<Episode> getList() {
        return mEpisodes;
    }

    /**
     * True only when both the episode list and the season list are null or empty.
     */
    public boolean isBlank() {
        return (mEpisodes == null || mEpisodes.size() == 0)
                && (mSeasons == null || mSeasons.size() == 0);
    }

    /**
     * Copies the season's title onto each of its episodes before returning them. position must be
     * a valid index into mSeasons, and a season whose episode list is null returns null.
     */
    public List<Episode> getEpisodesOfSeason(int position) {

        Season season = mSeasons.get(position);

        List<Episode> list = season.mEpisodes;

        if (list != null) {
            for (Episode episode : list) {
                episode.setSeasonTitle(season.title);
            }
        }

        return list;
    }

    public boolean hasSeasons() {
        return mSeasons != null && mSeasons.size() > 0;
    }

    public void setSubscription(SubscriptionEntity subscription) {

        if (isBlank()) {
            return;
        }

        // When seasons exist the flat list is skipped entirely, even if it also holds episodes.
        if (hasSeasons()) {

            for (Season season : mSeasons) {
                season.setSubscription(subscription);
            }
        } else {

            for (Episode episode : mEpisodes) {
                episode.setSubscription(subscription);
            }
        }
    }

    public void setAmedia(boolean amedia) {

        if (isBlank()) {
            return;
        }

        if (hasSeasons()) {

            for (Season season : mSeasons) {
                season.setAmedia(amedia);
            }
        } else {

            for (Episode episode : mEpisodes) {
                episode.setAmedia(amedia);
            }
        }
    }
}
