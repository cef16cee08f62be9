/*
 * Drives the video library card screen: it loads a movie or series card by the "ID" in a bundle,
 * fills the MVP view, and starts playback in the view's own player or, when a stored preference
 * allows, through an external player activity. loadMovie sends a card request and a details
 * request at once; each response calls mergeMovieWithDetails, which acts only after both have
 * arrived. Series go through a SeriesInfo and per-episode detail requests, and IVI entries get
 * their media URL from a separate loader. updatePurchaseData re-fetches the card when the user
 * presses play without a URL or when the premium countdown runs out, and loadPremiumData rebuilds
 * the buy button and countdown. onCreate must run first, because it creates the services, handler
 * and player launcher that the other methods use; it also registers on the event bus, and
 * onDestroy unregisters.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.mvp;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiUtils;
import ua.solletec.olltv.datalayer.DetailsService;
import ua.solletec.olltv.datalayer.MoviesService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.VideoLibraryService;
import ua.solletec.olltv.datalayer.dataloader.IviDetailsLoader;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.MediaEntityDetails;
import ua.solletec.olltv.entities.Movie;
import ua.solletec.olltv.entities.SubtitleEntity;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.entities.ivi.IviMediaEntity;
import ua.solletec.olltv.entities.series.Episode;
import ua.solletec.olltv.entities.series.EpisodesList;
import ua.solletec.olltv.entities.series.SeriesInfo;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.controller.IviStatisticController;
import ua.solletec.olltv.ui.common.interfaces.ActivityLifecycle;
import ua.solletec.olltv.utils.DateUtils;
import ua.solletec.olltv.utils.OrientationManager;
import ua.solletec.olltv.utils.StringUtils;

/**
 * Gets screen lifecycle calls through ActivityLifecycle and sensor orientation changes through
 * OrientationManager, with itself as the listener.
 */
public class VLCardPresenter extends MvpBasePresenter<MvpVLCardView> implements ActivityLifecycle, OrientationManager.OrientationListener {

	private static final String TAG = VLCardPresenter.class.getSimpleName();

	private MoviesService movieService;
	private DetailsService detailsService;
	private VideoLibraryService videoLibraryService;
	private SubscriptionManager subscriptionManager;

	/**
	 * Current card entity; the details are merged into it, it is replaced by every card response
	 * and it is cleared while another entity loads.
	 */
	private Movie movieItem;
	/**
	 * Last details response, kept so that a freshly fetched card in updatePurchaseData can be
	 * merged with it again.
	 */
	private MediaEntityDetails movieDetails;
	/**
	 * Built only for series, in mergeMovieWithDetails or after a purchase; onSeriesSelected and
	 * loadSeriesDetails use it without a null check, so it must exist before they run.
	 */
	private SeriesInfo seriesInfo;

	private PlayerLauncher playerLauncher;

	private boolean recommendedIsLoaded;

	/**
	 * Premium countdown timer; it is cancelled when a different entity loads or the remaining time
	 * reaches zero.
	 */
	private Timer timer;
	/**
	 * Subscription end value taken from movieItem in loadPremiumData and read again on every
	 * countdown tick.
	 */
	private long secondsSubscriptionEnd;

	/**
	 * What the player is handling: set to Trailer, Movie or Series by the trailer, merge and
	 * episode paths, and exposed through getContentType.
	 */
	private ContentType contentType;

	private OrientationManager orientationManager;
	/**
	 * Read once in onCreate; it picks PlayerLauncher activities over the view's own player for
	 * movies, trailers and series.
	 */
	private boolean allowExternalPlayer;
	private boolean hasNotFreeSeries;
	private boolean hasNotFreeSeasonsAndSeries;

	/**
	 * Stored time offset read from preferences, passed with the current time into DateUtils for
	 * the remaining-time calculation.
	 */
	private long serverTimeDiff;

	/**
	 * Created in onCreate and used only to delay the orientation change.
	 */
	private Handler handler;

	@Override
	public void onCreate(@NotNull Context context, @Nullable Bundle savedState) {
		Log.d(TAG, "onCreate");

		// The services are created before loadMovie on the next lines, because loadMovie queues
		// requests on them at once.
		subscriptionManager = new SubscriptionManager();
		movieService = ServiceGenerator.createService(MoviesService.class);
		detailsService = ServiceGenerator.createService(DetailsService.class);
		videoLibraryService = ServiceGenerator.createService(VideoLibraryService.class);

		SharedPreferences sharedPref = context.getSharedPreferences(
				"UTK.TV.PREFS.FILE", Context.MODE_PRIVATE);
		allowExternalPlayer = sharedPref.getBoolean("prefs.allow.external.player", false);

		// Starts sensor listening at normal delay, with this presenter receiving
		// onOrientationChange.
		orientationManager = new OrientationManager(context, SensorManager.SENSOR_DELAY_NORMAL, this);
		orientationManager.enable();
		playerLauncher = new PlayerLauncher();
		handler = new Handler();
		// Loads from the saved state bundle; a null bundle or a missing "ID" leaves the screen
		// without a request.
		loadMovie(savedState);

		// Registration lets onFavouriteStatusChanged receive events; onDestroy undoes it.
		BusWrapper.INSTANCE.register(this);
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause");
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		BusWrapper.INSTANCE.unregister(this);
	}

