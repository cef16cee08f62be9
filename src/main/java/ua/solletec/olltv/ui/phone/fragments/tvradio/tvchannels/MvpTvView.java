/*
 * Declares the calls a channel presenter makes on its screen: schedule updates and selection, the
 * online mark, progress, the logo, the favourite icon, the play button and stub, orientation,
 * purchase notice and player loading from a bundle. getContext, isVisible and getMiniPlayerTvView
 * are the reads the presenter can make back.
 */
package ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels;

import android.content.Context;
import android.os.Bundle;

import com.hannesdorfmann.mosby.mvp.MvpView;

import java.util.List;

import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ProgramEntity;
import ua.solletec.olltv.miniplayer.MiniPlayerTvView;

/**
 * The channel player screen as its presenter drives it: the schedule list, the channel logo, the
 * favourite icon, the play button and the orientation.
 */
public interface MvpTvView extends MvpView {

    Context getContext();

    void updateNavigationVisibility(String title);

    /**
     * Replaces the schedule with a channel's programme list and the position to select in it.
     */
    void updateScheduleSection(ChannelVideoItemEntity channelEntity, List<ProgramEntity> currentProgramList,
                               int scheduleSelectionPosition);

    void redrawScheduleSection();

    void updateScheduleOnlineMark();

    void setScheduleSelection(int selection);

    void setProgressVisible(boolean visible);

    void setFavIconVisible(boolean visible);

    void setChannelLogoVisible(boolean visible);

    void loadChannelLogo(String iconPath);

    void setInitPlayButtonVisible(boolean visible);

    void showPlayerInitialization(boolean show);

    /**
     * @param orientation a Configuration orientation constant
     */
    void setOrientation(int orientation);

    MiniPlayerTvView getMiniPlayerTvView();

    void onTvPurchased(ChannelVideoItemEntity channelVideoItemEntity);

    boolean isVisible();

    /**
     * Hands the player its content packed in a Bundle.
     */
    void loadVideoDataFromBundle(Bundle bundle);

    void updateFavIconVisibility();

    void initPlayButtonIsClicked(boolean clicked);

    void triggerPlayEvent();

    void removeStub();

    void setPlaybackIsStarted(boolean started);
}
