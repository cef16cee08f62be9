package ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels;

import android.content.Context;
import android.os.Bundle;

import com.hannesdorfmann.mosby.mvp.MvpView;

import java.util.List;

import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ProgramEntity;
import ua.solletec.olltv.miniplayer.MiniPlayerTvView;

/**
 * The programme card screen as its presenter drives it: the schedule of the programme's showings,
 * which grows page by page, the player stub and the orientation.
 */
public interface MvpProgramView extends MvpView {

    Context getContext();

    void updateNavigationVisibility(String title);

    void initSchedule(ChannelVideoItemEntity content, List<ProgramEntity> currentProgramList,
                      int scheduleSelectionPosition);

    /**
     * @param direction "-1" for a page above the shown rows, "1" for one below
     */
    void updateSchedule(List<ProgramEntity> programEntities, String direction);

    void redrawScheduleSection();

    void updateScheduleOnlineMark();

    void setScheduleSelection(int selection);

    void setProgressVisible(boolean visible);

    void setFavIconVisible(boolean visible);

    void updateFavIconVisibility();

    void setChannelLogoVisible(boolean visible);

    void loadChannelLogo(String logo);

    void setInitPlayButtonVisible(boolean visible);

    void initPlayButtonIsClicked(boolean clicked);

    void loadVideoDataFromBundle(Bundle bundle);

    void removeStub();

    void setPlaybackIsStarted(boolean started);

    void triggerPlayEvent();

    void updatePlayerSurface();

    /**
     * @param orientation a Configuration orientation constant
     */
    void setOrientation(int orientation);

    MiniPlayerTvView getMiniPlayerTvView();
}
