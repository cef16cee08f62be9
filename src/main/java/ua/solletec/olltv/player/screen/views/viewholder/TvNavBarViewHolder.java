/*
 * Finds the TV bar's root, channel list button and program list button under the given view once
 * and returns the same views from getters.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.solletec.olltv.R;

/**
 * Views of the TV navigation bar: the channel list and program list buttons.
 */
public class TvNavBarViewHolder {

    @BindView(R.id.tv_nav_bar_root)
    View mRoot;

    @BindView(R.id.tv_channels_button)
    View mTvChannelsButton;

    @BindView(R.id.channel_programs_button)
    View mChannelProgramsButton;

    public TvNavBarViewHolder(View root) {
        // Throws if any of the three ids is missing under root, so no getter returns null.
        ButterKnife.bind(this, root);
    }

    public View root() {
        return mRoot;
    }

    public View tvChannelsButton() {
        return mTvChannelsButton;
    }

    public View channelProgramsButton() {
        return mChannelProgramsButton;
    }
}
