package ua.solletec.olltv.player.bus.events;

import ua.solletec.olltv.entities.football.FootballMatch;

/**
 * Posted when the user asks to go back to the live broadcast of a match.
 */
public class FfwdClickEvent {

    private final FootballMatch mMatch;

    public FfwdClickEvent(FootballMatch match) {
        mMatch = match;
    }

    public FootballMatch getMatch() {
        return mMatch;
    }
}
