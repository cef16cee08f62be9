/*
 * Defines how the match lineups screen works: a view that shows lineups, formations or a
 * placeholder, and a presenter driven by lifecycle calls.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups

import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.DetailedFootballLineup

interface MatchLineupsContract {

    interface View {

        fun setLineupsPlaceholderVisible(visible: Boolean)

        fun setLineupsVisible(visible: Boolean)

        fun setupLineups(detailedLineup: DetailedFootballLineup)

        fun setTeamFormations(detailedLineup: DetailedFootballLineup)
    }

    interface Presenter {

        /**
         * Stores the match id; call it before onViewCreated.
         */
        fun subscribe(matchId: String)

        fun onViewCreated()

        fun onViewDestroyed()

        fun unsubscribe()

    }
}
