/*
 * Runs the football top bar. onCreate shows the bar, wires the player button and sets button
 * visibility from the model's live state. onResume re-checks that live state, and orientation
 * changes show or hide the whole bar. The player button posts an FfwdClickEvent on the bus rather
 * than calling the controller. updateModelSubscription copies purchase info from a match received
 * elsewhere onto the match that is playing.
 */
package ua.solletec.olltv.player.presenter.navbar;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.bus.events.FfwdClickEvent;
import ua.solletec.olltv.player.controller.ControllersManager;
import ua.solletec.olltv.player.controller.IPlaybackController;
import ua.solletec.olltv.player.model.FootballPlayerModel;
import ua.solletec.olltv.player.presenter.Presenter;
import ua.solletec.olltv.player.screen.views.viewholder.FootballNavBarViewHolder;

/**
 * The football navigation bar of the full-screen player. While the match is live, the player
 * button takes playback back to the live point. After a purchase the playing match takes over the
 * purchase state.
 */
public class FootballNavBarPresenter implements Presenter {

    private final FootballNavBarViewHolder mViewHolder;
    private final IPlaybackController mPlaybackController;
    private final FootballPlayerModel mPlayerModel;

    public FootballNavBarPresenter(FootballNavBarViewHolder viewHolder, IPlaybackController playbackController,
                                   FootballPlayerModel playerModel) {
        mViewHolder = viewHolder;
        mPlaybackController = playbackController;
        mPlayerModel = playerModel;
    }

    @Override
    public void onCreate(Context context, Bundle args, ControllersManager controllersManager) {
        mViewHolder.root().setVisibility(View.VISIBLE);
        mViewHolder.footballPlayerButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at click time, because the live state can change after the
                // button's visibility was last set.
                if (mPlayerModel.isLive()) {
                    BusWrapper.INSTANCE.post(new FfwdClickEvent(mPlayerModel.getCurrentVideo()));
                }
            }
        });
        updateButtons();
    }

    private void updateButtons() {
        // The time button and the player button are always shown or hidden together.
        int live = mPlayerModel.isLive() ? View.VISIBLE : View.GONE;
        mViewHolder.timeButton().setVisibility(live);
        mViewHolder.footballPlayerButton().setVisibility(live);
    }

    public void updateModelSubscription(FootballMatch match) {
        FootballMatch current = mPlayerModel.getCurrentVideo();
        // Skips a null match and the case where the playing match is the same object, since
        // copying onto itself would change nothing.
        if (match != null && current != null && current != match) {
            current.copyPurchaseInfo(match);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        // Visibility is recomputed on resume, because the match may have stopped being live while
        // the screen was paused.
        updateButtons();
    }

    @Override
    public void onOrientationChange(boolean isLandscape, boolean isLandInverted) {
        // Hidden in portrait, although onCreate always makes it visible at first.
        mViewHolder.root().setVisibility(isLandscape ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        // Clears the listener so the view no longer refers to this presenter.
        mViewHolder.footballPlayerButton().setOnClickListener(null);
    }
}
