/*
 * Player model for a series. It holds the episodes of the selected season, or the flat episode
 * list when the series has no seasons, as the base model's items, and it copies next/previous
 * moves into the series info's selected episode position. To load an episode's details it asks the
 * series service, merges the reply into the episode and, for ivi episodes, makes a second request
 * through the ivi loader for the media URL before reporting success. Favourite and
 * parental-protection actions use an entity built from the series id.
 */
package ua.solletec.olltv.player.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.datalayer.SeriesService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.dataloader.IviDetailsLoader;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.MediaEntityDetails;
import ua.solletec.olltv.entities.ivi.IviMediaEntity;
import ua.solletec.olltv.entities.series.Episode;
import ua.solletec.olltv.entities.series.SeriesInfo;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.controller.IviStatisticController;
import ua.solletec.olltv.player.listener.LoadVideoDetailsListener;

public class SeriesModel extends PlayerModel<Episode> {

    private static final String TAG = SeriesModel.class.getCanonicalName();

    private SeriesInfo mSeriesInfo;
    private MediaEntity mCurrentSeriesEntity;
    private IviDetailsLoader iviDetailsLoader;

    private SeriesService mSeriesService;
    /**
     * Favourite actions use this entity. It starts as the same object as mCurrentSeriesEntity and
     * can be replaced without changing the entity used for parental protection.
     */
    private MediaEntity favourableEntity;

    /**
     * The seriesInfo argument must be a non-null SeriesInfo, because the cast and the getId call
     * below depend on it. The ivi loader is initialised with the context here, before any ivi
     * request can run.
     */
    public SeriesModel(Episode currentEpisode, Serializable seriesInfo, Context context, ContentType contentType) {
        super(currentEpisode, contentType);
        setSeriesInfo((SeriesInfo) seriesInfo);

        mSeriesService = ServiceGenerator.createService(SeriesService.class);
        iviDetailsLoader = new IviDetailsLoader();
        iviDetailsLoader.init(context);

        // The series-level entity takes the series id, but its favourite and parental flags come
        // from the episode that opened the player.
        mCurrentSeriesEntity = new MediaEntity(mSeriesInfo.getId(), currentEpisode.isFavourite(), currentEpisode.isUnderParentalProtect());
        favourableEntity = mCurrentSeriesEntity;
    }

    @Override
    public MediaEntity getEntityForFavourite() {
        return favourableEntity;
    }

    /**
     * Changes only the target of favourite actions; getEntityForParentalProtect still returns the
     * series entity.
     */
    public void setFavourableEntity(MediaEntity entity) {
        this.favourableEntity = entity;
    }

    @Override
    public MediaEntity getEntityForParentalProtect() {
        return mCurrentSeriesEntity;
    }

    public SeriesInfo getSeriesInfo() {
        return mSeriesInfo;
    }

    /**
     * If the info has no episode list yet, only the reference is stored and the base items stay as
     * they were. Otherwise the items are replaced and the stored selected position is selected
     * again.
     */
    public void setSeriesInfo(final @NonNull SeriesInfo seriesInfo) {
        mSeriesInfo = seriesInfo;

        if (!seriesInfoLoaded()) {
            return;
        }

        if (mSeriesInfo.hasSeasons()) {
            setItems(mSeriesInfo.getEpisodesOfSelectedSeason());
        } else {
            setItems(mSeriesInfo.getEpisodesList());
        }

        int position = mSeriesInfo.getSelectedEpisodePosition();
        selectItemAtPosition(position);
    }

    public boolean seriesInfoLoaded() {
        return mSeriesInfo != null && mSeriesInfo.episodesListIsSet();
    }

    /**
     * Needs series info to be set. It reloads the items after the selected season changes and does
     * nothing when there are no seasons. Unlike setSeriesInfo, it does not reselect a position.
     */
    public void switchToSelectedSeason() {
        if (mSeriesInfo.hasSeasons()) {
            final List<Episode> episodes = mSeriesInfo.getEpisodesOfSelectedSeason();
            setItems(episodes);
        }
    }

    @Override
    public void loadCurrentVideoDetails(final LoadVideoDetailsListener loadVideoDetailsListener) {
        final Episode episode = getCurrentVideo();

        mSeriesService.getEpisode(episode.getId()).enqueue(new Callback<MediaEntityDetails>() {
            @Override
            public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
                Log.d(TAG, "load episode success. response: " + call.request().url());

                // An empty body is reported to the listener as an error.
                if (response.body() == null) {
                    if (loadVideoDetailsListener != null) {
                        loadVideoDetailsListener.onError();
                    }
                    return;
                }

                // The details are merged into the episode object itself, so the listener receives
                // the captured instance and not a new one.
                episode.mergeDetails(response.body());

                // Ivi episodes need a second lookup for the playable URL, so success is reported
                // only from loadIviEpisodeDetails.
                if (episode.isIvi()) {
                    loadIviEpisodeDetails(episode, loadVideoDetailsListener);
                } else if (loadVideoDetailsListener != null) {
                    loadVideoDetailsListener.onSuccess(episode);
                }
            }

            @Override
            public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
                Log.d(TAG, "load episode error. message: " + t.getMessage() + " url: " + call.request().url());

                if (loadVideoDetailsListener != null) {
                    loadVideoDetailsListener.onError();
                }
            }
        });
    }

    @Override
    public void previous() {
        super.previous();

        if (mSeriesInfo != null) {
            // Keeps the stored selected position in step with the base model's move, so a later
            // setSeriesInfo reselects the episode that is now current.
            mSeriesInfo.setSelectedEpisodePosition(mSeriesInfo.getSelectedEpisodePosition() - 1);
        }
    }

    @Override
    public void next() {
        super.next();

        if (mSeriesInfo != null) {
            mSeriesInfo.setSelectedEpisodePosition(mSeriesInfo.getSelectedEpisodePosition() + 1);
        }
    }

    /**
     * Requests the ivi entity by the episode's ivi id. A null media URL is reported as an error.
     * Otherwise the URL is stored on the episode, a watch session is started and success is
     * reported.
     */
    private void loadIviEpisodeDetails(final Episode episode, final LoadVideoDetailsListener loadVideoDetailsListener) {
        iviDetailsLoader.getMovieDetails(episode.getIviId(), new Observer<IviMediaEntity>() {
            @Override
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

            }

            @Override
            public void onNext(@io.reactivex.annotations.NonNull IviMediaEntity iviMediaEntity) {
                Log.d(TAG, "load ivi episode success.");

                if (iviMediaEntity.getMediaUrl() == null) {
                    if (loadVideoDetailsListener != null) {
                        loadVideoDetailsListener.onError();
                    }
                }

                if (iviMediaEntity.getMediaUrl() != null) {
                    episode.setMediaUrlString(iviMediaEntity.getMediaUrl());

                    // The watch session is started with the ivi id, watch id and duration before
                    // the listener is told of success.
                    IviStatisticController.INSTANCE.initWatchSession(
                            iviMediaEntity.getId(),
                            iviMediaEntity.getWatchId(),
                            iviMediaEntity.getDuration());

                    if (loadVideoDetailsListener != null) {
                        loadVideoDetailsListener.onSuccess(episode);
                    }
                }
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                Log.d(TAG, "load ivi episode error. message: " + e.getMessage());
                e.printStackTrace();
                iviDetailsLoader.clearCache();

                if (loadVideoDetailsListener != null) {
                    loadVideoDetailsListener.onError();
                }
            }

            @Override
            public void onComplete() {

            }
        });

    }
}
