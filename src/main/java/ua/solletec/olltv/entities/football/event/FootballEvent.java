package ua.solletec.olltv.entities.football.event;

import com.google.gson.annotations.SerializedName;

import ua.solletec.olltv.entities.football.FootballMatch;

/**
 * A realtime football push about one match.
 */
public abstract class FootballEvent {

    @SerializedName("match_id")
    private String matchId;

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    /**
     * True when the event is about the given match, that is, the ids are equal and not null.
     */
    public boolean belongsTo(FootballMatch match) {
        return match != null && matchId != null && matchId.equals(match.getId());
    }
}
