/*
 * Keeps one player's goals in two sets: regular ones and those flagged isAutoGoal.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data

import ua.solletec.olltv.entities.football.lineup.event.FootballGoal

data class FootballPlayerGoals(
        val goals: Set<FootballGoal>,
        val autoGoals: Set<FootballGoal>
)
