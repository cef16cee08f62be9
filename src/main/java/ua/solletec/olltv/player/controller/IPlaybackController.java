/*
 * Declares the contract a playback controller fulfils. It covers transport control (pause, resume,
 * seek, prev/next, stop), activity lifecycle callbacks and listener registration for readiness,
 * errors, buffering, position and state changes. It also covers statistics hooks, surface handling
 * and saving and restoring state. ControllersManager holds a controller only through this type,
 * and IviStatisticController reads its position through it, so any implementation must supply
 * every method declared here.
 */
package ua.solletec.olltv.player.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Surface;

import org.jetbrains.annotations.Nullable;

import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.player.controller.checker.chains.ITuneCheck;
import ua.solletec.olltv.player.fragment.BasePlayerFragment;
import ua.solletec.olltv.player.listener.BufferingListener;
import ua.solletec.olltv.player.listener.ErrorListener;
import ua.solletec.olltv.player.listener.LiveTranslationIsFinishedListener;
import ua.solletec.olltv.player.listener.LocationUpdateListener;
import ua.solletec.olltv.player.listener.playback.PlaybackChangeListener;
import ua.solletec.olltv.player.listener.playback.PlaybackCompleteListener;
import ua.solletec.olltv.player.listener.playback.PlaybackControllerReadyListener;
import ua.solletec.olltv.player.listener.playback.PlaybackPositionChangeListener;
import ua.solletec.olltv.player.manager.VolumeManager;
import ua.solletec.olltv.player.model.PlayerModel;
import ua.solletec.olltv.player.presenter.CastIconsPresenter;
import ua.solletec.olltv.player.presenter.playbuttons.PlayButtonsPresenter;
import ua.solletec.olltv.player.screen.widget.PlayerTextureView;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.mvp.EpisodePickerListener;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.mvp.IntroStubListener;

public interface IPlaybackController {

    /**
     * Key computed from the hash of the interface's fully qualified name, so it stays the same for
     * a given class name. String hash codes can collide, though, so uniqueness against other int
     * keys is not guaranteed.
     */
    int SAVED_CONTROLLER = IPlaybackController.class.getName().hashCode();

    void pause();
    void resume();
    boolean isPlayerAvailable();
    void prev();
    void next();
    boolean isInRepeatMode();
    void toggleRepeatMode();
    boolean isReady();
    int getPlayerDestination();
    void onActivityResume();
    void onActivityPause();
    void onActivityStop();
    void onActivityDestroy();
    /**
     * Ready listeners are added one at a time, but removeReadyListeners takes no argument, so it
     * can only drop all of them together rather than a chosen one.
     */
    void addReadyListener(PlaybackControllerReadyListener listener);
    void removeReadyListeners();
    void seekTo(int offset);
    boolean isPlaying();
    void selectAudioTrack(int track);
    void setQuality(int quality);
    int selectedAudioTrack();
    long getProgress();
    /**
     * IviStatisticController adds 300 to this value and divides by 1000 to get whole seconds, so
     * that caller treats it as milliseconds; 4700 becomes 5 seconds there.
     */
    long getCurrentPosition();
    long getDuration();
    long getPauseTime();
    void onPlayerStopStatistic();
    void setSessionID(String sessionID);
    void stop();
    void finish();
    void updatePlaybackLocation(int location);
    boolean addCastListener();
    void removeCastListener();
    int getQualityMode();
    void setPlayButtonsPresenter(PlayButtonsPresenter playButtonsPresenter);
    void setCastIconsPresenter(CastIconsPresenter castIconsPresenter);
    PlayerModel getPlayerModel();
    void updateVolumeInfo();
    VolumeManager getVolumeManager();
    boolean isPlayWhenReady();
    void setContext(Context context);
    void setWindowHolder(BasePlayerFragment.WindowHolder windowHolder);
    void onPlayerPlayStatistic();
    void setPlaybackCompleteListener(PlaybackCompleteListener listener);

