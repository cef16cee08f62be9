/*
 * Models a goal event whose sub_type Gson maps to GoalType; toString adds the goal type before the
 * base event's description.
 */
package ua.solletec.olltv.entities.football.lineup.event

import com.google.gson.annotations.SerializedName

open class FootballGoal(@SerializedName("sub_type") val goalType: GoalType? = null) : FootballLineupEvent() {
    /**
     * False when goalType is GOAL, PENALTY or null.
     */
    val isAutoGoal: Boolean get() = goalType == GoalType.OWNGOAL

    override fun toString(): String = "FootballGoal(goalType=$goalType ${super.toString()})"
}
