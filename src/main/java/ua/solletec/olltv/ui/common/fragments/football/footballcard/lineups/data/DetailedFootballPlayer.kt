/*
 * Describes one player with their goals, cards and an optional substitution. A null position marks
 * a substitute, as isSubstitutePlayer reports, and hasSubstitution tells whether substitution
 * details are attached.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data

import ua.solletec.olltv.entities.football.lineup.FootballPlayer

data class DetailedFootballPlayer(var position: Int? = null,
                                  var number: Int? = null,
                                  var player: FootballPlayer? = null,
                                  val goalsInfo: FootballPlayerGoals,
                                  val cardsInfo: FootballPlayerCards,
                                  var substitution: DetailedFootballSubstitution? = null) {

    fun isSubstitutePlayer() = position == null

    fun hasSubstitution(): Boolean {
        return substitution != null
    }
}
