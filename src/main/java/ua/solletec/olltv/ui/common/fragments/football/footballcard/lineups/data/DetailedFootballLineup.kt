/*
 * Holds both teams' details. hasLineups is true only when neither team's starting lineup is empty.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data

data class DetailedFootballLineup(val homeTeam: DetailedFootballTeam,
                                  val awayTeam: DetailedFootballTeam) {

    fun hasLineups() = !homeTeam.teamLineup.isEmpty() && !awayTeam.teamLineup.isEmpty()
}
