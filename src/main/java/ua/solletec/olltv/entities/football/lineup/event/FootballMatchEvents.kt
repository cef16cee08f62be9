/*
 * Holds the card and goal lists parsed from a match payload; either list can be null, so callers
 * must check before using it.
 */
package ua.solletec.olltv.entities.football.lineup.event

import com.google.gson.annotations.SerializedName

data class FootballMatchEvents (
    @SerializedName("cards")
    var cards: MutableList<FootballCard>? = null,

    @SerializedName("goals")
    var goals: MutableList<FootballGoal>? = null
)