	@Override
	public void onStop() {
		Log.d(TAG, "onStop");
	}

	/**
	 * The reported orientation is only logged: while auto-rotate is on, any change posts
	 * setOrientation(2) 500 ms later, and the view is checked again when the delayed task runs.
	 */
	@Override
	public void onOrientationChange(OrientationManager.ScreenOrientation screenOrientation) {
		Log.d(TAG, "onOrientationChange: " + screenOrientation.name());
		if (isOrientationLockedByUser()) {
			return;
		}

		if (handler != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (getView() != null) {
						getView().setOrientation(2);
					}
				}
			}, 500);
		}
	}

	/**
	 * Treats rotation as locked unless the system ACCELEROMETER_ROTATION setting is 1; with no
	 * view or context it also reports locked, so nothing is posted.
	 */
	@NonNull
	private Boolean isOrientationLockedByUser() {
		if (getView() != null && getView().getContext() != null) {
			return Settings.System.getInt(getView().getContext().getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0) != 1;
		}
		return true;
	}

	/**
	 * Play button clicked handler
	 */
	public void onPlayButtonClick(Context context) {
		// A missing movie or a failed subscription check ends the click with no further action.
		if (movieItem == null || subscriptionManager == null || !subscriptionManager.passSubscriptionCheck(context, movieItem)) {
			return;
		}
		// With no media URL, an IVI series starts its first episode (0, 0), an IVI movie fetches
		// its URL and then plays, and any other entity re-fetches its card to see whether its free
		// state has changed.
		if (StringUtils.nullOrEmpty(movieItem.getMediaUrl())) {
			if (movieItem.isIvi()) {
				if (movieItem.isSeries()) {
					getView().showPlayerInitialization(true);
					onSeriesSelected(0, 0);
				} else {
					loadIviDetails(true);
				}
			} else {
				updatePurchaseData(true);
			}
		} else {
			startPlayer();
		}
	}

	/**
	 * Reloads only when the bundle carries a different ID from the current movie; the same ID, a
	 * null bundle or no loaded movie leaves the screen unchanged.
	 */
	public void loadAnotherEntity(@Nullable Bundle bundle) {
		if (!isViewAttached() || getView() == null) {
			return;
		}
		if (bundle != null && movieItem != null && !movieItem.getId().equals(bundle.getString("ID"))) {
			// The old countdown is cancelled so that it cannot call updatePurchaseData for the
			// next entity.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			// Both fields are cleared so that mergeMovieWithDetails waits for the new card and the
			// new details.
			movieItem = null;
			movieDetails = null;
			getView().invalidateViews();
			getView().showPlayerInitialization(true);
			loadMovie(bundle);
		}
	}

	/**
	 * Check if media entity is free now. Trigger update of purchase data.
	 */
	public void updatePurchaseData(final boolean startPlayerAfter) {
		if (!isViewAttached() || getView() == null || movieItem == null) {
			return;
		}
		if (startPlayerAfter) {
			getView().setProgressVisible(true);
		}

		movieService.getMovieCard(movieItem.getId()).enqueue(new Callback<Movie>() {
			@Override
			public void onResponse(Call<Movie> call, Response<Movie> response) {
				if (!isViewAttached() || response.body() == null) {
					return;
				}

				// The change is true when there was no previous card, or when the XOR of the old
				// and new free flags is true, meaning the flag flipped.
				boolean hasChanged;
				if (movieItem == null) {
					hasChanged = true;
					movieItem = response.body();
					if (movieDetails != null) {
						// The fresh card object has no details yet, so the kept details are merged
						// into it again.
						movieItem.mergeDetails(movieDetails);
					}
				} else {
					boolean prevFreeState = movieItem.isFree();
					movieItem = response.body();
					if (movieDetails != null) {
						movieItem.mergeDetails(movieDetails);
					}
					boolean currentFreeState = movieItem.isFree();
					hasChanged = prevFreeState ^ currentFreeState;
				}
				if (hasChanged) {
					subscriptionManager.dismissPopup();
					if (movieItem.isSeries()) {
						loadSeriesInfoAfterPurchasing();
					} else {
						loadMovieDetailsAfterPurchasing();
					}
				} else {
					getView().setProgressVisible(false);
				}

				// Runs on every successful response, so the buy button and countdown follow the
				// refreshed subscription data.
				loadPremiumData();
			}

			@Override
			public void onFailure(Call<Movie> call, Throwable t) {
				Log.e(TAG, "Failed to get Movie Card after subscription time has passed", t);
				if (isViewAttached()) {
					getView().setProgressVisible(false);
				}
			}
		});
	}

	/**
	 * Trailer button click handler
	 */
	public void startTrailer() {
		if (!isViewAttached() || movieItem.getTrailers() == null || movieItem.getTrailers().isEmpty()) {
			return;
		}
		contentType = ContentType.Trailer;
		if (allowExternalPlayer) {
			playerLauncher.startPlayerActivityForTrailer(getView().getContext(), movieItem);
		} else {
			// The view's player needs the trailer-finished callback before the trailer starts.
			getView().setTrailerFinishedCallback();
			getView().startTrailer();
			getView().initPlayButtonIsClicked(true);
		}
		getView().setPlaybackIsStarted(true);
		getView().setOrientation(2);
	}

	/**
	 * Callback functions for Trailer playback. Cancels trailer playback and revert to play Media Entity.
	 */
	public void stopTrailer() {
		if (!isViewAttached()) {
			return;
		}

		if (movieItem.getEpisodesList() != null && !movieItem.getEpisodesList().isBlank()) {
			this.contentType = ContentType.Series;
		}
		else {
			this.contentType = ContentType.Movie;
			getView().setMovieFinishedCallback();
		}

		getView().stopTrailer();
		getView().setOrientation(1);

		getView().loadPosters(movieItem.getPosters());
	}

	/**
	 * Series item click handler. Loads series details and triggers playback
	 */
	public void onSeriesSelected(int season, final int episode) {
		seriesInfo.setSelectedSeasonPosition(season);
		seriesInfo.setSelectedEpisodePosition(episode);
		final Episode entity = seriesInfo.getSelectedEpisode();
		entity.setSubscription(seriesInfo.getSubscription());

		// A detached view or a failed check ends the call; the view is told about the failure only
		// when it is still attached.
		if (!isViewAttached() || !subscriptionManager.passSubscriptionCheck(getView().getContext(), movieItem)) {
			if(isViewAttached()) {
				getView().onSubscriptionCheckFailed();
			}
			return;
		}
		// Playback goes ahead only when the card has a URL or comes from IVI; otherwise the card
		// is re-fetched, because a purchase may have changed it.
		if (!StringUtils.nullOrEmpty(movieItem.getMediaUrl()) || movieItem.isIvi()) {

			if (allowExternalPlayer) {
				contentType = ContentType.Series;
				playerLauncher.startPlayerActivityForSerial(getView().getContext(), seriesInfo);
			} else {

				// Episode details are fetched before play; IVI episodes then need the loader to
				// supply their URL, and other episodes play directly.
				detailsService.getEntityDetails(entity.getId()).enqueue(new Callback<MediaEntityDetails>() {

					@Override
					public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
						MediaEntityDetails mediaDetails = response.body();
						if (mediaDetails == null) {
							return;
						}
						entity.mergeDetails(mediaDetails);
						if (entity.isIvi()) {
							loadIviEpisodeDetails(entity, true);
						} else {
							playEpisode(entity);
						}
					}

					@Override
					public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
					}
				});
			}
		} else {
			updatePurchaseData(true);
		}
	}

	//region private functions

	private void startPlayer() {
		Log.d(TAG, "startPlayer");

		if (!isViewAttached()) {
			return;
		}

		if (allowExternalPlayer) {
			startPlayerLauncher();
		} else {
			getView().triggerPlayEvent();
			getView().removeStub();
			getView().initPlayButtonIsClicked(true);
			getView().setTrailerBtnVisible(false);
		}

		getView().setPlaybackIsStarted(true);
		getView().setOrientation(2);
	}

	private void startPlayerLauncher(){
		if(getView() != null && subscriptionManager.passSubscriptionCheck(getView().getContext(), movieItem)){
			playerLauncher.startPlayerActivityForMovieOrSerial(getView().getContext(), movieItem);
		}
	}

	/**
	 * Stops any trailer first, then plays the episode within seriesInfo and switches the finish
	 * callback back to the movie-finished one.
	 */
	private void playEpisode(Episode entity) {
		if(!isViewAttached() || getView() == null) {
			return;
		}
		contentType = ContentType.Series;
		getView().stopTrailer();
		getView().playSelectedEpisode(entity, seriesInfo);
		getView().removeStub();
		getView().initPlayButtonIsClicked(true);
		getView().setTrailerBtnVisible(false);
		getView().setPlaybackIsStarted(true);
		getView().setOrientation(2);
		getView().setMovieFinishedCallback();
	}

	/**
	 * Load Movie data by the ID passed in the bundle.
	 */
	private void loadMovie(@Nullable Bundle bundle) {
		if (bundle == null) {
			return;
		}
		final String id = bundle.getString("ID");
		if (id == null) {
			return;
		}

		// A preloaded entity passed under "movie.item" is shown at once, so the screen is not
		// empty while the requests run.
		if (bundle.containsKey("movie.item")) {
			movieItem = EntitiesConverter.mediaEntityToMovie((MediaEntity) bundle.getParcelable("movie.item"));
		}

		if (isViewAttached()) {
			getView().setProgressVisible(true);
			if (movieItem != null) {
				getView().showPreloadedData(movieItem);
				// Cleared after it is shown so that the merge waits for the server card; this
				// happens only when the view is attached.
				movieItem = null;
			}
		}

		movieService.getMovieCard(id).enqueue(new Callback<Movie>() {
			@Override
			public void onResponse(Call<Movie> call, Response<Movie> response) {
				movieItem = response.body();
				if (movieItem == null) {
					return;
				}

				// Recommendations are requested after every successful card response, using the
				// same ID.
				loadNewRecommendationList(id);
				mergeMovieWithDetails();
				if (isViewAttached()) {
					getView().updateTitle(getTitle());
					getView().setProgressVisible(false);
				}
			}

			@Override
			public void onFailure(Call<Movie> call, Throwable t) {
				Log.e(TAG, "Failed to get Movie Card", t);
			}
		});

		// The ID is parsed as an int, so a non-numeric ID throws NumberFormatException before this
		// request is sent.
		movieService.getMovie(Integer.parseInt(id)).enqueue(new Callback<MediaEntityDetails>() {
			@Override
			public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
				movieDetails = response.body();
				mergeMovieWithDetails();
			}

			@Override
			public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
				Log.e(TAG, "Failed to get Media Entity Details for movie", t);
			}
		});
	}

	private void loadNewRecommendationList(String id) {
		Log.i(TAG, "loadNewRecommendationList");
		videoLibraryService.getRecommendationForList(id).enqueue(new Callback<List<ChannelVideoItemEntity>>() {

			@Override
			public void onResponse(Call<List<ChannelVideoItemEntity>> call, Response<List<ChannelVideoItemEntity>> response) {
				if (getView() == null || response.body() == null) {
					return;
				}
				getView().showRecommendedVideos(response.body());
			}

			@Override
			public void onFailure(Call<List<ChannelVideoItemEntity>> call, Throwable t) {
				Log.e(TAG, "Can't get recommended data.", t);
			}
		});
	}

	/**
	 * Returns until both halves are present, then builds SeriesInfo for series or passes the movie
	 * to the view; either way it ends in processMovieData, which for series runs only after the
	 * async episode request returns.
	 */
	private void mergeMovieWithDetails() {
		if (movieItem == null || movieDetails == null) {
			return;
		}
		movieItem.mergeDetails(movieDetails);

		if (movieItem.isSeries()) {
			contentType = ContentType.Series;
			seriesInfo = new SeriesInfo(movieItem.getId(), movieItem.getTitle(), movieItem.getEpisodesList());
			// The series subscription is copied to the series and to every episode, so that later
			// checks on an episode see it.
			seriesInfo.setSubscription(movieItem.getSubscription());
			seriesInfo.setSubscriptionToEpisodes(movieItem.getSubscription());
		} else {
			contentType = ContentType.Movie;
		}
		Bundle mediaBundle = new Bundle();
		mediaBundle.putSerializable("key.content.type", contentType);
		if (contentType == ContentType.Series) {
			loadSeriesDetails(mediaBundle);
		} else if (isViewAttached()) {
			if (movieItem.isIvi()) {
				// For IVI movies the URL is fetched without autoplay, so the play button becomes
				// ready once the URL arrives.
				loadIviDetails(false);
			}

			mediaBundle.putSerializable("key.media.entity", movieItem);
			getView().loadVideoDataFromBundle(mediaBundle);
			processMovieData();
		}

		if (isViewAttached()) {
			getView().setMovieFinishedCallback();
		}
	}

	/**
	 * Fetches details for the episode that the new SeriesInfo selects by default, then gives the
	 * view that episode under "key.media.entity" and the whole series under "key.extra".
	 */
	private void loadSeriesDetails(final Bundle mediaBundle) {
		final Episode entity = seriesInfo.getSelectedEpisode();
		entity.setSubscription(seriesInfo.getSubscription());

		detailsService.getEntityDetails(entity.getId()).enqueue(new Callback<MediaEntityDetails>() {

			@Override
			public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
				MediaEntityDetails mediaDetails = response.body();
				if (mediaDetails == null) {
					return;
				}
				entity.mergeDetails(mediaDetails);
				// The image path and Amedia flag come from the parent card, because the episode's
				// own details are not relied on for them.
				seriesInfo.setImagePath(movieItem.getImagePath());
				entity.setAmedia(movieItem.isAmedia());
				seriesInfo.setAmedia(movieItem.isAmedia());
				mediaBundle.putSerializable("key.media.entity", entity);
				mediaBundle.putSerializable("key.extra", seriesInfo);
				if (isViewAttached()) {
					getView().loadVideoDataFromBundle(mediaBundle);
					getView().initSeriesPicker(seriesInfo);
					processMovieData();
				}
			}

			@Override
			public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
			}
		});
	}

	/**
	 * After the free state changes, fetches details again for a possibly new URL; IVI movies get
	 * the URL from the loader, which then hides the progress bar itself.
	 */
	private void loadMovieDetailsAfterPurchasing() {
		movieService.getMovie(Integer.parseInt(movieItem.getId())).enqueue(new Callback<MediaEntityDetails>() {
			@Override
			public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
				if (!isViewAttached() || getView() == null || response.body() == null) {
					return;
				}
				movieDetails = response.body();
				if (movieItem != null) {
					movieItem.mergeDetails(movieDetails);
				}
				if (movieItem.isIvi()) {
					loadIviDetails(false);
				} else {
					getView().onMovieUrlUpdated(movieItem);
					getView().setProgressVisible(false);
				}
			}

			@Override
			public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
				Log.e(TAG, "Failed to get Media Entity Details for movie", t);
				if (isViewAttached() && getView() != null) {
					getView().setProgressVisible(false);
				}
			}
		});
	}

	/**
	 * Rebuilds SeriesInfo from the refreshed episodes list with the new subscription, then fetches
	 * the selected episode's details before handing both to onSeriesPurchased.
	 */
	private void loadSeriesInfoAfterPurchasing() {
		movieService.getMovie(Integer.parseInt(movieItem.getId())).enqueue(new Callback<MediaEntityDetails>() {
			@Override
			public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
				if (!isViewAttached() || getView() == null || movieItem == null || response.body() == null) {
					return;
				}

				movieDetails = response.body();
				movieItem.mergeDetails(movieDetails);
				EpisodesList list = movieItem.getEpisodesList();
				if (list != null) {
					// The list gets the new subscription before SeriesInfo is built from it.
					list.setSubscription(movieItem.getSubscription());
				}
				seriesInfo = new SeriesInfo(movieItem.getId(), movieItem.getTitle(), list);
				seriesInfo.setSubscription(movieItem.getSubscription());
				seriesInfo.setSubscriptionToEpisodes(movieItem.getSubscription());

				final Episode episode = seriesInfo.getSelectedEpisode();
				episode.setSubscription(seriesInfo.getSubscription());
				detailsService.getEntityDetails(episode.getId()).enqueue(new Callback<MediaEntityDetails>() {
					@Override
					public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
						if (!isViewAttached() || response.body() == null) {
							return;
						}
						episode.mergeDetails(response.body());
						episode.setSubscription(movieItem.getSubscription());
						getView().onSeriesPurchased(episode, seriesInfo);
						getView().setProgressVisible(false);
					}

					@Override
					public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
						if (isViewAttached() && getView() != null) {
							getView().setProgressVisible(false);
						}
					}
				});
			}

			@Override
			public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
				Log.e(TAG, "Failed to get Media Entity Details for movie", t);
				if (isViewAttached() && getView() != null) {
					getView().setProgressVisible(false);
				}
			}
		});
	}

	/**
	 * Configure buy/play buttons
	 */
	private void processMovieData() {
		if (!isViewAttached()) {
			return;
		}

		getView().loadPosters(movieItem.getPosters());
		getView().updateFavIcon();
		updatePlayButtonVisibility();

		if (movieItem.getTrailers() != null && !movieItem.getTrailers().isEmpty()) {
			// Only the first trailer is used; its details are fetched in the background and merged
			// into the same object that initTrailerBtn received.
			final Movie trailer = (Movie)movieItem.getTrailers().get(0);
			getView().initTrailerBtn(trailer, movieItem);

			detailsService.getEntityDetails(trailer.getId()).enqueue(new Callback<MediaEntityDetails>() {

				@Override
				public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
					MediaEntityDetails mediaDetails = response.body();
					if (mediaDetails != null) {
						trailer.mergeDetails(mediaDetails);
						// Each trailer whose details load is marked free.
						trailer.setIsFree(true);
					}
				}

				@Override
				public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
					Log.e(TAG, "Failed to get Media Entity Details for trailer", t);
				}
			});
		} else {
			getView().setTrailerBtnVisible(false);
		}

		String[] actors = (movieItem.getActors() != null) ? movieItem.getActors().split(", ") : null;
		String[] directors = (movieItem.getDirectors() != null) ? movieItem.getDirectors().split(", ") : null;
		// HD only when the flag is exactly 1; a null flag means not HD.
		boolean isHD = movieItem.getHd() != null && movieItem.getHd() == 1;
		// Integer division by 60 truncates, for example 5430 becomes 90.
		int duration = movieItem.getDuration() / 60;
		getView().loadPoster(movieItem.getImagePath());

		// The premium block is shown only when the feature manager enables card subscription
		// purchase.
		if (AppFactory.getFeatureManager().cardSubscrPurchaseEnable()) {
			loadPremiumData();
		}

		getView().setSeriesPickerVisible(contentType == ContentType.Series);

		getView().showMainData(movieItem.getTitle(), movieItem.getOriginalTitle(), buildCountryYearGenre(), isHD, movieItem.isIvi(),
				movieItem.getDescr(), actors, directors, duration, buildSubtitlesList(), buildLanguagesList());

		if (movieItem.isAmedia()) {
			getView().showPosterLBLabel(R.drawable.ic_amedia_label_hbo);
			int year = Calendar.getInstance().get(Calendar.YEAR);
			String copyright = getView().getContext().getString(R.string.str_hbo_copyrights);
			getView().showCopyright(String.format(copyright, year));
		}
	}

	/**
	 * Asks IVI for the movie's media URL; without an IVI ID or an attached view nothing happens,
	 * and with startPlayerAfter set the player starts as soon as a URL arrives.
	 */
	private void loadIviDetails(final boolean startPlayerAfter) {
		if (!isViewAttached() || getView() == null ||
				movieItem == null || movieItem.getIviId() == null) {
			return;
		}

		getView().setProgressVisible(true);

		final IviDetailsLoader loader = new IviDetailsLoader();
		loader.init(getView().getContext());

		// Captured so that a response for an entity that has since been replaced through
		// loadAnotherEntity is ignored.
		final String requestId = movieItem.getIviId();

		loader.getMovieDetails(requestId, new Observer<IviMediaEntity>() {

					boolean isErrorHandled;

					@Override
					public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
					}

					@Override
					public void onNext(@io.reactivex.annotations.NonNull IviMediaEntity mediaEntity) {
						if (movieItem == null || !requestId.equals(movieItem.getIviId())) {
							return;
						}
						movieItem.setMediaUrlString(mediaEntity.getMediaUrl());

						if (isViewAttached()) {
							getView().onMovieUrlUpdated(movieItem);
							getView().showPlayerInitialization(false);
							getView().setProgressVisible(false);
							// With no URL, the failure is reported only when the user asked to
							// play, using the IVI error message when there is one.
							if (mediaEntity.getMediaUrl() == null && startPlayerAfter) {
                                if (mediaEntity.getError() == null) {
                                    getView().onDetailsLoadingFailed();
                                } else {
                                    getView().onDetailsLoadingFailed(mediaEntity.getError().getMessage());
                                }
                            } else if (startPlayerAfter) {
								startPlayer();
							}

							// A watch session starts only when a URL came back, whether or not
							// playback starts now.
							if (mediaEntity.getMediaUrl() != null) {
								IviStatisticController.INSTANCE.initWatchSession(mediaEntity.getId(),
										mediaEntity.getWatchId(), mediaEntity.getDuration());
							}
						}
					}

					@Override
					public void onError(@io.reactivex.annotations.NonNull Throwable e) {
						if (movieItem == null || !requestId.equals(movieItem.getIviId())) {
							return;
						}
						Log.d(TAG, "Error while loading IVI details: " + e.getMessage());
						e.printStackTrace();

						// The flag lets this observer handle an error once; the loader cache is
						// cleared after a failure.
						if (isViewAttached() && !isErrorHandled) {
							if(startPlayerAfter) {
								getView().onDetailsLoadingFailed();
							}
							loader.clearCache();
							getView().showPlayerInitialization(false);
							getView().setProgressVisible(false);
							isErrorHandled = true;
						}
					}

					@Override
					public void onComplete() {
					}
				}
		);
	}

	/**
	 * Does for an episode what loadIviDetails does for a movie, and plays the episode through
	 * playEpisode when startPlayerAfter is set.
	 */
	private void loadIviEpisodeDetails(final Episode entity, final boolean startPlayerAfter) {
		if (!isViewAttached() || getView() == null || entity == null) {
			return;
		}

		final IviDetailsLoader loader = new IviDetailsLoader();
		loader.init(getView().getContext());

		final String requestId = entity.getIviId();

		loader.getMovieDetails(
				entity.getIviId(),
				new Observer<IviMediaEntity>() {

					boolean isErrorHandled;

					@Override
					public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
					}

					@Override
					public void onNext(@io.reactivex.annotations.NonNull IviMediaEntity mediaEntity) {
						// The result is dropped when the user has since selected a different
						// episode than the one requested.
						if (seriesInfo.getSelectedEpisode() == null ||
								!requestId.equals(seriesInfo.getSelectedEpisode().getIviId())) {
							return;
						}
						entity.setMediaUrlString(mediaEntity.getMediaUrl());

						if (isViewAttached()) {
							getView().showPlayerInitialization(false);
							if (mediaEntity.getMediaUrl() == null && startPlayerAfter) {
								if (mediaEntity.getError() == null) {
									getView().onDetailsLoadingFailed();
								} else {
									getView().onDetailsLoadingFailed(mediaEntity.getError().getMessage());
								}
							} else if (startPlayerAfter) {
                                playEpisode(entity);
                            }

							if (mediaEntity.getMediaUrl() != null) {
								IviStatisticController.INSTANCE.initWatchSession(mediaEntity.getId(),
										mediaEntity.getWatchId(), mediaEntity.getDuration());
							}
						}
					}

					@Override
					public void onError(@io.reactivex.annotations.NonNull Throwable e) {
						if (seriesInfo == null || seriesInfo.getSelectedEpisode() == null ||
								!requestId.equals(seriesInfo.getSelectedEpisode().getIviId())) {
							return;
						}
						Log.d(TAG, "Error while loading IVI episode details: " + e.getMessage());
						e.printStackTrace();
						if (isViewAttached() && !isErrorHandled) {
							loader.clearCache();
							getView().showPlayerInitialization(false);
							if (startPlayerAfter) {
								getView().onDetailsLoadingFailed();
							}
							isErrorHandled = true;
						}
					}

					@Override
					public void onComplete() {
					}
				}
		);
	}

	/**
	 * Joins at most two countries, the year and at most two genres with ", " and trims the last
	 * separator; for example country "A, B, C", year Y and genre "G" give "A, B, Y, G". With
	 * nothing set it returns an empty string, and it returns null only when there is no movie.
	 */
	private String buildCountryYearGenre() {
		if (movieItem == null) {
			return null;
		}

		StringBuilder builder = new StringBuilder();
		if (!StringUtils.nullOrEmpty(movieItem.getCountry())) {
			String[] items = movieItem.getCountry().split(", ");
			// The input is split on ", " exactly, so parts separated by a bare comma stay as one
			// item.
			for (int i = 0; i < items.length && i < 2; i++) {
				builder.append(items[i]);
				builder.append(", ");
			}
		}
		if (!StringUtils.nullOrEmpty(movieItem.getYear())) {
			builder.append(movieItem.getYear());
			builder.append(", ");
		}
		if (!StringUtils.nullOrEmpty(movieItem.getGenre())) {
			String[] items = movieItem.getGenre().split(", ");
			for (int i = 0; i < items.length && i < 2; i++) {
				builder.append(items[i]);
				builder.append(", ");
			}
		}
		int len = builder.length();
		if (len > 2) {
			builder.delete(len - 2, len);
		}

		return builder.toString();
	}

	/**
	 * Turns subtitle codes into language names, skips codes with no name, and removes the trailing
	 * ", "; it returns an empty string when there are no subtitles.
	 */
	private String buildSubtitlesList() {
		if (movieItem == null || getView() == null) {
			return null;
		}

		StringBuilder builder = new StringBuilder();
		SubtitleEntity subtitles = movieItem.getSubtitleTracks();
		if (subtitles != null) {
			String subtitle;
			for (String subCode : subtitles.getAvailableSubtitlesCodes()) {
				subtitle = StringUtils.formatCodeToLanguageName(getView().getContext(), subCode);
				if (!StringUtils.nullOrEmpty(subtitle)) {
					builder.append(subtitle);
					builder.append(", ");
				}
			}
			int len = builder.toString().length();
			if (len > 1) {
				builder.delete(len - 2, len);
			}
		}
		return builder.toString();
	}

	/**
	 * Same as the subtitle list, but built from the audio track codes.
	 */
	private String buildLanguagesList() {
		if (movieItem == null || getView() == null) {
			return null;
		}

		StringBuilder builder = new StringBuilder();

		if (movieItem.getAudioTracks() != null) {
			String lang;
			for (String audioCode : movieItem.getAudioTracks()) {
				lang = StringUtils.formatCodeToLanguageName(getView().getContext(), audioCode);
				if (!StringUtils.nullOrEmpty(lang)) {
					builder.append(lang);
					builder.append(", ");
				}
			}
			int len = builder.toString().length();
			if (len > 1) {
				builder.delete(len - 2, len);
			}
		}
		return builder.toString();
	}

	/**
	 * Show Play button based of known subscription status and IVI data loading result
	 */
	private void updatePlayButtonVisibility() {
		if (getView() == null) {
			return;
		}
		if (movieItem == null || movieDetails == null ||
				(movieItem.isIvi() && !movieItem.isSeries() && movieItem.getMediaUrl() == null)) {
			getView().showPlayerInitialization(true);
		} else {
			getView().showPlayerInitialization(false);
		}
	}

	/**
	 * Sets the list name "free" on the shared API builder before the request, then shows the items
	 * of the first list returned; the flag is set as soon as the request is queued.
	 */
	private void loadRecommendedVideos() {
		Log.i(TAG, "load Recommended Videos");
		ApiUtils.getBuilder().setListNames("free");

		videoLibraryService.getVideosList(AppFactory.getSolutionManager().getFreeID()).enqueue(new Callback<List<ItemsListEntity>>() {

			@Override
			public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
				if (!isViewAttached()) {
					return;
				}

				List<ItemsListEntity> listEntity = response.body();
				ItemsListEntity recommendedData = null;
				if (listEntity != null && listEntity.size() > 0) {
					recommendedData = listEntity.get(0);
				}

				if (recommendedData == null) {
					return;
				}
				getView().showRecommendedVideos(recommendedData.getItems());
			}

			@Override
			public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
				Log.e(TAG, "Can't get recommended videos", t);
			}
		});
		recommendedIsLoaded = true;
	}

	/**
	 * Shows the buy button for premium content that is not free, and starts a countdown only for
	 * free premium content whose availability end is not -1 and still has time left.
	 */
	private void loadPremiumData() {
		if (movieItem == null || getView() == null) {
			return;
		}
		secondsSubscriptionEnd = movieItem.getSubscriptionAvailableTo();

		if (!movieItem.isFree() && movieItem.isPremium()) {
			getView().initBuyPremiumBtn(movieItem.getId(), movieItem.getSubscription());
			getView().setBuyPremiumLayoutVisible(true);
		} else {
			getView().setBuyPremiumLayoutVisible(false);
		}

		SharedPreferences sPref = getView().getContext().getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE);
		serverTimeDiff = sPref.getLong("prefs.time.diff", 0);

		boolean showPremiumTimer = movieItem.isFree()
				&& movieItem.isPremium() && movieItem.getSubscriptionAvailableTo() != -1;

		long subRemainingTime = DateUtils.getMillisecondsLeftSubscription(System.currentTimeMillis(),
				secondsSubscriptionEnd, serverTimeDiff);

		if (showPremiumTimer && subRemainingTime > 0) {

			// Any earlier timer is cancelled so that only one countdown runs.
			if (timer != null) {
				timer.cancel();
			}

			// One immediate update shows the time at once, and the timer then refreshes it every
			// 1000 ms, starting after one second.
			updatePremiumTimeLeft();
			getView().setPremiumTimeLayoutVisible(true);

			timer = new Timer();
			// TimerTask.run executes on the Timer's own background thread, not on the thread that
			// called loadPremiumData.
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					updatePremiumTimeLeft();
				}
			};

			timer.schedule(timerTask, 1000, 1000);

		} else {
			getView().setPremiumTimeLayoutVisible(false);
		}
	}
	//end of private region

	//region public getters functions
	public ContentType getContentType() {
		return contentType;
	}

	/**
	 * Returns null while a card is loading or after loadAnotherEntity has cleared it.
	 */
	public MediaEntity getMovie() {
		return movieItem;
	}

	public boolean isExternalPlayerAllowed() {
		return allowExternalPlayer;
	}

	private String getTitle() {
		return movieItem != null ? movieItem.getTitle() : "";
	}
	//endregion

	//region update UI for time data
	private void updatePremiumTimeLeft() {
		if (!isViewAttached() || getView() == null) {
			return;
		}
		long subRemainingTime = DateUtils.getMillisecondsLeftSubscription(System.currentTimeMillis(),
				secondsSubscriptionEnd, serverTimeDiff);

		if (subRemainingTime <= 0) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			updatePurchaseData(true);
		} else {
			String premiumTimeLeft;
			long hours = subRemainingTime / 1000 / 60 / 60;
			if (hours >= 48) {
				long seconds = subRemainingTime / 1000;
				premiumTimeLeft = DateUtils.secondsToDaysOrHours(seconds, 48, false, getView().getContext());
			} else {
				String hour = String.valueOf(TimeUnit.MILLISECONDS.toHours(subRemainingTime));
				// Minutes and seconds are remainders; for example 3,723,000 ms gives hours 1,
				// minutes 62 − 60 = 2 and seconds 3723 − 3720 = 3, shown as 01, 02, 03.
				String minute = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(subRemainingTime) -
						TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(subRemainingTime)));
				String second = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(subRemainingTime) -
						TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(subRemainingTime)));

				// Padding applies only to single digits, so 100 or more hours would print as they
				// are, though that range takes the branch above.
				hour = hour.length() == 1 ? "0" + hour : hour;
				minute = minute.length() == 1 ? "0" + minute : minute;
				second = second.length() == 1 ? "0" + second : second;

				premiumTimeLeft = String.format(getView().getContext().getResources().getString(R.string.video_card_timer), hour, minute, second);
			}
			getView().setPremiumTimeLeft(premiumTimeLeft);
		}
	}

	/**
	 * Keeps the cached favourite flag in line with bus events that carry this movie's ID; events
	 * for other IDs, or those arriving before a card loads, are ignored.
	 */
	@Subscribe()
	public void onFavouriteStatusChanged(FavouriteStatusChangeEvent event) {
		if (movieItem != null && movieItem.getId().equals(event.getId())) {
			movieItem.setIsFavourite(event.isFavourite());
		}
	}
}
