/*
 * Starts playback for trailers, movies, series, football matches, music, live TV and catalog
 * programs. Each request fetches details from remote services, checks the subscription and fills a
 * Bundle, then opens either the internal player activity or an external player chooser. Most entry
 * points run through startPlayer: subscription check, details request, merging the details into
 * the entity, an optional IVI detour, then a hook that adds extras, ending in startPlayerActivity.
 * Program launches go through DetailsLoader callbacks instead. One shared loading dialog is
 * created lazily by showLoader and dismissed and dropped by hideLoader. Internal launches are
 * refused while PlayerLock is held.
 */
package ua.solletec.olltv.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.DetailsService;
import ua.solletec.olltv.datalayer.MoviesService;
import ua.solletec.olltv.datalayer.ProgramsService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.dataloader.DetailsLoader;
import ua.solletec.olltv.datalayer.dataloader.IviDetailsLoader;
import ua.solletec.olltv.datalayer.dataloader.LoadingChannelValidationFinishedCallback;
import ua.solletec.olltv.datalayer.dataloader.LoadingFailedCallback;
import ua.solletec.olltv.datalayer.dataloader.LoadingProgramDetailsFinishedCallback;
import ua.solletec.olltv.datalayer.dataloader.LoadingStartedCallback;
import ua.solletec.olltv.datalayer.listener.DataListener;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.MediaEntityDetails;
import ua.solletec.olltv.entities.Movie;
import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.entities.ProgramCatalogEntity;
import ua.solletec.olltv.entities.ProgramEntity;
import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.ivi.IviMediaEntity;
import ua.solletec.olltv.entities.player.PlayListHolder;
import ua.solletec.olltv.entities.player.extra.CategoryInfo;
import ua.solletec.olltv.entities.search.SearchEntity;
import ua.solletec.olltv.entities.series.SeriesInfo;
import ua.solletec.olltv.manager.channels.ChannelsManager;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.activity.VideoPlayerActivity;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.bus.events.PlayerLaunchCancelledEvent;
import ua.solletec.olltv.player.controller.IviStatisticController;
import ua.solletec.olltv.player.exception.PlaybackException;
import ua.solletec.olltv.ui.common.view.dialog.LoadingDialog;
import ua.solletec.olltv.ui.common.view.dialog.LoginDialog;
import ua.solletec.olltv.ui.common.view.dialog.NotificationDialog;
import ua.solletec.olltv.utils.ErrorUtils;
import ua.solletec.olltv.utils.PlayerUtils;

public class PlayerLauncher {

    /**
     * MIME type of HTTP Live Streaming playlists.
     */
    public static final String CONTENT_TYPE = "application/x-mpegURL";
    private static final String TAG = PlayerLauncher.class.getCanonicalName();
    public static final String MX_TITLE = "title";

    /**
     * Created once in the constructor and reused by the trailer, series and startPlayer details
     * requests; the catalog path builds its own service instances.
     */
    private DetailsService mDetailsService;
    /**
     * Used for the checks in startPlayer, loadProgramDetailsAndStart and the highlight launch; the
     * program and catalog entry points create a fresh SubscriptionManager instead.
     */
    private SubscriptionManager mSubscriptionManager;
    /**
     * Null whenever no loader is shown. showLoader creates it against the context it is given, and
     * hideLoader dismisses it and sets it back to null, so the next launch builds a dialog for its
     * own context.
     */
    LoadingDialog mLoadingDialog;

    public PlayerLauncher() {
        mDetailsService = ServiceGenerator.createService(DetailsService.class);
        mSubscriptionManager = new SubscriptionManager();
    }