    /**
     * Callers must pass a non-null entity, as the annotation states; the same rule holds for
     * switchTo below.
     */
    void initController(@NonNull MediaEntity mediaEntity);

    void switchTo(@NonNull MediaEntity mediaEntity, boolean b);

    boolean hasError();
    void setLastPlaybackPosition(int position);
    boolean isLocalMediaIsLoaded();
    void startRemoteSubtitles(int trackId);

    void showLoader();
    void hideLoader();
    /**
     * Series listeners, like location, error and live-finished listeners further down, are added
     * singly but removed only all at once, since their remove methods take no argument.
     */
    void addSeriesListener(EpisodePickerListener listener);
    void setIntroPlayerStubListener(IntroStubListener listener);
    void onPlayerRewindStatistic();
    void onPlayerPauseStatistic();

    void addLocationUpdateListeners(LocationUpdateListener listener);
    void removeLocationUpdateListeners();


    void onPlayerStart();
    /**
     * Unlike initController and switchTo, this one accepts null, so implementations must handle
     * clearing the model.
     */
    void setPlayerModel(@Nullable PlayerModel<?> model);
    void startPlayerStream();
    void releasePlayer();
    boolean hasPlaybackPositionChangeListener();


    /**
     * haveToRetune and setHaveToRetune form a getter and setter pair for one flag that
     * reTuneCurrentVideo and registered ITuneCheck instances can act on.
     */
    boolean haveToRetune();
    void reTuneCurrentVideo();
    void addTuneCheck(ITuneCheck tuneCheck);

    void setHaveToRetune(boolean haveToRetune);
    void continueCurrentStream(boolean b);

    void removePlaybackCompleteListener();
    void removeSeriesListeners();
    /**
     * Playback change and position listeners are removed by the same instance that was added, so
     * callers must keep that reference to unregister it.
     */
    void addPlaybackChangeListener(PlaybackChangeListener playbackListener);
    void removePlaybackChangeListener(PlaybackChangeListener playbackListener);
    void addErrorListener(ErrorListener errorListener);
    void removeErrorListeners();
    void addLiveTranslationIsFinishedListener(LiveTranslationIsFinishedListener liveTranslationIsFinishedListener);
    void removeLiveTranslationIsFinishedListeners();
    void setVideoSurface(PlayerTextureView textureView);
    Surface getDisplay();
    void setDisplay(Surface surface);
    void clearSurface(boolean hideTextureView);
    int getPlaybackState();

    void saveState();
    void restoreState();

    void resetPlaybackPosition();
    /**
     * The state listener type is nested in AbstractPlaybackController, so implementers of this
     * interface depend on that class for the listener type.
     */
    void addPlaybackStateChangedListeners(AbstractPlaybackController.PlaybackStateChangedListener listener);

    void removePlaybackStateChangeListener(AbstractPlaybackController.PlaybackStateChangedListener listener);
    void setWideScreen();
    void setFullScreen();
    void removePlaybackPositionChangeListener(PlaybackPositionChangeListener playbackPositionChangeListener);
    void addPlaybackPositionChangeListener(PlaybackPositionChangeListener playbackPositionChangeListener);
    /**
     * Suspends and later restarts delivery to position listeners without unregistering them; the
     * two calls are meant to be used as a pair.
     */
    void pausePlaybackPositionUpdates();
    void resumePlaybackPositionUpdates();
    void setRestarted(boolean b);


    void onPlayerResume();
    void setBufferingListener(BufferingListener bufferingListener);
    void removeBufferingListener();
    void tryToRepairAfterError();
    void releaseController();
    void releaseAudioListener();

    /**
     * These flags come as setter and getter pairs: statePersists, doNotWriteExitStat, plus the
     * write-only exit-from-activity flag. Implementations store them so later calls can consult
     * them.
     */
    void setStatePersists(boolean persists);

    boolean isStatePersists();

    void setExitFromVideoPlayerActivity(boolean exitFromVideoPlayerActivity);

    boolean doNotWriteExitStat();

    void setDoNotWriteExitStat(boolean doNotWrite);

    boolean isInitializated();
}
