package ua.solletec.olltv.ui.common.mvp.football;

import android.content.Context;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.football.FootballMatchHighlight;
import ua.solletec.olltv.entities.football.event.FootballEvent;
import ua.solletec.olltv.entities.football.event.FootballMatchLiveStatus;
import ua.solletec.olltv.entities.football.event.FootballMatchStatus;
import ua.solletec.olltv.entities.football.event.GoalInfo;
import ua.solletec.olltv.utils.FootballUtils;

/**
 * The match shown on the football card. Realtime events are applied to it here; each process
 * method tells whether the event was for this match and changed it.
 */
public class FootballModel {

    private FootballMatch footballMatch;

    public FootballMatch getFootballMatch() {
        return footballMatch;
    }

    public void setFootballMatch(FootballMatch footballMatch) {
        this.footballMatch = footballMatch;
    }

    /**
     * Appends a new highlight of this match; a highlight already held (same id) is skipped.
     */
    public boolean processHighlightEvent(FootballMatchHighlight event) {
        if (footballMatch == null || event == null || event.getMatchId() == null
                || !event.getMatchId().equals(footballMatch.getId())) {
            return false;
        }
        if (footballMatch.containsHighlight(event.getId())) {
            return false;
        }
        List<FootballMatchHighlight> events = footballMatch.getEvents();
        if (events == null) {
            events = new ArrayList<>();
            footballMatch.setEvents(events);
        }
        events.add(event);
        return true;
    }

    public boolean processLiveStatusEvent(FootballMatchLiveStatus liveStatus) {
        if (!isForCurrentMatch(liveStatus)) {
            return false;
        }
        footballMatch.updateLiveStatus(liveStatus);
        return true;
    }

    public boolean processMatchStatusEvent(FootballMatchStatus status) {
        if (!isForCurrentMatch(status)) {
            return false;
        }
        footballMatch.updateStatus(status);
        return true;
    }

    public boolean processGoalEvent(GoalInfo goalInfo) {
        if (!isForCurrentMatch(goalInfo)) {
            return false;
        }
        footballMatch.updateScore(goalInfo);
        return true;
    }

    /**
     * The card title, home team first: "Home - Away".
     */
    public String getMatchName() {
        if (footballMatch == null) {
            return "";
        }
        return footballMatch.getHomeTeam() + " - " + footballMatch.getAwayTeam();
    }

    /**
     * The start time before kick-off, the current minute or period while live, the start time
     * after the end.
     */
    public String getMatchTime(Context context) throws ParseException {
        if (footballMatch == null) {
            return "";
        }
        return FootballUtils.getMatchStatusText(context, footballMatch, true);
    }

    /**
     * The highlight with this id wrapped as a match to play; null when the match has no such
     * highlight.
     */
    public FootballMatch getHighLightAsMatch(String highlightId) {
        if (footballMatch == null || footballMatch.getEvents() == null || highlightId == null) {
            return null;
        }
        for (FootballMatchHighlight highlight : footballMatch.getEvents()) {
            if (highlightId.equals(highlight.getId())) {
                return EntitiesConverter.highlightAsMatch(footballMatch, highlight);
            }
        }
        return null;
    }

    private boolean isForCurrentMatch(FootballEvent event) {
        return footballMatch != null && event != null && event.belongsTo(footballMatch);
    }
}