    /**
     * Plays the first trailer, so getTrailers must not be empty or get(0) throws. Fetched details
     * are merged into the trailer object, but the player receives the parent movie with type
     * Trailer. A null body only hides the loader, and a failure is only logged.
     */
    public void startPlayerActivityForTrailer(final Context context, final Movie movie) {
        final Movie trailer = (Movie) movie.getTrailers().get(0);
        showLoader(context);
        mDetailsService.getEntityDetails(trailer.getId()).enqueue(new Callback<MediaEntityDetails>() {
            @Override
            public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
                MediaEntityDetails entityDetails = response.body();
                hideLoader();
                if (entityDetails != null) {
                    trailer.mergeDetails(entityDetails);
                    startPlayerActivity(context, createDataBundle(), ContentType.Trailer, movie);
                }
            }

            @Override
            public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
                hideLoader();
                Log.e(TAG, "failed to load details to start player for trailer. error: " + t.getMessage());
            }
        });
    }

    /**
     * When the details mark the item as an episode, the hook puts Series under key.content.type.
     * startPlayer reads that key back, so this overrides ContentType.Movie, and SeriesInfo built
     * from the movie goes in as the extra.
     */
    public void startPlayerActivityForMovie(final Context context, final Movie entity) {
        showLoader(context);
        startPlayer(context, entity, ContentType.Movie, new CreateLaunchIntentHook() {
            @Override
            public void onCreateLaunchIntent(MediaEntityDetails entityDetails, Bundle dataBundle) {
                if (entityDetails.isEpisode()) {
                    dataBundle.putSerializable("key.content.type", ContentType.Series);
                    dataBundle.putSerializable("key.extra", SeriesInfo.from(entity));
                }
            }
        });

    }

    /**
     * A match that has not started or has already ended gets a notice and no loader. Otherwise a
     * live match plays its live id as FootballLive and any other match plays its highlight id as
     * FootballRecorded. No loader is shown here because startPlayer shows it after its
     * subscription check.
     */
    public void startPlayerActivityForFootball(final Context context, final FootballMatch entity) {

        if (entity.isTranslationNotStarted()) {
            showNotification(context, R.string.dear_user, R.string.broadcast_is_not_started);
            return;
        }

        if (entity.isTranslationFinished()) {
            showNotification(context, R.string.dear_user, R.string.broadcast_is_ended);
            return;
        }

        ContentType contentType = entity.isTranslationLive() ? ContentType.FootballLive : ContentType.FootballRecorded;
        String entityId = entity.isTranslationLive() ? entity.getLiveId() : entity.getHighlightId();

        // The id chooses which details are fetched, while the match entity itself receives the
        // merged details and goes to the player.
        startPlayer(context, entityId, entity, contentType, null);
    }

    /**
     * Uses FootballRecorded, so startPlayer skips its subscription check when the feature manager
     * reports free highlights.
     */
    public void startPlayerActivityForRecordedFootball(final Context context, final FootballMatch entity) {
        showLoader(context);

        ContentType contentType = ContentType.FootballRecorded;
        String entityId = entity.getHighlightId();
        startPlayer(context, entityId, entity, contentType, null);
    }

    public void startPlayerActivityForFootballFromSearch(final Context context, final SearchEntity entity) {
        showLoader(context);
        // The search result is converted into a program entity and launched as
        // OldFootballRecorded, which always goes through the subscription check.
        startPlayer(context, EntitiesConverter.programFromSearchEntity(entity), ContentType.OldFootballRecorded, null);
    }

    public void startPlayerActivityForMusic(final Context context, Music music, List<Music> allMusic, final CategoryInfo categoryInfo) {

        showLoader(context);

        // The whole list is put into the shared PlayListHolder before the launch, so it stays set
        // even if the subscription check or the details request stops the launch.
        PlayListHolder.INSTANCE.setItems(allMusic);
        startPlayer(context, music, ContentType.Music, new CreateLaunchIntentHook() {
            @Override
            public void onCreateLaunchIntent(MediaEntityDetails entityDetails, Bundle dataBundle) {
                // Stored so the player can read the category the music was picked from.
                dataBundle.putSerializable("key.category.info", categoryInfo);
            }
        });
    }

    /**
     * Loads the channel map first. The program plays as LiveTv only when its channel id is a key
     * of that map; otherwise the loader is hidden and a playback error is reported and shown.
     */
    public void startPlayerActivityForLiveProgram(final Context context, final TvProgram entity) {
        showLoader(context);
        final ChannelsManager channelsManager = ChannelsManager.getInstance();
        channelsManager.getChannels(new DataListener<TreeMap<String, ChannelVideoItemEntity>>() {
            @Override
            public void onDataLoaded(TreeMap<String, ChannelVideoItemEntity> data) {
                if (channelValidationPassed(data, entity)) {
                    // Built once before startPlayer and captured by the hook, which stores it
                    // under key.extra after the details arrive.
                    final MediaEntity currentChannelEntity = EntitiesConverter.createCurrentChannelEntity(entity);

                    startPlayer(context, entity, ContentType.LiveTv, new CreateLaunchIntentHook() {
                        @Override
                        public void onCreateLaunchIntent(MediaEntityDetails entityDetails, Bundle dataBundle) {
                            dataBundle.putSerializable("key.extra", currentChannelEntity);
                        }
                    });
                } else {
                    hideLoader();
                    showPlaybackErrorNotification(context);
                }
            }

            @Override
            public void onError() {
                // A failed channel load is only logged; the user sees the loader close and no
                // message.
                hideLoader();
                Log.e(TAG, "failed to start player for program: channels are not loaded");
            }
        });
    }

    /**
     * Only checks that the key is present; the mapped channel entry itself is not examined.
     */
    private boolean channelValidationPassed(TreeMap<String, ChannelVideoItemEntity> channels,
                                            TvProgram entity) {
        return channels.containsKey(entity.getChannelId());
    }

    /**
     * Skips the subscription check, the details request and the loader, and goes straight to the
     * activity with the channel entity and a true flag under bool.DO_NOT_WRITE_EXIT_STAT.
     */
    public void startPlayerActivityForLiveProgramWithLockedStatistic(Context context, TvProgram entity) {
        final MediaEntity currentChannelEntity = EntitiesConverter.createCurrentChannelEntity(entity);
        Bundle bundle = createDataBundle();
        bundle.putSerializable("key.extra", currentChannelEntity);
        bundle.putSerializable("bool.DO_NOT_WRITE_EXIT_STAT", true);
        startPlayerActivity(context, bundle, ContentType.LiveTv, entity);
    }

    /**
     * Same as the full overload with no launch callback.
     */
    public void startPlayerActivityForProgram(Context context, TvProgram entity, Map<String, Object>... maps) {
        startPlayerActivityForProgram(context, entity, null, maps);
    }

    /**
     * For a program that is not free, only the subscription check runs and the method returns
     * whatever it yields, without loading details. Free programs have their channel validated by
     * DetailsLoader first: start shows the loader, success continues to the details load, and
     * failure hides the loader and shows a playback error.
     */
    public void startPlayerActivityForProgram(final Context context, TvProgram entity, final PlayerLauncherCallback callback, Map<String, Object>... maps) {
        if (!entity.isFree()) {
            // launch for non free program
            new SubscriptionManager().passSubscriptionCheck(context, entity);
            return;
        }

        LoadingStartedCallback startLoadingCallback = new LoadingStartedCallback() {
            @Override
            public void loadingIsStarted() {
                showLoader(context);
            }
        };

        LoadingChannelValidationFinishedCallback loadingChannelValidationFinishedCallback =
                new LoadingChannelValidationFinishedCallback() {
                    @Override
                    public void loadingIsFinished(@NotNull TvProgram entity) {
                        // Continues with the entity handed back by the loader, which shadows the
                        // outer parameter.
                        loadProgramDetailsAndStart(context, entity, callback, maps);
                    }
                };

        LoadingFailedCallback finishLoading = new LoadingFailedCallback() {
            @Override
            public void loadingIsFailed() {
                hideLoader();
                showPlaybackErrorNotification(context);
            }
        };

        DetailsLoader.INSTANCE.validateChannelInfo(entity, startLoadingCallback, loadingChannelValidationFinishedCallback, finishLoading);
    }

    /**
     * Delegates with a null launch callback.
     */
    private void loadProgramDetailsAndStart(final Context context, final TvProgram entity, Map<String, Object>... maps) {
        loadProgramDetailsAndStart(context, entity, null, maps);
    }

    /**
     * After the subscription check passes, program details come back as a ready bundle, content
     * type and entity. Only Boolean values from the extra maps are copied into the bundle, and a
     * later map overwrites an earlier one for the same key. For example maps [{a:true, b:"x"},
     * {a:false}] leave a=false and no b. A failed check posts PlayerLaunchCancelledEvent instead.
     */
    private void loadProgramDetailsAndStart(final Context context, final TvProgram entity, final PlayerLauncherCallback callback,
                                            final Map<String, Object>... maps) {
        if (mSubscriptionManager.passSubscriptionCheck(context, entity)) {
            DetailsLoader.INSTANCE.loadProgramDetails(entity,
                    new LoadingStartedCallback() {
                        @Override
                        public void loadingIsStarted() {
                            showLoader(context);
                        }
                    },
                    new LoadingProgramDetailsFinishedCallback() {
                        @Override
                        public void loadingIsFinished(@NotNull Bundle dataBundle, @NotNull ContentType contentType, @NotNull MediaEntity entity) {
                            hideLoader();
                            // The array is null only when the caller passes null explicitly; each
                            // map in it must be non-null.
                            if (maps != null) {
                                for (Map<String, Object> map : maps) {
                                    for (String key : map.keySet()) {
                                        if (map.get(key) instanceof Boolean) {
                                            dataBundle.putBoolean(key, (Boolean) map.get(key));
                                        }
                                    }
                                }
                            }
                            startPlayerActivity(context, dataBundle, contentType, entity, callback);
                        }
                    },
                    new LoadingFailedCallback() {
                        @Override
                        public void loadingIsFailed() {
                            // A failed details load only closes the loader, with no message.
                            hideLoader();
                        }
                    }
            );
        } else {
            BusWrapper.INSTANCE.post(new PlayerLaunchCancelledEvent());
        }
    }

    // Index of the online program, otherwise of the last DVR one
    private int calculateCurProgramPosition(ArrayList<ProgramEntity> fullProgramEntityList) {
        // Scans the list once and returns at the first online item; otherwise it keeps the last
        // DVR index seen. For example [dvr, plain, dvr, online] gives 3, [plain, dvr, dvr] gives
        // 2, and a list with neither gives 0.
        int index = 0;
        int dvrIndex = 0;
        for (ProgramEntity entity : fullProgramEntityList) {
            if (entity.isOnline()) {
                return index;
            } else if (entity.isDvr()) {
                dvrIndex = index;
            }
            index++;
        }
        return dvrIndex;
    }

    /**
     * The id must be a decimal integer: Integer.parseInt throws NumberFormatException before any
     * request, after the loader is already showing.
     */
    public void startPlayerActivityForProgramCatalog(final Context context, String id) {
        showLoader(context);
        ProgramsService programsService = ServiceGenerator.createService(ProgramsService.class);
        Call<ProgramCatalogEntity> catalogCallback = programsService.getCatalogPrograms(Integer.parseInt(id), 0);
        catalogCallback.enqueue(new Callback<ProgramCatalogEntity>() {
            @Override
            public void onResponse(Call<ProgramCatalogEntity> call, Response<ProgramCatalogEntity> response) {
                ProgramCatalogEntity catalogEntity = response.body();
                // A missing body or an empty item list just closes the loader without a message.
                if (catalogEntity == null || catalogEntity.getItems() == null || catalogEntity.getItems().isEmpty()) {
                    hideLoader();
                    return;
                }
                ArrayList<ProgramEntity> fullProgramEntityList = catalogEntity.getItems();
                int curProgramPosition;

                // The server's default index wins only when it is present and its item is DVR or
                // online; otherwise the index is computed. getDefActiveIndex must be inside the
                // list or get throws.
                if (catalogEntity.hasDefIndex() && fullProgramEntityList.get(catalogEntity.getDefActiveIndex()).isDvrOrOnline()) {
                    curProgramPosition = catalogEntity.getDefActiveIndex();
                } else {
                    curProgramPosition = calculateCurProgramPosition(fullProgramEntityList);
                }

                // A failed check here only closes the loader; no cancellation event is posted.
                boolean isSubscribed = new SubscriptionManager().passSubscriptionCheck(context, fullProgramEntityList.get(curProgramPosition));

                if (isSubscribed) {
                    loadProgramCatalogDetailsAndStart(context, fullProgramEntityList.get(curProgramPosition));
                } else {
                    hideLoader();
                }
            }

            @Override
            public void onFailure(Call<ProgramCatalogEntity> call, Throwable t) {
                hideLoader();
            }
        });
    }

    /**
     * Runs in two stages. DetailsLoader first yields a bundle, content type and entity, which must
     * be a TvProgram because of the cast. A second request then loads DVR or regular details by
     * program.isDvr, merges them, copies the catalog id from the catalog entry and launches. This
     * method never shows the loader, it only hides one the caller showed.
     */
    public void loadProgramCatalogDetailsAndStart(final Context context, final ProgramEntity programEntity) {
        DetailsLoader.INSTANCE.loadProgramCatalogDetails(programEntity,
                new LoadingStartedCallback() {
                    @Override
                    public void loadingIsStarted() {
                        Log.d(TAG, "loadProgramCatalogDetails loadingIsStarted");
                    }
                },
                new LoadingProgramDetailsFinishedCallback() {
                    @Override
                    public void loadingIsFinished(Bundle dataBundle, ContentType contentType, MediaEntity entity) {
                        Log.d(TAG, "loadProgramCatalogDetails loadingIsFinished");
                        TvProgram program = (TvProgram) entity;
                        loadProgramEntityDetails(program.idForDetails(), program.isDvr(), new Callback<MediaEntityDetails>() {
                            @Override
                            public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
                                MediaEntityDetails entityDetails = response.body();
                                if (entityDetails != null) {
                                    entity.mergeDetails(entityDetails);
                                    ((TvProgram) entity).setProgramCatalogId(programEntity.getProgramCatalogId());
                                    startPlayerActivity(context, dataBundle, contentType, entity);
                                }
                                // Also runs when the body is null, so the loader closes even if
                                // nothing is launched; hideLoader ignores a dialog that is already
                                // gone.
                                hideLoader();
                            }

                            @Override
                            public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
                                Log.d(TAG, "loadProgramEntityDetails loadingIsFailed");
                                hideLoader();
                            }
                        });
                    }
                },
                new LoadingFailedCallback() {
                    @Override
                    public void loadingIsFailed() {
                        Log.d(TAG, "loadProgramCatalogDetails loadingIsFailed");
                        hideLoader();
                    }
                }
        );
    }

    /**
     * Recorded programs use the DVR details endpoint and others the general one; a new service is
     * built on each call.
     */
    private void loadProgramEntityDetails(String programId, boolean isRecord, Callback<MediaEntityDetails> callback) {
        DetailsService detailsService = ServiceGenerator.createService(DetailsService.class);
        if (isRecord) {
            detailsService.getDvrDetails(programId).enqueue(callback);
        } else {
            detailsService.getEntityDetails(programId).enqueue(callback);
        }
    }

    /**
     * The selected episode takes the series subscription, so startPlayer's check uses it. Without
     * an image path, the series card is fetched first to fill it; a null body still launches, only
     * without the image. SeriesInfo travels under key.extra on both branches.
     */
    public void startPlayerActivityForSerial(final Context context, final SeriesInfo seriesInfo) {
        showLoader(context);
        final MediaEntity entity = seriesInfo.getSelectedEpisode();
        entity.setSubscription(seriesInfo.getSubscription());

        if (seriesInfo.getImagePath() == null) {
            mDetailsService.getEntityDetailedItem(seriesInfo.getId()).enqueue(new Callback<Movie>() {
                @Override
                public void onResponse(Call<Movie> call, Response<Movie> response) {
                    Movie movie = response.body();
                    if (movie != null) {
                        seriesInfo.setImagePath(movie.getImagePath());
                    }
                    startPlayer(context, entity, ContentType.Series, new CreateLaunchIntentHook() {
                        @Override
                        public void onCreateLaunchIntent(MediaEntityDetails entityDetails, Bundle dataBundle) {
                            dataBundle.putSerializable("key.extra", seriesInfo);
                        }
                    });
                }

                @Override
                public void onFailure(Call<Movie> call, Throwable t) {
                    hideLoader();
                    Log.e(TAG, " startPlayerActivityForSerial(Context context, final MediaEntity seriesCommonInfo) failure: ", t);
                }
            });
        } else {
            startPlayer(context, entity, ContentType.Series, new CreateLaunchIntentHook() {
                @Override
                public void onCreateLaunchIntent(MediaEntityDetails entityDetails, Bundle dataBundle) {
                    dataBundle.putSerializable("key.extra", seriesInfo);
                }
            });
        }
    }

    /**
     * Builds a SeriesInfo from the series card and requires a non-null, non-blank episodes list,
     * otherwise it only closes the loader. It selects the first episode, and the first season when
     * seasons exist. It then delegates to the SeriesInfo overload, which re-shows the same dialog
     * and fetches the card again if the card had no image path.
     */
    public void startPlayerActivityForSerial(final Context context, final MediaEntity seriesCommonInfo) {
        showLoader(context);
        mDetailsService.getEntityDetailedItem(seriesCommonInfo.getId()).enqueue(new Callback<Movie>() {
            @Override
            public void onResponse(Call<Movie> call, Response<Movie> response) {
                Movie movie = response.body();
                if (movie != null && movie.getEpisodesList() != null && !movie.getEpisodesList().isBlank()) {
                    SeriesInfo seriesInfo = new SeriesInfo(movie.getId(), movie.getTitle(), movie.getEpisodesList());
                    seriesInfo.setSelectedEpisodePosition(0);
                    seriesInfo.setSubscription(movie.getSubscription());
                    seriesInfo.setImagePath(movie.getImagePath());
                    if (seriesInfo.hasSeasons()) {
                        seriesInfo.setSelectedSeasonPosition(0);
                    }
                    startPlayerActivityForSerial(context, seriesInfo);
                } else {
                    hideLoader();
                }
            }

            @Override
            public void onFailure(Call<Movie> call, Throwable t) {
                hideLoader();
                Log.e(TAG, " startPlayerActivityForSerial(Context context, final MediaEntity seriesCommonInfo) failure: ", t);
            }
        });
    }

    /**
     * A no-argument continuation used to pick the movie or the series path.
     */
    private interface PlayerCallback {
        void onSuccess();
    }

    /**
     * Fetches the movie card and treats any non-null episodes list, even an empty one, as a
     * series; otherwise, including a null body, as a movie. The card's subscription is copied onto
     * the item first. mLoadingDialog must already exist, which startPlayerActivityForMovieOrSerial
     * ensures. On success the dialog stays open, and the chosen path's showLoader reuses it.
     */
    private void checkIsEntitySerial(final MediaEntity item, final PlayerCallback movieCallBack, final PlayerCallback serialCallBack) {
        mLoadingDialog.show();
        MoviesService service = ServiceGenerator.createService(MoviesService.class);
        service.getMovieCard(item.getId()).enqueue(new Callback<Movie>() {
            @Override
            public void onResponse(@NotNull Call<Movie> call, @NotNull Response<Movie> response) {

                Movie serialCommonInfo = response.body();
                if (serialCommonInfo != null) {
                    item.setSubscription(serialCommonInfo.getSubscription());
                }
                if (serialCommonInfo != null && serialCommonInfo.getEpisodesList() != null) {
                    serialCallBack.onSuccess();
                } else {
                    movieCallBack.onSuccess();
                }
            }

            @Override
            public void onFailure(@NotNull Call<Movie> call, @NotNull Throwable t) {
                hideLoader();
                Log.e(TAG, "failure: can't get movie", t);
            }
        });
    }

    /**
     * A null context is a no-op. The dialog is bound to the first context it was created with
     * until hideLoader drops it, and show is called on every request.
     */
    private void showLoader(Context context) {
        if (context == null) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(context);
        }
        mLoadingDialog.show();
    }

    private void showNotification(Context context, int title, int message) {
        // A dialog shown on a finishing activity would be attached to a window that is going away,
        // so the notice is dropped.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        NotificationDialog.createPopup(context, title, message).show();
    }

    private void showPlaybackErrorNotification(final Context context) {
        // Reports a non-fatal PlaybackException before showing the generic error dialog.
        ErrorUtils.reportNonFatal(new PlaybackException());
        showNotification(context, R.string.error, R.string.playback_error);
    }

    /**
     * Fetches details with the entity's own id.
     */
    private void startPlayer(Context context, MediaEntity item, ContentType contentType, @Nullable CreateLaunchIntentHook callback) {
        startPlayer(context, item.getId(), item, contentType, callback);
    }

    /**
     * The subscription check is skipped only for FootballRecorded when highlights are free; for
     * example FootballLive is always checked. A failed check closes the loader and posts
     * PlayerLaunchCancelledEvent. Otherwise the details are fetched and merged into the item. IVI
     * items then get their stream from the IVI loader, and all others go straight to the hook and
     * the launch.
     */
    private void startPlayer(final Context context, final String itemId, final MediaEntity item,
                             final ContentType contentType, @Nullable final CreateLaunchIntentHook hook) {
        if (!((contentType == ContentType.FootballRecorded) && AppFactory.getFeatureManager().footballHighlightsAreFree()) &&
                !mSubscriptionManager.passSubscriptionCheck(context, item)) {
            hideLoader();
            BusWrapper.INSTANCE.post(new PlayerLaunchCancelledEvent());
            return;
        }

        showLoader(context);

        mDetailsService.getEntityDetails(itemId).enqueue(new Callback<MediaEntityDetails>() {
            @Override
            public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
                final MediaEntityDetails entityDetails = response.body();
                if (entityDetails != null) {
                    item.mergeDetails(entityDetails);
                    if (item.isIvi()) {
                        loadIviMovieAndStart(context, item, entityDetails, contentType, hook);
                    } else {
                        final Bundle bundle = createDataBundle();
                        if (hook != null) {
                            hook.onCreateLaunchIntent(entityDetails, bundle);
                        }

                        // Reading the type back lets a hook override the caller's type;
                        // startPlayerActivity then writes the final choice under the same key.
                        ContentType launchType = (ContentType) bundle.getSerializable("key.content.type");
                        startPlayerActivity(context, bundle, launchType != null ? launchType : contentType, item);
                        hideLoader();
                    }
                } else {
                    hideLoader();
                }
            }

            @Override
            public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
                hideLoader();
                Log.e(TAG, "failed to load details to start player for content type: " + contentType + ". error: " + t.getMessage());
            }
        });
    }

    /**
     * Asks the IVI loader for the stream. A missing media URL shows an error popup with the
     * server's message when there is one, or a generic text otherwise. A present URL is set on the
     * item, starts an IVI watch session, and then runs the same hook and content-type override as
     * startPlayer before launching.
     */
    private void loadIviMovieAndStart(final Context context, final MediaEntity item, final MediaEntityDetails entityDetails, final ContentType contentType, @Nullable final CreateLaunchIntentHook hook) {
        final IviDetailsLoader loader = new IviDetailsLoader();
        loader.init(context);
        loader.getMovieDetails(item.getIviId(), new Observer<IviMediaEntity>() {
            // Makes sure only the first error shows a popup and clears the loader cache, even if
            // onError is delivered again.
            boolean isErrorHandled;

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // not interested
            }

            @Override
            public void onNext(@NonNull IviMediaEntity iviMediaEntity) {
                // Closes the loader on every emission, before it is known whether a URL arrived.
                hideLoader();
                if (iviMediaEntity.getMediaUrl() == null) {
                    if (iviMediaEntity.getError() == null) {
                        LoginDialog.createErrorPopup(context, context.getString(R.string.error), context.getString(R.string.popup_error_loading)).show();
                    } else {
                        LoginDialog.createErrorPopup(context, context.getString(R.string.error), iviMediaEntity.getError().getMessage()).show();
                    }
                    return;
                }

                item.setMediaUrlString(iviMediaEntity.getMediaUrl());
                // The statistics session is opened before the player starts, using the id, watch
                // id and duration from IVI.
                IviStatisticController.INSTANCE.initWatchSession(iviMediaEntity.getId(), iviMediaEntity.getWatchId(),
                        iviMediaEntity.getDuration());

                final Bundle bundle = createDataBundle();
                if (hook != null) {
                    hook.onCreateLaunchIntent(entityDetails, bundle);
                }

                ContentType launchType = (ContentType) bundle.getSerializable("key.content.type");
                startPlayerActivity(context, bundle, launchType != null ? launchType : contentType, item);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (!isErrorHandled) {
                    LoginDialog.createErrorPopup(context, context.getString(R.string.error), context.getString(R.string.popup_error_loading)).show();
                    loader.clearCache();
                    Log.d("VLCardPresenter", "Error while loading IVI details: " + e.getMessage());
                    e.printStackTrace();
                    hideLoader();
                    isErrorHandled = true;
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * Repeated calls do nothing once the dialog is gone, which is why many paths call this more
     * than once.
     */
    private void hideLoader() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * Launches with no launch callback.
     */
    private void startPlayerActivity(Context context, Bundle dataBundle, ContentType contentType, MediaEntity entity) {
        startPlayerActivity(context, dataBundle, contentType, entity, null);
    }

    private void startPlayerActivity(final Context context, Bundle dataBundle, ContentType contentType, MediaEntity entity, PlayerLauncherCallback callback) {
        // With a null context nothing is launched, and the loader is left as it is.
        if (context == null) {
            return;
        }

        // Sends this fixed broadcast action before every launch, external or internal.
        context.sendBroadcast(new Intent("Oll.Radio.Remote.Views.Broadcast.Stoputk"));
        hideLoader();

        // The external player is used only when the feature manager allows it and the stored
        // preference, false by default, is on.
        boolean useExternalPlayer = AppFactory.getFeatureManager().isExternalPlayerAvailable() &&
                context.getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE).getBoolean("prefs.allow.external.player", false);

        // These keys are written last, so they replace whatever a hook or DetailsLoader put under
        // the same names.
        dataBundle.putSerializable("key.content.type", contentType);
        dataBundle.putSerializable("key.media.entity", entity);
        Intent launchIntent;

        if (useExternalPlayer) {
            // The external chooser receives an intent with no target, only the data bundle.
            launchIntent = new Intent();
        } else {
            launchIntent = new Intent(context, VideoPlayerActivity.class);
        }
        launchIntent.putExtra("data.bundle", dataBundle);

        // Fires before the activity starts, and also when the internal launch is then refused by
        // PlayerLock.
        if (callback != null) {
            callback.onPlayerLaunched();
        }

        if (useExternalPlayer) {
            PlayerUtils.startSelectPlayerActivity(launchIntent, context, contentType, entity);
        } else {
            startInternalPlayerActivity(launchIntent, context);
        }
    }

    /**
     * Each launch gets its own empty bundle, so extras never carry over between launches.
     */
    private Bundle createDataBundle() {
        return new Bundle();
    }

    private void startInternalPlayerActivity(Intent launchIntent, final Context activityContext) {
        // A held lock makes the launch return silently. The lock is acquired just before
        // startActivity, and nothing in this class releases it.
        if (PlayerLock.INSTANCE.isLocked()) {
            // We are not allowed to start player.
            return;
        }

        PlayerLock.INSTANCE.acquire();
        activityContext.startActivity(launchIntent);
    }

    public void startPlayerActivityForRecordedFootballHighlight(Context context, FootballMatch match, int position) {
        // When highlights are not free the subscription is checked here and again in startPlayer.
        // position must be a valid index into the events.
        if (AppFactory.getFeatureManager().footballHighlightsAreFree() ||
                mSubscriptionManager.passSubscriptionCheck(context, match)) {
            // The chosen event is converted into a match, so the recorded-football path fetches
            // that event's highlight id.
            startPlayerActivityForRecordedFootball(context, EntitiesConverter.highlightAsMatch(match, match.getEvents().get(position)));
        }
    }

    public void startPlayerActivityForMovieOrSerial(final Context context, final MediaEntity item) {
        // A new dialog replaces any earlier reference without dismissing it, because
        // checkIsEntitySerial calls show on this field directly.
        mLoadingDialog = new LoadingDialog(context);
        checkIsEntitySerial(item, new PlayerCallback() {
            @Override
            public void onSuccess() {
                // start movie player
                startPlayerActivityForMovie(context, EntitiesConverter.mediaEntityToMovie(item));
            }
        }, new PlayerCallback() {
            @Override
            public void onSuccess() {
                // start serial player
                startPlayerActivityForSerial(context, item);
            }
        });
    }

    /**
     * Called by startPlayerActivity just before the player opens; only the program path passes
     * one.
     */
    public interface PlayerLauncherCallback {
        void onPlayerLaunched();
    }

    /**
     * Runs after the details are merged and before the launch. It may add extras, and may override
     * the content type by writing it under key.content.type.
     */
    private interface CreateLaunchIntentHook {
        void onCreateLaunchIntent(MediaEntityDetails entityDetails, Bundle dataBundle);
    }
}
