/*
 * Gson fills this push from status_id and started_at, and takes match_id through the FootballEvent
 * base; the setters let code build one without parsing.
 */
package ua.solletec.olltv.entities.football.event;

import com.google.gson.annotations.SerializedName;

/**
 * "status" push: the match entered a new period (a FootballStatus id) at startedAt.
 */
public class FootballMatchStatus extends FootballEvent {

    /**
     * Compared with FootballStatus.id() values, for example 121 for the first half; stays 0 when
     * the push omits status_id.
     */
    @SerializedName("status_id")
    private int status;

    @SerializedName("started_at")
    private String startedAt;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStartedAt() {
        return startedAt;
    }

    public void setStartedAt(String startedAt) {
        this.startedAt = startedAt;
    }

    @Override
    public String toString() {
        return "FootballMatchStatus{matchId=" + getMatchId() + ", status=" + status + ", startedAt=" + startedAt + '}';
    }
}
