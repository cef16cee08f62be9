/*
 * Gson reads the match id and both scores from the push under their snake_case keys. The author
 * names and team ids have no SerializedName key, so the setters are the plain way to fill them.
 * Only the match id and the two scores appear in toString.
 */
package ua.solletec.olltv.entities.football.event;

import com.google.gson.annotations.SerializedName;

/**
 * "goal" push: the new score of a match and, when known, who scored.
 */
public class GoalInfo extends FootballEvent {

    /**
     * Kept as the strings the server sends rather than numbers, so toString prints them unchanged;
     * for example "2" and "1" give score=2:1.
     */
    @SerializedName("home_team_scored")
    private String homeTeamScore;

    @SerializedName("away_team_scored")
    private String awayTeamScore;

    private String authorRu;
    private String authorUa;
    private String homeTeamId;
    private String awayTeamId;
    private String scoredTeamId;

    public String getHomeTeamScore() {
        return homeTeamScore;
    }

    public void setHomeTeamScore(String homeTeamScore) {
        this.homeTeamScore = homeTeamScore;
    }

    public String getAwayTeamScore() {
        return awayTeamScore;
    }

    public void setAwayTeamScore(String awayTeamScore) {
        this.awayTeamScore = awayTeamScore;
    }

    public String getAuthorRu() {
        return authorRu;
    }

    public void setAuthorRu(String authorRu) {
        this.authorRu = authorRu;
    }

    public String getAuthorUa() {
        return authorUa;
    }

    public void setAuthorUa(String authorUa) {
        this.authorUa = authorUa;
    }

    public void setHomeTeamId(String homeTeamId) {
        this.homeTeamId = homeTeamId;
    }

    public void setAwayTeamId(String awayTeamId) {
        this.awayTeamId = awayTeamId;
    }

    public void setScoredTeamId(String scoredTeamId) {
        this.scoredTeamId = scoredTeamId;
    }

    @Override
    public String toString() {
        return "GoalInfo{matchId=" + getMatchId() + ", score=" + homeTeamScore + ":" + awayTeamScore + '}';
    }
}
