/*
 * Works with tournament group data: it picks out the teams that belong to a given group, and it
 * finds which group a match belongs to from the first listed team that plays in it.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.scoretable.utils

import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.entities.football.tournament.TournamentTableItem

class MatchGroupTeamsFilter {

    fun filterTournamentTeamsByGroup(
        tournamentTableItems: List<TournamentTableItem>,
        group: String
    ): List<TournamentTableItem> {
        if (tournamentTableItems.isEmpty()) {
            // An empty input is returned as the same list object, not a new one.
            return tournamentTableItems;
        }

        var groupTeams = mutableListOf<TournamentTableItem>()

        for(team in tournamentTableItems) {
            // Group names must match exactly, so a team whose group is null is never included.
            if (team.group == group) {
                groupTeams.add(team)
            }
        }

        return groupTeams
    }

    fun getMatchTournamentGroup(
        tournamentTableItems: List<TournamentTableItem>, match: FootballMatch
    ): String? {
        for (team in tournamentTableItems) {
            // The first item whose team id matches either the away or the home team decides the
            // result, even if the two teams' groups differ.
            if (team.teamId == match.awayTeamId || team.teamId == match.homeTeamId) {
                return team.group
            }
        }
        // Returns null for an empty list or when neither team is found.
        return null
    }

}
