/*
 * Defines the contract between the tournament table screen and its presenter. The presenter drives
 * the view by toggling visibility and handing it table data. The view reports its lifecycle and
 * the match it shows.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.scoretable

import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.entities.football.tournament.TournamentTableItem

interface MatchTournamentTableContract {

    interface View {
        fun setTournamentTablePlaceholderVisible(visible: Boolean)
        fun setMatchesTableVisible(visible: Boolean)
        fun setTournamentTableVisible(visible: Boolean)
        fun setupTournamentTable(tournamentTableItems: List<TournamentTableItem>, homeTeamId: String, awayTeamId: String, group: String? = null)
        fun setupTournamentMatchesTable(footballMatches: List<FootballMatch>)
    }

    interface Presenter {

        fun onViewCreated()

        fun onViewDestroyed()

        /**
         * The fragment calls this from onCreate and unsubscribe from onDestroy, so the
         * subscription outlives view recreation.
         */
        fun subscribe(matchId: String)

        fun unsubscribe()
    }
}
