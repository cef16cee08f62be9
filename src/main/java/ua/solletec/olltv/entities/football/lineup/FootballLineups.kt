/*
 * Gson model of the home and away player lists, each defaulting to empty.
 */
package ua.solletec.olltv.entities.football.lineup

import com.google.gson.annotations.SerializedName

data class FootballLineups(@SerializedName("home_team") val homeTeamPlayers: List<FootballTeamPlayer> = emptyList(),
                           @SerializedName("away_team") val awayTeamPlayers: List<FootballTeamPlayer> = emptyList()){

    /**
     * Needs both sides filled: 11 home players and 0 away players gives false.
     */
    fun isNotEmpty(): Boolean {
        return homeTeamPlayers.isNotEmpty() && awayTeamPlayers.isNotEmpty()
    }
}
