/*
 * Drives a football match card. It loads a match through the football repository and pushes its
 * data into FootballMatchView. It runs a countdown until the translation goes live and decides
 * when and how playback may start. Realtime callbacks for goals, status, live status and
 * highlights never touch the UI directly: each is wrapped in a PostDelayEventCallback and parked
 * in eventQueue. eventApplier then runs an entry only once its arrival time lies before the
 * current time minus the view's pause time. mFootballModel holds the current match and is shared
 * by every path; it is created only when loadMatchInfo succeeds, and many methods read it
 * unguarded, so that call must come first. onCreate must run before onResume, because it creates
 * the handler that eventApplier is posted on.
 */
package ua.solletec.olltv.ui.common.mvp.football;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.DetailsService;
import ua.solletec.olltv.datalayer.FavouritesService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.football.FootballService;
import ua.solletec.olltv.datalayer.websocket.service.football.listener.FootballMatchEventsListener;
import ua.solletec.olltv.entities.DataResponse;
import ua.solletec.olltv.entities.DetailedDate;
import ua.solletec.olltv.entities.MediaEntityDetails;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.football.FootballMatchHighlight;
import ua.solletec.olltv.entities.football.FootballMatchesList;
import ua.solletec.olltv.entities.football.FootballTeamsList;
import ua.solletec.olltv.entities.football.event.FootballMatchLiveStatus;
import ua.solletec.olltv.entities.football.event.FootballMatchStatus;
import ua.solletec.olltv.entities.football.event.GoalInfo;
import ua.solletec.olltv.entities.football.status.FootballStatus;
import ua.solletec.olltv.entities.football.tournament.TournamentTableItem;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.bus.events.FfwdClickEvent;
import ua.solletec.olltv.player.bus.events.HighlightClickEvent;
import ua.solletec.olltv.player.bus.events.PauseEvent;
import ua.solletec.olltv.player.bus.events.RestoreEvent;
import ua.solletec.olltv.player.bus.events.ResumeEvent;
import ua.solletec.olltv.player.bus.events.ShowHideBackToTranslationEvent;
import ua.solletec.olltv.player.bus.events.SwitchParallelMatch;
import ua.solletec.olltv.ui.common.fragments.football.footballcard.scoretable.utils.MatchGroupTeamsFilter;
import ua.solletec.olltv.ui.common.interfaces.ActivityLifecycle;
import ua.solletec.olltv.ui.common.view.MatchStatusProgressLayout;
import ua.solletec.olltv.utils.DateUtils;
import ua.solletec.olltv.utils.OrientationManager;
import ua.solletec.olltv.utils.PlayerUtils;
import ua.solletec.olltv.utils.StringUtils;

/**
 * Listens to three sources at once: the realtime football service, the hosting activity's
 * lifecycle callbacks and the device orientation sensor, all of which end up updating the same
 * attached view.
 */
