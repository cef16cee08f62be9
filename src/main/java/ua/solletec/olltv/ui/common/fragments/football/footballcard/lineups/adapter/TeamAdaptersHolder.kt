/*
 * Pairs a team's lineup adapter with its substitutes adapter, so one call hands both lists of a
 * DetailedFootballTeam to them. swapData redraws both in full, and updateData lets each adapter
 * work out row-level changes.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.adapter

import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.DetailedFootballTeam

class TeamAdaptersHolder(private val lineupAdapter: LineupAdapter,
                         private val substitutionPlayersAdapter: SubstitutionPlayersAdapter) {

    fun swapData(team: DetailedFootballTeam) {
        lineupAdapter.swapData(team.teamLineup)
        substitutionPlayersAdapter.swapData(team.teamSubsPlayers)
    }

    fun updateData(team: DetailedFootballTeam) {
        lineupAdapter.updateData(team.teamLineup)
        substitutionPlayersAdapter.updateData(team.teamSubsPlayers)
    }
}
