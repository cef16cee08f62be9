/*
 * Holds one match entry of a cup round, parsed by Gson: the first match's id, kick-off and scores,
 * the team names and logos, the penalty counts and the winner.
 */
package ua.solletec.olltv.entities.football.cup

import com.google.gson.annotations.SerializedName

/**
 * Kick-off time and first-match scores stay raw strings with no parsing; the penalty fields are
 * typed Any?, so Gson keeps whatever JSON value arrives, and under its default Object handling a
 * JSON number becomes a Double. Every field defaults to null.
 */
data class FootballCupRoundMatch(
    @SerializedName("first_match_id")
    val firstMatchId: String? = null,
    @SerializedName("first_match_kick_off_at")
    val firstMatchKickOffAt: String? = null,
    @SerializedName("home_team")
    val homeTeam: String? = null,
    @SerializedName("home_team_logo")
    val homeTeamLogo: String? = null,
    @SerializedName("away_team")
    val awayTeam: String? = null,
    @SerializedName("away_team_logo")
    val awayTeamLogo: String? = null,
    @SerializedName("first_match_home_team_scored")
    val firstMatchHomeTeamScored: String? = null,
    @SerializedName("first_match_away_team_scored")
    val firstMatchAwayTeamScored: String? = null,
    @SerializedName("home_team_penalties_scored")
    val homeTeamPenaltiesScored: Any? = null,
    @SerializedName("away_team_penalties_scored")
    val awayTeamPenaltiesScored: Any? = null,
    @SerializedName("winner")
    val winner: Int? = null,
)
