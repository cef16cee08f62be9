/*
 * Maps goal sub_type strings from the JSON to the GoalType constants that FootballGoal reads.
 */
package ua.solletec.olltv.entities.football.lineup.event

import com.google.gson.annotations.SerializedName

enum class GoalType {
    @SerializedName("")
    GOAL,
    @SerializedName("penalty")
    PENALTY,
    @SerializedName("owngoal")
    OWNGOAL
}
