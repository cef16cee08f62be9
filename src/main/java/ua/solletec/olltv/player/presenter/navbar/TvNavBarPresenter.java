/*
 * Shows the navigation bar on create and gives both of its buttons one listener that opens the
 * phone TV screen through Navigator, as long as a context is held. Later orientation changes keep
 * the bar only in landscape. onDestroy detaches the listeners and drops the context, so a click
 * that arrives late does nothing. updateModelSubscription works apart from the view: it copies
 * purchase info from a given channel onto the model's current program.
 */
package ua.solletec.olltv.player.presenter.navbar;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.player.controller.ControllersManager;
import ua.solletec.olltv.player.controller.IPlaybackController;
import ua.solletec.olltv.player.model.TvModel;
import ua.solletec.olltv.player.presenter.Presenter;
import ua.solletec.olltv.player.screen.views.viewholder.TvNavBarViewHolder;
import ua.solletec.olltv.utils.Navigator;

/**
 * The TV navigation bar of the full-screen player: its buttons lead to the TV screen with the
 * channel list and the channel's programs. After a purchase the playing program takes over the
 * channel's purchase state.
 */
public class TvNavBarPresenter implements Presenter {

    private final TvNavBarViewHolder mViewHolder;
    private final IPlaybackController mPlaybackController;
    private final TvModel mPlayerModel;
    /**
     * Set in onCreate and cleared in onDestroy; the click listener reads it, so it must stay
     * nullable.
     */
    private Context mContext;

    public TvNavBarPresenter(TvNavBarViewHolder viewHolder, IPlaybackController playbackController, TvModel playerModel) {
        mViewHolder = viewHolder;
        mPlaybackController = playbackController;
        mPlayerModel = playerModel;
    }

    @Override
    public void onCreate(Context context, Bundle args, ControllersManager controllersManager) {
        mContext = context;
        // Shown on create whatever the orientation; only onOrientationChange hides it in portrait.
        mViewHolder.root().setVisibility(View.VISIBLE);
        View.OnClickListener openTvScreen = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After onDestroy the context is null, so a click still queued on the view opens
                // nothing.
                if (mContext != null) {
                    Navigator.startTvActivityPhone(mContext);
                }
            }
        };
        mViewHolder.tvChannelsButton().setOnClickListener(openTvScreen);
        mViewHolder.channelProgramsButton().setOnClickListener(openTvScreen);
    }

    public void updateModelSubscription(ChannelVideoItemEntity channel) {
        TvProgram program = mPlayerModel.getCurrentVideo();
        // If either the channel or the playing program is missing, nothing is copied and the
        // program keeps its own purchase state.
        if (channel != null && program != null) {
            program.copyPurchaseInfo(channel);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onOrientationChange(boolean isLandscape, boolean isLandInverted) {
        // GONE rather than INVISIBLE, so in portrait the bar takes no space in the layout.
        mViewHolder.root().setVisibility(isLandscape ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        // The anonymous listener holds this presenter and through it the context, so clearing it
        // lets both be released with the screen.
        mViewHolder.tvChannelsButton().setOnClickListener(null);
        mViewHolder.channelProgramsButton().setOnClickListener(null);
        mContext = null;
    }
}
