/*
 * Describes one row of a tournament standings table parsed from JSON, with each annotation naming
 * the JSON key for its property.
 */
package ua.solletec.olltv.entities.football.tournament

import com.google.gson.annotations.SerializedName

/**
 * Every value is a nullable String defaulting to null, counts and goal figures included. A key
 * absent from the JSON leaves its property null, and callers must parse numbers themselves.
 */
data class TournamentTableItem(
        @SerializedName("group")
        val group: String? = null,
        @SerializedName("team_id")
        val teamId: String? = null,
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("logo")
        val logo: String? = null,
        @SerializedName("played")
        val played: String? = null,
        @SerializedName("won")
        val won: String? = null,
        @SerializedName("drawn")
        val drawn: String? = null,
        @SerializedName("lost")
        val lost: String? = null,
        @SerializedName("goals_for")
        val goalsFor: String? = null,
        @SerializedName("goals_against")
        val goalsAgainst: String? = null,
        @SerializedName("goals_diff")
        val goalsDiff: String? = null,
        @SerializedName("points")
        val points: String? = null
)
