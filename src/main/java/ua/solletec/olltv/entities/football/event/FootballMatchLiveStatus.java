package ua.solletec.olltv.entities.football.event;

import com.google.gson.annotations.SerializedName;

/**
 * "live_status" push: the translation of a match was switched on or off.
 */
public class FootballMatchLiveStatus extends FootballEvent {

    @SerializedName("live_status")
    private String liveStatus;

    public String getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(String liveStatus) {
        this.liveStatus = liveStatus;
    }

    @Override
    public String toString() {
        return "FootballMatchLiveStatus{matchId=" + getMatchId() + ", liveStatus=" + liveStatus + '}';
    }
}
