/*
 * Gson model of a pushed goal event, extending FootballGoal with an optional match_id.
 */
package ua.solletec.olltv.entities.football.event

import com.google.gson.annotations.SerializedName

import ua.solletec.olltv.entities.football.lineup.event.FootballGoal

class FootballPushGoal(@SerializedName("match_id") val matchId: String? = null): FootballGoal() {

    /**
     * Puts the match id in front of the parent's own text, which is nested inside the parentheses.
     */
    override fun toString(): String {
        return "FootballPushGoal(matchId=$matchId ${super.toString()})"
    }
}
