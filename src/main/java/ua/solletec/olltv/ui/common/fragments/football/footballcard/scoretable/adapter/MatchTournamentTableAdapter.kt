/*
 * Lists the matches of a cup round, reusing NewFootballMatchesAdapter's rows and section headers.
 * Each row's tournament-name text shows the match date instead, and each header shows a round
 * name. Headers are keyed by roundId, so the list should be ordered by round for each round to
 * appear under one header.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.scoretable.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import ua.solletec.olltv.R
import ua.solletec.olltv.inflate
import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.ui.common.adapters.temp.AbstractFootballMatchesAdapter
import ua.solletec.olltv.ui.common.adapters.temp.BindableViewHolder
import ua.solletec.olltv.ui.common.adapters.temp.NewFootballMatchesAdapter
import ua.solletec.olltv.utils.FloatingButtonsManager

class MatchTournamentTableAdapter(isTablet: Boolean, floatingButtonsManager: FloatingButtonsManager? = null,
                                  matchesSortedByRoundAndDate: MutableList<FootballMatch> = mutableListOf(),
                                  footballFavouritesTeams: MutableSet<String> = mutableSetOf(),
                                  onItemClickListener: AbstractFootballMatchesAdapter.OnItemClickListener? = null)
    : NewFootballMatchesAdapter(isTablet, floatingButtonsManager, matchesSortedByRoundAndDate, footballFavouritesTeams, onItemClickListener) {

    /**
     * Every row uses the same layout whatever the viewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractFootballMatchesAdapter.MatchVH = MatchVH(parent.inflate(R.layout.new_item_of_matches_list))

    /**
     * Rows with equal roundId share one header id; rounds that are not consecutive in the list
     * would get repeated headers.
     */
    override fun getHeaderId(position: Int) = matches[position].roundId.toLong()

    override fun onCreateHeaderViewHolder(parent: ViewGroup): BindableViewHolder = HeaderVH(parent.inflate(R.layout.item_tournament_match_table_header))

    private inner class MatchVH(itemView: View) : FootballMatchVH(itemView) {
        override fun setTournamentName(match: FootballMatch) {
            tvTournamentName?.visibility = View.VISIBLE
            // The tournament-name view holds the formatted date, because every row in this list
            // belongs to the same tournament.
            tvTournamentName?.text = getFormattedDate(match)
        }

        private fun getFormattedDate(match: FootballMatch): CharSequence = match.getFormattedWebStartFullMonthAndDate(itemView.context).let {
            // For a match played today the result reads as the "today" string, a comma and then
            // the date; other matches get the bare date.
            if (match.isToday) {
                String.format("%s, %s", itemView.context.getString(R.string.today), it)
            } else {
                it
            }
        }
    }

    private inner class HeaderVH(itemView: View) : NewFootballMatchesAdapter.HeaderVH(itemView) {

        override fun bind(position: Int) {
            // Takes the round name from the match at the header's position, which lies inside the
            // round the header stands for.
            itemView.findViewById<TextView>(R.id.tvMatchTournamentTableHeaderText).text = matches[position].roundName
        }
    }
}
