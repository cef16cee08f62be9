/*
 * Wraps one series' id, title and EpisodesList together with selection state: the chosen season
 * and episode positions, an image path and a subscription. getSelectedEpisode combines these,
 * picking from the selected season when seasons exist and from the flat episode list otherwise.
 * Both positions start at 0 and are stored without checks against list sizes, so callers keep them
 * in range.
 */
package ua.solletec.olltv.entities.series;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.entities.Movie;
import ua.solletec.olltv.entities.SubscriptionEntity;

public class SeriesInfo implements Serializable {

    private int mSelectedSeasonPosition = 0;
    private int mSelectedEpisodePosition = 0;

    String mId;

    @SerializedName("title")
    String mSeriesTitle;

    @SerializedName("seriesInfo")
    EpisodesList mEpisodesList;

    private String mImagePath;

    private SubscriptionEntity mSubscription;


    public SeriesInfo(String id, String seriesTitle, EpisodesList episodesList) {
        mId = id;
        mSeriesTitle = seriesTitle;
        mEpisodesList = episodesList;
    }

    public SubscriptionEntity getSubscription() {
        return mSubscription;
    }

    /**
     * Only stores the subscription; setSubscriptionToEpisodes is the call that pushes one down to
     * the episodes.
     */
    public void setSubscription(SubscriptionEntity subscription) {
        mSubscription = subscription;
    }

    public void setSubscriptionToEpisodes(SubscriptionEntity subscription) {

        if (mEpisodesList != null) {
            mEpisodesList.setSubscription(subscription);
        }
    }

    /**
     * Passes the movie's own EpisodesList instance, which the constructor stores as is.
     */
    public static SeriesInfo from(Movie movie) {
        return new SeriesInfo(movie.getId(), movie.getTitle(), movie.getEpisodesList());
    }

    public String getId() {
        return mId;
    }

    public String getSeriesTitle() {
        return mSeriesTitle;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public boolean episodesListIsSet() {
        return mEpisodesList != null;
    }

    /**
     * Returns a new empty list when no EpisodesList is set, but passes through whatever getList
     * returns otherwise, which may be null.
     */
    public List<Episode> getEpisodesList() {
        return mEpisodesList == null ? new ArrayList<Episode>() : mEpisodesList.getList();
    }

    public boolean hasSeasons() {
        return mEpisodesList != null && mEpisodesList.hasSeasons();
    }

    /**
     * Call only after episodesListIsSet returns true, since mEpisodesList is read directly.
     */
    public List<Season> getSeasons() {
        return mEpisodesList.mSeasons;
    }

    /**
     * Turns a season with no episode list into a new empty list instead of null; the season title
     * is stamped onto its episodes on the way.
     */
    public List<Episode> getEpisodesOfSeason(int position) {

        List<Episode> list = mEpisodesList.getEpisodesOfSeason(position);

        return list == null
                ? new ArrayList<Episode>()
                : list;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }

    public void setSelectedSeasonPosition(int selectedPosition) {
        mSelectedSeasonPosition = selectedPosition;
    }

    public int getSelectedSeasonPosition() {
        return mSelectedSeasonPosition;
    }

    public List<Episode> getEpisodesOfSelectedSeason() {
        return getEpisodesOfSeason(mSelectedSeasonPosition);
    }

    public void setSelectedEpisodePosition(int selectedPosition) {
        mSelectedEpisodePosition = selectedPosition;
    }

    public int getSelectedEpisodePosition() {
        return mSelectedEpisodePosition;
    }

    /**
     * Example: with seasons, season position 1 and episode position 2 return the third episode of
     * the second season; without seasons, position 2 indexes the flat list.
     */
    public Episode getSelectedEpisode() {

        if (hasSeasons()) {
            return getEpisodesOfSelectedSeason().get(mSelectedEpisodePosition);
        } else {
            return getEpisodesList().get(mSelectedEpisodePosition);
        }
    }

    public void setAmedia(boolean amedia) {
        mEpisodesList.setAmedia(amedia);
    }

}