public class FootballMatchPresenter extends MvpBasePresenter<FootballMatchView>
        implements FootballMatchEventsListener, ActivityLifecycle, OrientationManager.OrientationListener {

    /**
     * Written into the hours, minutes and seconds fields while the start time has passed but the
     * translation is not live yet.
     */
    public static final String ZERO = "00";
    private static final String TAG = "FootballMatchPresenter";
    /**
     * Once the countdown has 24 or more whole hours left, the card shows days and a start date
     * instead of hh:mm:ss.
     */
    private static final long MAX_HOURS = 24;
    /**
     * Intervals below are in milliseconds: 500 for the countdown refresh, 10000 for
     * matchTimeChanger, 2000 for the blink, 1000 for draining the event queue.
     */
    private static final long ELAPSED_TIME_UPDATE_INTERVAL = 500;
    private static final long MATCH_TIME_UPDATE_INTERVAL = 10000;
    private static final long COLOR_CHANGE_INTERVAL = 2000;
    private static final long EVENT_UPDATE_INTERVAL = 1000;
    /**
     * Team ids from the favourites request are added here on each loadMatchInfo, so the set only
     * grows for the life of the presenter.
     */
    private Set<String> mFootballFavouritesTeams = new HashSet<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Offset handed to DateUtils.getTimeDiff by the countdown; stays 0 until setTimeDiff is
     * called.
     */
    private long mTimeDiff;
    private FootballService mFootballService;
    private OrientationManager orientationManager;
    private PlayerLauncher mPlayerLauncher;
    private SubscriptionManager mSubscriptionManager;
    /**
     * Passed to configureFragments; cleared for friendlies or a cup round with no other matches,
     * and set again for leagues and cup rounds with other matches.
     */
    private boolean tournamentTableEnabled = true;
    private FootballModel mFootballModel;
    /**
     * Only its parity matters: even picks the halftime colour and odd the match-starts colour, so
     * the timer alternates on each 2000 ms tick.
     */
    private int count = 0;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the presenter; both
     * timer runnables run there.
     */
    Handler timerHandler = new Handler();

    /**
     * Self-rescheduling countdown; it keeps posting itself until the translation becomes live, and
     * stops on its own when the view is detached.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning without a repost ends the loop, so a later startTimer is needed to restart
            // it.
            if (getView() == null) {
                return;
            }
            try {
                // With no web start, diff stays 0 and detaileDate stays empty, so the blink branch
                // runs whenever the translation is not live.
                long diff = 0;
                DetailedDate detaileDate = new DetailedDate();
                if (mFootballModel.getFootballMatch().getWebStart() != null) {
                    diff = DateUtils.getTimeDiff(mFootballModel.getFootballMatch()
                            .getWebStart(), (mTimeDiff));
                    detaileDate = DateUtils.getElapsedTimeWithDiff(mFootballModel.getFootballMatch()
                            .getWebStart(), diff);
                }
                // A non-positive diff means the scheduled start is not in the future, yet no live
                // status has arrived.
                if (diff <= 0 && !mFootballModel.getFootballMatch().isTranslationLive()) {
                    // Start time reached: blink the zeroed timer until the translation goes live
                    getView().setStartInHoursVisible(true);
                    getView().setTimerHours(ZERO);
                    getView().setTimerMinutes(ZERO);
                    getView().setTimerSeconds(ZERO);
                    // Example: ticks with count 0, 1, 2 show halftime, match-starts, then halftime
                    // colour again.
                    if (count % 2 == 0) {
                        getView().setTimerColor(getView().getContext().getResources().getColor(R.color.progress_text_halftime_color));
                    } else {
                        getView().setTimerColor(getView().getContext().getResources().getColor(R.color.match_card_match_starts_tc));
                    }
                    timerHandler.postDelayed(this, COLOR_CHANGE_INTERVAL);
                    count++;
                } else {
                    // Live branch posts nothing, so the countdown stops here after switching the
                    // card to its match layout and hiding both start panels.
                    if (mFootballModel.getFootballMatch().isTranslationLive()){
                        mFootballModel.getFootballMatch().setTranslationLive();
                        setMatchMark();
                        updateVisibilityForMatch();
                        getView().setStartInHoursVisible(false);
                        getView().setStartInDaysVisible(false);
                    } else if (detaileDate.getHours() >= MAX_HOURS) {
                        getView().setStartInDaysVisible(true);
                        getView().setMatchCardDaysBeforeStart(StringUtils.getDaysForMatchCard(detaileDate.getDays(),
                                getView().getContext().getResources()));
                        getView().setMatchCardMatchStartDate(DateUtils.convertDate(getView().getContext(),
                                mFootballModel.getFootballMatch().getWebStart(), new Date(), false));
                        timerHandler.postDelayed(this, ELAPSED_TIME_UPDATE_INTERVAL);
                    } else {
                        getView().setStartInHoursVisible(true);
                        getView().setTimerHours(DateUtils.addZeroToTime(detaileDate.getHours()));
                        getView().setTimerMinutes(DateUtils.addZeroToTime(detaileDate.getMinutes()));
                        getView().setTimerSeconds(DateUtils.addZeroToTime(detaileDate.getSeconds()));
                        timerHandler.postDelayed(this, ELAPSED_TIME_UPDATE_INTERVAL);
                    }
                }
            } catch (ParseException e) {
                Log.e(TAG, "run: Can't parse date", e);
            }
        }
    };

    // Applies queued realtime events once they are older than the current time shifted by the pause time
    private Runnable eventApplier = new Runnable() {
        @Override
        public void run() {
            // keySet is a live view of the concurrent map; iterating it while removing entries
            // does not throw, and events added during the loop may or may not be seen in this
            // pass.
            Set<Date> keys = eventQueue.keySet();
            Log.d(TAG, "events count = " + keys.size());
            for (Date key : keys) {
                // Example: an event keyed at 100000 ms with a 30000 ms pause time is applied on
                // the first tick where the current time exceeds 130000 ms.
                if (key.before(currentTimeWithPauseTime())) {
                    Log.d(TAG, "event applied = " + eventQueue.get(key));
                    // apply runs on the thread of handler; the callbacks themselves switch to the
                    // UI thread before touching the view.
                    eventQueue.get(key).apply();
                    eventQueue.remove(key);
                }
            }
            // Reposts unconditionally, so the drain loop runs every second from onResume until
            // onPause removes it.
            handler.postDelayed(this, EVENT_UPDATE_INTERVAL);
        }
    };

    @NonNull
    private Date currentTimeWithPauseTime() {
        // With no view attached the pause time counts as 0, so queued events become due as soon as
        // their key is in the past.
        long pauseTime = getView() != null ? getView().getPauseTimeMillis() : 0;
        return new Date(System.currentTimeMillis() - pauseTime);
    }

    private Runnable matchTimeChanger = new Runnable() {
        @Override
        public void run() {
            timerHandler.postDelayed(this, MATCH_TIME_UPDATE_INTERVAL);
        }
    };

    /**
     * Keys are arrival times at millisecond resolution; putIfAbsent gives addToQueue an atomic
     * claim on a key and lets eventApplier remove entries while iterating.
     */
    private ConcurrentHashMap<Date, PostDelayEventCallback> eventQueue = new ConcurrentHashMap<>();
    /**
     * Created in onCreate; onResume and onOrientationChange use it, so they depend on onCreate
     * having run.
     */
    private Handler handler;
    private FavouritesService mFavouritesService;
    /**
     * Created lazily by initSubscriptionCheck and used by the external player and highlight paths,
     * while mSubscriptionManager from onCreate is used by onPlayButtonClick.
     */
    private SubscriptionManager manager;
    private Boolean mStreamHasStarted = false;
    private Boolean initButtonIsClicked = false;
    /**
     * Read from shared preferences in onCreate; true sends playback to a separate player activity
     * instead of the in-app player.
     */
    private Boolean allowExternalPlayer = false;
    /**
     * Delay in milliseconds before a detected orientation change is forwarded to the view.
     */
    private long sensorUnlockDelay = 500;

    private void updateVisibilityForNotStartedTranslation() {
        if (getView() != null) {
            getView().updateTimerVisibilityMatch(View.VISIBLE);
        }
    }

    /**
     * Chooses the countdown layout for a match whose translation has not started, and the poster,
     * progress and play button layout otherwise.
     */
    private void updateUiForNewMatch() {
        setMatchMark();
        if (isTranslationNotStarted()) {
            updateVisibilityForNotStartedTranslation();
        } else {
            updateVisibilityForMatch();
        }
    }

    /**
     * Score values are passed through unchanged from the match as it stands after the model
     * processed the event.
     */
    private void updateScore() {
        if (getView() == null || mFootballModel == null) {
            return;
        }

        getView().setHomeTeamScore(mFootballModel.getFootballMatch().getHomeTeamScore());
        getView().setAwayTeamScore(mFootballModel.getFootballMatch().getAwayTeamScore());
    }

    /**
     * Hides the countdown; when the match has highlights, the first highlight's image replaces the
     * tournament poster and the favourite flag is refreshed.
     */
    private void updateVisibilityForMatch() {

        if (getView() == null) {
            return;
        }
        Log.d(TAG, "updateVisibilityForMatch() called with: ");

        getView().updateTimerVisibilityMatch(View.GONE);
        Log.d(TAG, "updateVisibilityForMatch: mFootballMatch.hasEvents() " + mFootballModel.getFootballMatch().hasEvents());
        if (mFootballModel.getFootballMatch().hasEvents()) {
            getView().loadPoster(mFootballModel.getFootballMatch().getEvents().get(0).getImgUrl());
            getView().setFavouriteVisible(mFootballModel.getFootballMatch().isFavourite());
        }
        getView().updateMatchProgressBarVisibility(mFootballModel.getFootballMatch());
        changePlayButtonVisibility();
    }

    /**
     * Checks run in order, so a match that is neither not started, finished nor live gets no mark
     * at all.
     */
    private void setMatchMark() {
        if (getView() == null) return;
        if (mFootballModel == null) {
            getView().hideMatchMark();
            return;
        }
        if (mFootballModel.getFootballMatch().isTranslationNotStarted()) {
            getView().hideMatchMark();
        } else if (mFootballModel.getFootballMatch().isTranslationFinished()) {
            getView().setBestMatchMark();
            getView().showMatchMark();
        } else if (mFootballModel.getFootballMatch().isTranslationLive()) {
            getView().setLiveMatchMark();
            getView().showMatchMark();
        } else {
            getView().hideMatchMark();
        }
    }

    /**
     * The key is the current time at millisecond resolution. An event queued in a millisecond
     * whose key is taken gets the next free millisecond as its key.
     */
    private void addToQueue(PostDelayEventCallback callback) {
        Date key = new Date();
        // putIfAbsent returns null only when the key was free, so the loop ends as soon as the
        // callback is stored; e.g. two events at 5000 ms end up keyed 5000 and 5001.
        while (eventQueue.putIfAbsent(key, callback) != null) {
            key = new Date(key.getTime() + 1);
        }
    }

    /**
     * Queued like all realtime events, so it is shown only after the pause delay; the view is
     * refreshed only when the model reports that the highlight changed it.
     */
    @Override
    public void onHighlightReceived(FootballMatchHighlight event) {
        addToQueue(new PostDelayEventCallback() {
            @Override
            public void apply() {
                Log.d(TAG, "onHighlightReceived() called with: event = [" + event + "]");
                if (mFootballModel != null && mFootballModel.processHighlightEvent(event)) {
                    if (getView() != null) {
                        getView().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() != null) {
                                    updateVisibilityForMatch();
                                    // The negated feature flag goes in as the isFriendlyMatch
                                    // argument, so the tab set is rebuilt the same way
                                    // showMatchData builds it when lineups are hidden.
                                    configureTabsFragments(!AppFactory.getFeatureManager().isNeedToShowLineupsAndTournamentTable());
                                }
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * A changed live status triggers a full reload of the match; the card is also redrawn at once
     * from the model's updated state, before that reload returns.
     */
    @Override
    public void onMatchLiveStatusChanged(FootballMatchLiveStatus liveStatus) {
        addToQueue(new PostDelayEventCallback() {
            @Override
            public void apply() {
                Log.d(TAG, "onMatchLiveStatusChanged() called with: liveStatus = [" + liveStatus + "]");
                if (mFootballModel != null && mFootballModel.processLiveStatusEvent(liveStatus)) {
                    if (getView() != null) {
                        getView().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadMatchInfo(mFootballModel.getFootballMatch().getId());
                                updateUiForNewMatch();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * An accepted status change can move the match between not started, live and finished, so the
     * mark, layout and score are all redrawn.
     */
    @Override
    public void onMatchStatusChanged(FootballMatchStatus status) {
        addToQueue(new PostDelayEventCallback() {
            @Override
            public void apply() {
                Log.d(TAG, "onMatchStatusChanged() called with: status = [" + status + "]");
                if (mFootballModel != null && mFootballModel.processMatchStatusEvent(status)) {
                    if (getView() != null) {
                        getView().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateUiForNewMatch();
                                updateScore();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Goals only change the score fields; the model decides whether the goal applies to the
     * current match.
     */
    @Override
    public void onGoal(GoalInfo goalInfo) {
        Log.d(TAG, "onGoal() called with: goalInfo = [" + goalInfo + "]");
        final GoalInfo goalInfo1 = goalInfo;
        addToQueue(new PostDelayEventCallback() {
            @Override
            public void apply() {
                if (mFootballModel != null && mFootballModel.processGoalEvent(goalInfo1)) {
                    if (getView() != null) {
                        getView().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateScore();
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Carries no UI change; it only logs when the queued entry is applied.
     */
    @Override
    public void onMessageReceived(String eventType) {
        addToQueue(new PostDelayEventCallback() {
            @Override
            public void apply() {
                Log.d(TAG, "onMessageReceived() called with: eventType = [" + eventType + "]");
            }
        });
    }

    /**
     * The Retrofit service is created once and reused by later loadMatchInfo calls.
     */
    private void initFootballService() {
        if (mFootballService == null) {
            mFootballService = ServiceGenerator.createService(FootballService.class);
        }
    }

    /**
     * A live match streams by its live id; otherwise the first highlight's id is used, and an
     * empty highlight list ends the load through the caught exception.
     */
    private String getFootballIdForStream(FootballMatch match) throws NoStreamIdException {
        if (match.isTranslationLive()) {
            return match.getLiveId();
        }
        List<FootballMatchHighlight> events = match.getEvents();
        if (events.size() == 0) {
            throw new NoStreamIdException("No highlights detected");
        }
        return events.get(0).getId();
    }

    /**
     * Fills the whole card from mFootballModel; loadTournamentDetails is false when switching to a
     * parallel match, which keeps the tabs as they are.
     */
    protected void showMatchData(Boolean loadTournamentDetails) {
        final FootballMatchView view = getView();
        if (view == null) {
            return;
        }
        if (mFootballModel == null || mFootballModel.getFootballMatch() == null) {
            return;
        }

        // The tournament player image is shown first; for a started match with highlights,
        // updateVisibilityForMatch below replaces it with the first highlight image.
        view.loadPoster(mFootballModel.getFootballMatch().getTournamentPlayerImage());
        view.setFavouriteVisible(mFootballModel.getFootballMatch().isFavourite());

        changePlayButtonVisibility();

        // A not-started match gets the countdown, which keeps running until the live status flips.
        if (isTranslationNotStarted()) {
            view.updateTimerVisibilityMatch(View.VISIBLE);
            startTimer();
        } else {
            updateVisibilityForMatch();
        }

        if (loadTournamentDetails) {
            FootballMatch match = mFootballModel.getFootballMatch();
            // A match that is neither cup, league nor friendly leaves the tabs unconfigured here.
            if (AppFactory.getFeatureManager().isNeedToShowLineupsAndTournamentTable()) {
                if (match.isCupTournamentMatch()) {
                    getCupTournamentDetails(match);
                } else if (match.isLeagueTournamentMatch()) {
                    tournamentTableEnabled = true;
                    getLeagueTournamentDetails(match);
                } else if (match.isFriendliesTournamentMatch()) {
                    tournamentTableEnabled = false;
                    configureTabsFragments(false);
                }
            } else {
                // With lineups and tables turned off, tabs are built in friendly mode whatever the
                // tournament type.
                configureTabsFragments(true);
            }
        }

        // The argument order is away before home in each pair; swapping them would swap the sides
        // on screen.
        view.showMainData(mFootballModel.getFootballMatch().getAwayTeam(), mFootballModel.getFootballMatch().getAwayTeamScore(),
                mFootballModel.getFootballMatch().getHomeTeam(), mFootballModel.getFootballMatch().getHomeTeamScore(),
                mFootballModel.getFootballMatch().getAwayTeamLogo(), mFootballModel.getFootballMatch().getHomeTeamLogo(),
                getMatchTime(), mFootballModel.getFootballMatch().isTranslationNotStarted(),
                mFootballModel.getFootballMatch().getFormattedWebStartHours(),
                mFootballModel.getFootballMatch().getFormattedWebStartMinutes(),
                mFootballModel.getFootballMatch().getFirstMatchAwayTeamScore(),
                mFootballModel.getFootballMatch().getFirstMatchHomeTeamScore(),
                mFootballModel.getFootballMatch().getAwayTeamPenalties(), mFootballModel.getFootballMatch().getHomeTeamPenalties());
        setTitle();
        view.setTournamentName(mFootballModel.getFootballMatch().getTournamentName());
        view.loadMatchProgressBar(mFootballModel.getFootballMatch());
        // Paid matches always get the upsell layout, whether or not the subscription is already
        // active; the phone message also needs both tariff and contact features.
        if (!mFootballModel.getFootballMatch().isFree()) {
            view.showUpsellLayout(mFootballModel.getFootballMatch().getSubscription());
            if (AppFactory.getFeatureManager().hasTariffsInfo() &&
                    AppFactory.getFeatureManager().needToShowContacstInUpsells()) {
                view.setPhoneMessage(R.string.upsell_phone_string);
            }
        }
        setMatchMark();
        // Stream icons depend only on the feature flag and the match passed in.
        if (AppFactory.getFeatureManager().isNeedToShowUEFAStreamIcons()) {
            view.setupUEFAStreamIcons(mFootballModel.getFootballMatch());
        }
    }

    /**
     * Decides whether the tournament tab makes sense for a cup match by looking at the other
     * matches of the same round.
     */
    private void getCupTournamentDetails(final FootballMatch match) {
        String tournamentId;
        // A sub-tournament id wins over the tournament id when both exist.
        if (match.getSubtournamentId() != null) {
            tournamentId = match.getSubtournamentId();
        } else {
            tournamentId = match.getTournamentId();
        }
        disposables.add(OllTvApplication.footballRepository.
                getTournamentRoundMatches(tournamentId, match.getRoundId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FootballMatchesList>() {
                    @Override
                    public void accept(FootballMatchesList footballMatches) throws Exception {
                        // The current match is dropped by id, so only the other matches of the
                        // round count.
                        Iterator<FootballMatch> footballMatchIterator = footballMatches.getMatchesList().iterator();
                        while (footballMatchIterator.hasNext()) {
                            FootballMatch footballMatch = footballMatchIterator.next();
                            if (footballMatch.getId().equals(match.getId())) {
                                footballMatchIterator.remove();
                            }
                        }
                        // Example: a round of 3 matches leaves 2 after removal and enables the
                        // table; a round holding only this match leaves none and disables it.
                        if (footballMatches.getMatchesList().isEmpty()) {
                            tournamentTableEnabled = false;
                        } else {
                            tournamentTableEnabled = true;
                        }
                        configureTabsFragments(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        configureTabsFragments(false);
                    }
                }));
    }

    /**
     * League group names come only from a sub-tournament table; without a sub-tournament id the
     * tabs are built at once with no group name.
     */
    private void getLeagueTournamentDetails(final FootballMatch match) {
        if (match.getSubtournamentId() != null) {
            disposables.add(OllTvApplication.footballRepository.
                    getTournamentTable(match.getSubtournamentId(), "").subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<DataResponse<TournamentTableItem>>() {
                        @Override
                        public void accept(DataResponse<TournamentTableItem> tournamentTableItemDataResponse) throws Exception {
                            // The filter picks the group that contains this match's teams from the
                            // table rows and stores it on the match before the tabs read it.
                            match.setTournamentGroupName(new MatchGroupTeamsFilter()
                                    .getMatchTournamentGroup(tournamentTableItemDataResponse.getData(), match));
                            configureTabsFragments(false);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            configureTabsFragments(false);
                        }
                    }));
        } else {
            configureTabsFragments(false);
        }
    }

    /**
     * Every tab rebuild goes through here, so the view always gets the current match and table
     * flag together.
     */
    private void configureTabsFragments(boolean isFriendlyMatch) {
        FootballMatchView view = getView();
        if (view != null) {
            view.configureFragments(mFootballModel.getFootballMatch(), tournamentTableEnabled, isFriendlyMatch);
        }
    }

    /**
     * The play button stays hidden while the stream has nothing to play: before start, or after
     * the finish with no highlight.
     */
    private void changePlayButtonVisibility() {
        if (getView() == null) {
            return;
        }
        // A free live match short-circuits the other checks and always shows the button.
        if (mFootballModel.getFootballMatch().isFree() && mFootballModel.getFootballMatch().isTranslationLive()) {
            getView().setPlayButtonVisible(true);
            return;
        }
        if (isTranslationNotStarted()
                || (mFootballModel.getFootballMatch().isTranslationFinished()
                && (!mFootballModel.getFootballMatch().hasEvents()))) {
            getView().setPlayButtonVisible(false);
        } else {
            getView().setPlayButtonVisible(true);
        }
    }

    /**
     * The title text comes from the model, not directly from the match.
     */
    private void setTitle() {
        if (getView() != null) {
            getView().setTitle(mFootballModel.getMatchName());
        }
    }

    /**
     * Returns an empty string when no view is attached or the model cannot parse the match time.
     */
    protected String getMatchTime() {
        if (getView() == null) {
            return "";
        }
        String matchTime = "";
        try {
            matchTime = mFootballModel.getMatchTime(getView().getContext());
        } catch (ParseException e) {
            Log.e(TAG, "showMatchData: ", e);
        }
        return matchTime;
    }

    /**
     * Removing both runnables before posting keeps one copy of each loop, so repeated
     * showMatchData calls do not make the countdown tick twice as often.
     */
    private void startTimer() {
        timerHandler.removeCallbacks(timerRunnable);
        timerHandler.removeCallbacks(matchTimeChanger);
        timerHandler.post(timerRunnable);
        timerHandler.post(matchTimeChanger);
    }

    /**
     * Keeps one model instance, so a reload replaces its match rather than the model.
     */
    private void initFootballModel() {
        if (mFootballModel == null) {
            mFootballModel = new FootballModel();
        }
    }

    public String getTournamentPlayerImage() {
        return mFootballModel.getFootballMatch().getTournamentPlayerImage();
    }

    /**
     * Counts a missing model or match as not started, which hides the play button and shows the
     * countdown.
     */
    public boolean isTranslationNotStarted() {
        return mFootballModel == null || mFootballModel.getFootballMatch() == null ||
                mFootballModel.getFootballMatch().isTranslationNotStarted();
    }

    /**
     * Read by the countdown on its next tick; no redraw is forced here.
     */
    public void setTimeDiff(long timeDiff) {
        mTimeDiff = timeDiff;
    }

    public long getTimeDiff() {
        return mTimeDiff;
    }

    /**
     * The guard mirrors changePlayButtonVisibility, so a click is ignored whenever the button
     * should have been hidden.
     */
    public void onPlayButtonClick() {
        if (getView() == null
                || (mFootballModel == null || (mFootballModel.getFootballMatch() == null ||
                (mFootballModel.getFootballMatch().isTranslationNotStarted()
                        || (mFootballModel.getFootballMatch().isTranslationFinished()
                        && !mFootballModel.getFootballMatch().hasEvents()))))) {
            return;
        }
        initPlayLauncher();
        initSubscriptionCheck();
        boolean allowed = false;
        // When a check is needed but mSubscriptionManager is null, allowed stays false and nothing
        // plays.
        if (needToCheckSubscription()) {
            if (mSubscriptionManager != null) {
                allowed = mSubscriptionManager.passSubscriptionCheck(getView().getContext(), mFootballModel.getFootballMatch());
            }
        } else {
            allowed = true;
        }
        if (allowed) {
            // A missing media URL shows a playback error instead of opening the player.
            if (StringUtils.nullOrEmpty(mFootballModel.getFootballMatch().getMediaUrlString())) {
                PlayerUtils.showPlaybackErrorNotification(getView().getContext());
            } else {
                startPlayer();
            }
        }
    }

    /**
     * Example: a finished match needs a check only when highlights are not free; a not-started
     * match never does, and a live or missing match always does.
     */
    private boolean needToCheckSubscription() {
        if (mFootballModel == null || mFootballModel.getFootballMatch() == null
                || mFootballModel.getFootballMatch().isTranslationLive()) {
            return true;
        }
        if (mFootballModel.getFootballMatch().isTranslationNotStarted()) {
            return false;
        }
        if (mFootballModel.getFootballMatch().isTranslationFinished()) {
            return !AppFactory.getFeatureManager().footballHighlightsAreFree();
        }
        return true;
    }

    /**
     * mStreamHasStarted is set before the player choice, and the view is told playback started in
     * both branches.
     */
    private void startPlayer() {
        if (getView() == null) {
            return;
        }
        mStreamHasStarted = true;
        if (allowExternalPlayer) {
            startPlayerLauncher();
        } else {
            getView().triggerPlayEvent();
            getView().removeStub();
            initButtonIsClicked = true;
            getView().initPlayButtonIsClicked(initButtonIsClicked);
        }
        getView().setPlaybackIsStarted(true);
        // Both branches finish by asking the view for orientation mode 2.
        getView().setOrientation(2);
    }

    /**
     * Checks the subscription a second time with manager, which onPlayButtonClick creates through
     * initSubscriptionCheck before reaching here.
     */
    private void startPlayerLauncher() {
        boolean allowed = getView() != null;
        if (allowed) {
            if (needToCheckSubscription() && !manager.passSubscriptionCheck(getView().getContext(), mFootballModel.getFootballMatch())) {
                allowed = false;
            }
        }
        if (allowed) {
            // A finished match with highlights plays its highlight as a recorded item; any other
            // allowed match opens the football player.
            if (mFootballModel.getFootballMatch().isTranslationFinished()
                    && mFootballModel.getFootballMatch().hasEvents()) {
                loadHighlight(mFootballModel.getFootballMatch().getHighlightId());
            } else {
                mPlayerLauncher.startPlayerActivityForFootball(getView().getContext(), mFootballModel.getFootballMatch());
            }
        }
    }

    /**
     * Either launches the recorded player for the highlight or posts HighlightClickEvent for the
     * in-app player, depending on allowExternalPlayer.
     */
    private void loadHighlight(String id) {
        if (getView() == null || !mFootballModel.getFootballMatch().hasEvents()) {
            return;
        }
        boolean allowWatching = false;
        // Passes when highlights are free, or when the subscription check on the whole match
        // passes.
        if (AppFactory.getFeatureManager().footballHighlightsAreFree() || manager.passSubscriptionCheck(getView().getContext(), mFootballModel.getFootballMatch())) {
            allowWatching = true;
        }
        if (!allowWatching) {
            return;
        }
        initPlayLauncher();
        if(allowExternalPlayer){
            mPlayerLauncher.startPlayerActivityForRecordedFootball(getView().getContext(),
                    mFootballModel.getHighLightAsMatch(id));
        } else{
            BusWrapper.INSTANCE.post(new HighlightClickEvent(id));
        }
    }

    private void initPlayLauncher() {
        if (this.mPlayerLauncher == null) {
            this.mPlayerLauncher = new PlayerLauncher();
        }
    }

    private void initSubscriptionCheck() {
        if (manager == null) {
            manager = new SubscriptionManager();
        }
    }

    /**
     * Checks free highlights or the subscription before calling loadHighlight, which checks them
     * again.
     */
    public void onBestListItemClick(String id) {
        if (getView() == null) {
            return;
        }
        initSubscriptionCheck();
        boolean allowWatching = false;
        if (AppFactory.getFeatureManager().footballHighlightsAreFree() || manager.passSubscriptionCheck(getView().getContext(), mFootballModel.getFootballMatch())) {
            allowWatching = true;
        }
        if (allowWatching) {
            loadHighlight(id);
        }
    }

    /**
     * Does nothing without tariff info or a view; the upsell target is the match's subscription.
     */
    public void onUpsellClickClick() {
        if (AppFactory.getFeatureManager().hasTariffsInfo() && getView() != null) {
            AppFactory.getSolutionManager().onUpsellBunnerClicked(getView().getContext(), mFootballModel.getFootballMatch().getSubscription());
        }
    }

    /**
     * The bundle carries the content type and the match under fixed keys, and the view reads it to
     * load video data.
     */
    public void startFootballContentFragment(Bundle bundle, ContentType playerLive) {
        bundle.putSerializable("key.content.type", playerLive);
        bundle.putSerializable("key.media.entity", mFootballModel.getFootballMatch());
        if (getView() != null) {
            getView().loadVideoDataFromBundle(bundle);
        }
    }

    /**
     * Sets up every listener and helper the presenter uses later; onDestroy undoes the
     * orientation, bus and realtime registrations.
     */
    @Override
    public void onCreate(@NotNull Context context, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        orientationManager = new OrientationManager(context, 3, this);
        orientationManager.enable();
        BusWrapper.INSTANCE.register(this);
        // allowExternalPlayer is read once here, so a changed preference applies only to
        // presenters created afterwards.
        SharedPreferences pref = context.getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE);
        allowExternalPlayer = pref.getBoolean("prefs.allow.external.player", false);
        mSubscriptionManager = new SubscriptionManager();
        mPlayerLauncher = new PlayerLauncher();
        // Created here rather than at field setup, so onResume must follow onCreate.
        handler = new Handler();
        // From here on realtime callbacks can queue events, even before loadMatchInfo has filled
        // the model; the apply blocks skip them while the model is null.
        OllTvApplication.getFootballRealtimeService().addRealTimeServiceListener(this);
    }

    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Starts draining eventQueue one second after resume.
     */
    @Override
    public void onResume() {
        handler.postDelayed(eventApplier, EVENT_UPDATE_INTERVAL);
    }

    /**
     * Events keep queueing while paused and are applied after resume once they are due.
     */
    @Override
    public void onPause() {
        handler.removeCallbacks(eventApplier);
    }

    /**
     * Leaves the presenter unregistered from the realtime service and the event bus, and stops the
     * orientation sensor.
     */
    @Override
    public void onDestroy() {
        OllTvApplication.getFootballRealtimeService().removeRealTimeServiceListener(this);
        BusWrapper.INSTANCE.unregister(this);
        orientationManager.disable();
        timerHandler.removeCallbacks(matchTimeChanger);
    }

    /**
     * CompositeDisposable.clear disposes pending repository requests but stays usable for later
     * additions.
     */
    public void onViewDestroyed() {
        disposables.clear();
    }

    /**
     * Maps the four sensor orientations to mode 1 for portrait and mode 2 for landscape, and
     * ignores them when auto-rotate is off.
     */
    @Override
    public void onOrientationChange(OrientationManager.ScreenOrientation orientation) {
        if (isOrientationLockedByUser()) {
            return;
        }
        if (orientation == OrientationManager.ScreenOrientation.PORTRAIT ||
                orientation == OrientationManager.ScreenOrientation.REVERSED_PORTRAIT) {
            onOrientationChange(1);
        } else if (orientation == OrientationManager.ScreenOrientation.REVERSED_LANDSCAPE
                || orientation == OrientationManager.ScreenOrientation.LANDSCAPE) {
            onOrientationChange(2);
        }
    }

    /**
     * Each call queues its own delayed Runnable, so quick rotations post several updates, each
     * sensorUnlockDelay later.
     */
    public void onOrientationChange(final int orientation) {
        Log.d(TAG, "onOrientationChange orientation $orientation ignoreFirstLandscapeOrientation $ignoreFirstLandscapeOrientation playingStream $playingStream " +
                "allowExternalPlayer $allowExternalPlayer ");
        if (handler != null) {
            // After the delay the view always gets orientation mode 2, whatever orientation was detected
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        getView().setOrientation(2);
                    }
                }
            }, sensorUnlockDelay);
        }
    }


    /**
     * With no view or context the orientation counts as locked, so sensor changes are ignored.
     */
    private Boolean isOrientationLockedByUser() {
        if (getView() == null || getView().getContext() == null) {
            return true;
        }
        // ACCELEROMETER_ROTATION is 1 when system auto-rotate is on; a missing value defaults to
        // 0, which counts as locked.
        int switchValue = Settings.System.getInt(getView().getContext().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        return switchValue != 1;
    }

    /**
     * Full load: fetch the match, fill the card, then load stream details for started matches and
     * favourite teams for all of them.
     */
    public void loadMatchInfo(String matchId) {
        initFootballService();
        setProgressVisible(true);
        if (getView() != null) {
            getView().updateFavIconVisibility();
        }

        // The repository call runs on the IO scheduler and is observed on the main thread; keeping
        // it in disposables lets onViewDestroyed cancel it.
        disposables.add(createMatchSingle(matchId).subscribe(new Consumer<FootballMatch>() {
            @Override
            public void accept(FootballMatch match) throws Exception {
                initFootballModel();
                mFootballModel.setFootballMatch(match);
                showMatchData(true);
                // For a started match, progress is hidden later by the details request; for a
                // not-started one there is nothing more to wait for.
                if (!isTranslationNotStarted()) {
                    loadMatchDetails();
                } else {
                    setProgressVisible(false);
                }
                mFavouritesService = ServiceGenerator.createService(FavouritesService.class);
                // Retrofit on Android delivers enqueue callbacks on the main thread, so the view
                // is updated directly.
                mFavouritesService.getFavoriteTeams().enqueue(new Callback<FootballTeamsList>() {
                    @Override
                    public void onResponse(Call<FootballTeamsList> call, Response<FootballTeamsList> response) {
                        FootballTeamsList teamIds = response.body();
                        if (teamIds == null) {
                            return;
                        }
                        Log.d(TAG, "fav teams = " + teamIds.getTeamIds());
                        mFootballFavouritesTeams.addAll(teamIds.getTeamIds());
                        boolean isOneOfTeamsInFav = false;
                        // Favourite state holds if either team id is in the accumulated set.
                        if (mFootballFavouritesTeams.contains(mFootballModel.getFootballMatch().getAwayTeamId())
                                || mFootballFavouritesTeams.contains(mFootballModel.getFootballMatch().getHomeTeamId())) {
                            isOneOfTeamsInFav = true;
                        }
                        mFootballModel.getFootballMatch().setOneOfTeamsInFav(isOneOfTeamsInFav);
                        if (getView() != null) {
                            if (mFootballModel.getFootballMatch().isFavourite() || mFootballModel.getFootballMatch().isOneOfTeamsInFav()) {
                                getView().setFavouriteVisible(true);
                            } else {
                                getView().setFavouriteVisible(false);
                            }
                            // Mirrors loadMatchInfo: progress is cleared here only for started
                            // matches.
                            if (!isTranslationNotStarted()) {
                                getView().setProgressVisible(false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<FootballTeamsList> call, Throwable t) {
                        Log.e(TAG, "Could not load favourites teams = " + t);
                    }
                });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, "failure: ", throwable);
                setProgressVisible(false);
            }
        }));
    }

    /**
     * The same IO-to-main scheduling is shared by the initial load and the subscription refresh.
     */
    private Single<FootballMatch> createMatchSingle(final String matchId) {
        return OllTvApplication.footballRepository.getMatch(matchId, true)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches the media details for the stream id and hands the merged match to the content
     * fragment as live or recorded.
     */
    private void loadMatchDetails() {
        DetailsService detailsService = ServiceGenerator.createService(DetailsService.class);
        String streamId;
        try {
            streamId = getFootballIdForStream(mFootballModel.getFootballMatch());
        } catch (NoStreamIdException e) {
            Log.e(TAG, "No ID detected for football match " + mFootballModel.getFootballMatch());
            setProgressVisible(false);
            return;
        }
        // Captured before the merge and restored after it, so the favourite flag from the match
        // fetch survives whatever mergeDetails does to it.
        final boolean isFav = mFootballModel.getFootballMatch().isFavourite();
        detailsService.getEntityDetails(streamId).enqueue(new Callback<MediaEntityDetails>() {
            @Override
            public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
                mFootballModel.getFootballMatch().mergeDetails(response.body());
                mFootballModel.getFootballMatch().setIsFavourite(isFav);
                // The content type follows the live flag at response time, not at request time.
                ContentType type = getContentType();
                startFootballContentFragment(new Bundle(), type);
                setProgressVisible(false);
                if (getView() != null) {
                    getView().updateFavIconVisibility();
                }
            }

            @Override
            public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
                Log.e(TAG, "failure: ", t);
                setProgressVisible(false);
            }
        });
    }

    private void setProgressVisible(boolean progressVisible) {
        FootballMatchView view = getView();
        if (view != null) {
            view.setProgressVisible(progressVisible);
        }
    }

    /**
     * Live translations play as FootballLive; every other state, finished or not started, maps to
     * FootballRecorded.
     */
    @NonNull
    public ContentType getContentType() {
        return mFootballModel.getFootballMatch().isTranslationLive() ? ContentType.FootballLive : ContentType.FootballRecorded;
    }

    /**
     * Returns null until loadMatchInfo has created the model.
     */
    public FootballMatch getEntity() {
        return mFootballModel == null ? null : mFootballModel.getFootballMatch();
    }

    /**
     * Posts FfwdClickEvent only while the translation is live; otherwise the click does nothing.
     */
    public void onBackToTranslationClick() {
        if (mFootballModel.getFootballMatch().isTranslationLive()) {
            final FfwdClickEvent event = new FfwdClickEvent(mFootballModel.getFootballMatch());
            BusWrapper.INSTANCE.post(event);
        }
    }

    /**
     * Shows the back-to-translation button only for free live matches, but any show event on a
     * live match resets the progress bar to LIVE.
     */
    @Subscribe
    public void onShowHideBackToTranslation(final ShowHideBackToTranslationEvent event) {
        if (getView() != null && mFootballModel.getFootballMatch().isTranslationLive()) {
            if (event.isShow() && mFootballModel.getFootballMatch().isFree()) {
                getView().showBackToTranslationButton(true);
            } else {
                getView().showBackToTranslationButton(false);
            }
            if (event.isShow()) {
                getView().pauseResumeProgressBar(MatchStatusProgressLayout.ProgressBarState.LIVE);
            }
        }
    }

    /**
     * Pause, resume and restore bus events are mapped to progress bar states only while the
     * translation is live.
     */
    @Subscribe
    public void onPauseProgressBar(PauseEvent event) {
        if (getView() != null && mFootballModel.getFootballMatch().isTranslationLive()) {
            getView().pauseResumeProgressBar(MatchStatusProgressLayout.ProgressBarState.ON_PAUSE);
        }
    }

    @Subscribe
    public void onResumeProgressBar(ResumeEvent event) {
        if (getView() != null && mFootballModel.getFootballMatch().isTranslationLive()) {
            getView().pauseResumeProgressBar(MatchStatusProgressLayout.ProgressBarState.RESUMED_FROM_PAUSE);
        }
    }

    @Subscribe
    public void onRestoreProgressBar(RestoreEvent event) {
        if (getView() != null && mFootballModel.getFootballMatch().isTranslationLive()) {
            getView().pauseResumeProgressBar(MatchStatusProgressLayout.ProgressBarState.LIVE);
        }
    }

    /**
     * Replaces the match without reloading tournament data, so tabs stay as configured for the
     * previous match.
     */
    @Subscribe
    public void onParallelMatchSwitched(SwitchParallelMatch event) {
        mFootballModel.setFootballMatch(event.getMatch());
        showMatchData(false);
        if (getView() != null) {
            getView().hideToolbar();
        }
    }

    /**
     * After a subscription change, refreshes the paid flag and subscription from the server, then
     * fetches a new media URL.
     */
    @Subscribe
    public void onSubscriptionStateChanged(SubscriptionStateChangeEvent event) {
        setProgressVisible(true);
        // An empty match id ends the refresh before any request is made.
        final String id = mFootballModel.getFootballMatch().getId();
        if (StringUtils.nullOrEmpty(id)) {
            return;
        }
        OllTvApplication.footballRepository.getMatch(id, true);
        disposables.add(createMatchSingle(id).subscribe(new Consumer<FootballMatch>() {
            @Override
            public void accept(FootballMatch entity) throws Exception {
                if (entity == null) {
                    setProgressVisible(false);
                    return;
                }
                // Only the subscription fields are copied onto the existing match; its other
                // state, such as score and status, is kept.
                mFootballModel.getFootballMatch().setSubscriptionPaid(entity.isSubscriptionPaid());
                mFootballModel.getFootballMatch().setSubscription(entity.getSubscription());
                loadMatchUrl();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, "failure: ", throwable);
                setProgressVisible(false);
            }
        }));
    }

    /**
     * Same stream id choice as loadMatchDetails, but only the media URL is taken from the
     * response.
     */
    private void loadMatchUrl() {
        DetailsService detailsService = ServiceGenerator.createService(DetailsService.class);
        String streamId;
        try {
            streamId = getFootballIdForStream(mFootballModel.getFootballMatch());
        } catch (NoStreamIdException e) {
            Log.e(TAG, "No ID detected for football match " + mFootballModel.getFootballMatch());
            setProgressVisible(false);
            return;
        }
        detailsService.getEntityDetails(streamId).enqueue(new Callback<MediaEntityDetails>() {
            @Override
            public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
                // A null body, as with an unsuccessful response, clears progress and leaves the
                // old media URL in place.
                MediaEntityDetails details = response.body();
                if (details == null) {
                    setProgressVisible(false);
                    return;
                }
                mFootballModel.getFootballMatch().setMediaUrlString(details.getMediaUrl());
                if (getView() != null) {
                    // The view receives the whole model after the URL is stored.
                    getView().onFootballPurchase(mFootballModel);
                }
                setProgressVisible(false);
            }

            @Override
            public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
                Log.e(TAG, "failure: ", t);
                setProgressVisible(false);
            }
        });
    }

    private void debugChangeMatchStatus(int delay, final String webStart) {
        final FootballMatchStatus event = new FootballMatchStatus();
        event.setMatchId(mFootballModel.getFootballMatch().getId());
        event.setStatus(FootballStatus.SecondHalf.id());
        event.setStartedAt(webStart);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onMatchStatusChanged(event);
            }
        }, delay);
    }

    private void debugChangeGoal(int delay, final String score) {
        final GoalInfo event = new GoalInfo();
        event.setMatchId(mFootballModel.getFootballMatch().getId());
        event.setAwayTeamId(mFootballModel.getFootballMatch().getAwayTeamId());
        event.setAwayTeamScore(mFootballModel.getFootballMatch().getAwayTeamScore());
        event.setHomeTeamId(mFootballModel.getFootballMatch().getHomeTeamId());
        event.setHomeTeamScore(score);
        event.setScoredTeamId(mFootballModel.getFootballMatch().getHomeTeamId());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onGoal(event);
            }
        }, delay);
    }

    private void debugChangeLive() {
        final FootballMatchLiveStatus event = new FootballMatchLiveStatus();
        event.setMatchId(mFootballModel.getFootballMatch().getId());
        event.setLiveStatus("enabled");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onMatchLiveStatusChanged(event);
            }
        }, 5000);
    }

}
