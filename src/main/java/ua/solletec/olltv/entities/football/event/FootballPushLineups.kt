/*
 * Gson model of pushed lineups for one match: both formations, the referee and both teams'
 * players.
 */
package ua.solletec.olltv.entities.football.event

import com.google.gson.annotations.SerializedName

import ua.solletec.olltv.entities.football.FootballReferee
import ua.solletec.olltv.entities.football.lineup.FootballLineups

/**
 * Every parameter has a default, so a no-argument constructor exists; data-class equality and
 * hashCode cover all five fields.
 */
data class FootballPushLineups(@SerializedName("match_id") val matchId: String = "",
                               @SerializedName("home_team_formation") val homeTeamFormation: String = "",
                               @SerializedName("away_team_formation") val awayTeamFormation: String = "",
                               @SerializedName("referee") val referee: FootballReferee? = null,
                               @SerializedName("lineups") val lineups: FootballLineups? = null)
