/*
 * Contract between the football match presenter and the screen: each method is a command or query
 * the presenter sends, grouped into player and lifecycle, header, countdown, marks and progress,
 * and visibility state. The presenter passes only strings, flags, resource ids and entities, so
 * each implementation decides how they are drawn. As a Mosby MvpView, an implementation is
 * attached to and detached from its presenter through that library.
 */
package ua.solletec.olltv.ui.common.mvp.football;

import android.content.Context;
import android.os.Bundle;

import com.hannesdorfmann.mosby.mvp.MvpView;

import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.ui.common.view.MatchStatusProgressLayout;

/**
 * The football match card as FootballMatchPresenter drives it: header with teams and score, the
 * countdown before kick-off, marks, progress, favourite star, upsell and the embedded player.
 */
public interface FootballMatchView extends MvpView {

    // ---- lifecycle and player

    Context getContext();

    /**
     * Lets a caller on another thread hand widget updates to the UI thread.
     */
    void runOnUiThread(Runnable runnable);

    /**
     * How long the player has been paused, so realtime events can be held back by that much.
     */
    long getPauseTimeMillis();

    void triggerPlayEvent();

    void removeStub();

    void initPlayButtonIsClicked(boolean clicked);

    void setPlaybackIsStarted(boolean started);

    void setOrientation(int orientation);

    void loadVideoDataFromBundle(Bundle bundle);

    void hideToolbar();

    void onFootballPurchase(FootballModel footballModel);

    // ---- header

    void configureFragments(FootballMatch match, boolean tournamentTableEnabled, boolean onlyHighlightsWithoutTabs);

    void loadPoster(String imgUrl);

    /**
     * Fills the whole header in one call; scores and penalties arrive as strings, so how an absent
     * value looks is left to the implementation.
     */
    void showMainData(String awayTeam, String awayTeamScore, String homeTeam, String homeTeamScore,
                      String awayTeamLogo, String homeTeamLogo, String matchTime, boolean isTranslationNotStarted,
                      String formattedWebStartHours, String formattedWebStartMinutes,
                      String firstMatchAwayTeamScore, String firstMatchHomeTeamScore,
                      String awayTeamPenalties, String homeTeamPenalties);

    void setTitle(String title);

    void setTournamentName(String tournamentName);

    void setHomeTeamScore(String homeTeamScore);

    void setAwayTeamScore(String awayTeamScore);

    void setupUEFAStreamIcons(FootballMatch footballMatch);

    // ---- countdown before kick-off

    void setTimerHours(String hours);

    void setTimerMinutes(String minutes);

    void setTimerSeconds(String seconds);

    void setTimerColor(int color);

    /**
     * This toggle and the next choose between the hours-minutes-seconds countdown and the
     * days-before-start form with its date.
     */
    void setStartInHoursVisible(boolean visible);

    void setStartInDaysVisible(boolean visible);

    void setMatchCardDaysBeforeStart(String days);

    void setMatchCardMatchStartDate(String date);

    void updateTimerVisibilityMatch(int visibility);

    // ---- marks and progress

    void setBestMatchMark();

    void setLiveMatchMark();

    void setSoonMatchMark();

    void hideMatchMark();

    void showMatchMark();

    void loadMatchProgressBar(FootballMatch footballMatch);

    void updateMatchProgressBarVisibility(FootballMatch footballMatch);

    /**
     * Passed on to the match clock, which freezes on ON_PAUSE and ticks again for LIVE or
     * RESUMED_FROM_PAUSE.
     */
    void pauseResumeProgressBar(MatchStatusProgressLayout.ProgressBarState progressBarState);

    void showBackToTranslationButton(boolean show);

    // ---- state

    void setFavouriteVisible(boolean visible);

    void setPlayButtonVisible(boolean visible);

    void setProgressVisible(boolean visible);

    void showUpsellLayout(SubscriptionEntity subscription);

    void setPhoneMessage(int messageResId);

    void updateFavIconVisibility();
}
