package ua.solletec.olltv.player.bus.events;

import ua.solletec.olltv.entities.football.FootballMatch;

/**
 * Posted when the user switches to another match played at the same time.
 */
public class SwitchParallelMatch {

    private final FootballMatch mMatch;

    public SwitchParallelMatch(FootballMatch match) {
        mMatch = match;
    }

    public FootballMatch getMatch() {
        return mMatch;
    }
}
