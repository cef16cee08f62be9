/*
 * Gson model pairing a player with a position and number; all fields are nullable and mutable.
 */
package ua.solletec.olltv.entities.football.lineup

import com.google.gson.annotations.SerializedName

data class FootballTeamPlayer(@SerializedName("position") var position: Int? = null,
                          @SerializedName("number") var number: Int? = null,
                          @SerializedName("player") var player: FootballPlayer? = null)
