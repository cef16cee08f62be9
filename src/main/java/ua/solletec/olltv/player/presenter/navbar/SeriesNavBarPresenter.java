/*
 * Runs the series top bar. onCreate shows the bar and points its button at the controller's
 * next(). The button's visibility follows the model's hasNext, checked at creation and again on
 * resume. updateModelSubscription copies purchase info onto the episode that is playing. When
 * playback is in error and the episode is now free, it tunes the current video again, handing the
 * retune to the intro stub listener when one is set.
 */
package ua.solletec.olltv.player.presenter.navbar;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import ua.solletec.olltv.entities.series.Episode;
import ua.solletec.olltv.player.controller.ControllersManager;
import ua.solletec.olltv.player.controller.IPlaybackController;
import ua.solletec.olltv.player.model.SeriesModel;
import ua.solletec.olltv.player.presenter.Presenter;
import ua.solletec.olltv.player.screen.views.viewholder.SeriesNavBarViewHolder;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.mvp.IntroStubListener;

/**
 * The series navigation bar of the full-screen player: its button moves on to the next episode,
 * shown only while there is one. After a purchase the episode that failed to play is tuned again,
 * behind the intro stub when the screen has one.
 */
public class SeriesNavBarPresenter implements Presenter {

    private final SeriesNavBarViewHolder mViewHolder;
    private final IPlaybackController mPlaybackController;
    private final SeriesModel mPlayerModel;
    /**
     * Optional. While it is null, a retune runs at once instead of through the intro stub.
     */
    private IntroStubListener mIntroStubListener;

    public SeriesNavBarPresenter(SeriesNavBarViewHolder viewHolder, IPlaybackController playbackController, SeriesModel playerModel) {
        mViewHolder = viewHolder;
        mPlaybackController = playbackController;
        mPlayerModel = playerModel;
    }

    public void setIntroStubListener(IntroStubListener listener) {
        mIntroStubListener = listener;
    }

    @Override
    public void onCreate(Context context, Bundle args, ControllersManager controllersManager) {
        mViewHolder.root().setVisibility(View.VISIBLE);
        mViewHolder.seriesList().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the controller rather than the model, so playback switches episodes
                // and does not only move the selection.
                mPlaybackController.next();
            }
        });
        updateButton();
    }

    private void updateButton() {
        // Checked only at creation and on resume, not after each episode change.
        mViewHolder.seriesList().setVisibility(mPlayerModel.hasNext() ? View.VISIBLE : View.GONE);
    }

    public void updateModelSubscription(Episode episode) {
        if (episode == null) {
            return;
        }
        Episode current = mPlayerModel.getCurrentVideo();
        // Compares by identity, so an update carrying the playing episode object itself copies
        // nothing.
        if (current != null && current != episode) {
            current.copyPurchaseInfo(episode);
        }
        // A retune happens only when playback has failed and the episode no longer needs buying.
        // In any other case only the purchase info is updated.
        if (mPlaybackController.hasError() && episode.isFree()) {
            Runnable retune = new Runnable() {
                @Override
                public void run() {
                    mPlaybackController.reTuneCurrentVideo();
                }
            };
            if (mIntroStubListener != null) {
                // The stub receives the retune as a callback and decides when it runs.
                mIntroStubListener.showIntroPlayerStub(retune);
            } else {
                retune.run();
            }
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        updateButton();
    }

    @Override
    public void onOrientationChange(boolean isLandscape, boolean isLandInverted) {
        // The bar is shown only in landscape.
        mViewHolder.root().setVisibility(isLandscape ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        mViewHolder.seriesList().setOnClickListener(null);
    }
}
