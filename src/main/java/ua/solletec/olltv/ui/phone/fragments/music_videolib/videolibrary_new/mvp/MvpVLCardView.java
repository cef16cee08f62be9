/*
 * Mosby MVP view contract for a video card screen. A presenter holding an instance calls these
 * methods to send the view movie details, posters, trailer and playback state, series episodes,
 * premium offers and recommended videos. getContext is the only method that returns a value, so
 * nearly all data flows from the presenter to the view.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.mvp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.hannesdorfmann.mosby.mvp.MvpView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.Movie;
import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.entities.series.Episode;
import ua.solletec.olltv.entities.series.SeriesInfo;

public interface MvpVLCardView extends MvpView {

    void showCopyright(String copyright);

    /**
     * The movie details arrive as separate arguments, and title, geners, year, originalCountry,
     * age_rate and description are all Strings. Two of them swapped at a call site still compile,
     * so callers must keep this order.
     */
    void showMainData(String title, String geners, String year, boolean isTranslatable, boolean isSerie, String originalCountry, String[] actorsName, String[] producersName, int duration, String age_rate, String description);

    void setMovieFinishedCallback();

    void setTrailerFinishedCallback();

    void startTrailer();

    /**
     * Overloaded with the no-argument form below. This form is for failures that come with a
     * message to show.
     */
    void onDetailsLoadingFailed(String message);

    void onDetailsLoadingFailed();

    void playSelectedEpisode(Episode episode, SeriesInfo info);

    void triggerPlayEvent();

    void setOrientation(int orientation);

    void setProgressVisible(boolean isVisible);

    void setSeriesPickerVisible(boolean isVisible);

    void setBuyPremiumLayoutVisible(boolean isVisible);

    void setPremiumTimeLeft(String timeLeft);

    void setPremiumTimeLayoutVisible(boolean isVisible);

    void updateTitle(String title);

    void setPlaybackIsStarted(boolean isStarted);

    void initPlayButtonIsClicked(boolean isClicked);

    void invalidateViews();

    void stopTrailer();

    void initSeriesPicker(SeriesInfo seriesInfo);

    void initTrailerBtn(Movie movie, Movie _manager_TrailerMovie);

    void initBuyPremiumBtn(String price, SubscriptionEntity subscriptionEntity);

    void showRecommendedVideos(List<ChannelVideoItemEntity> filtered);

    void showPosterLBLabel(int textResId);

    void updateFavIcon();

    void onMovieUrlUpdated(Movie movie);

    void loadPoster(String picUrl);

    void loadBackgroundPoster(Bitmap bitmap);

    void loadPosters(ArrayList<String> posters);

    void showPlayerInitialization(boolean isInitializing);

    void showPreloadedData(Movie movieDetails);

    void removeStub();

    void onSubscriptionCheckFailed();

    void onSeriesPurchased(Episode selectedEpisode, SeriesInfo seriesInfo);

    Context getContext();

    void loadVideoDataFromBundle(@NotNull Bundle data);

    void setTrailerBtnVisible(boolean visible);
}
