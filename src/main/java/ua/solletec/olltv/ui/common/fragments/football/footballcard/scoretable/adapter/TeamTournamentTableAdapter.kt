/*
 * Shows a football tournament standings table in a RecyclerView as a header row followed by one
 * row per team. The constructor puts a blank item at index 0 so that getItemViewType can map
 * position 0 to the header, while each team row keeps its list index as its displayed rank. Both
 * view holders are inner classes and read the adapter's list, team ids and group directly. Rows
 * for the match's home or away team are highlighted.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.scoretable.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso

import ua.solletec.olltv.R
import ua.solletec.olltv.entities.football.tournament.TournamentTableItem
import ua.solletec.olltv.ui.common.adapters.temp.BindableViewHolder

/**
 * The list passed in is modified in place, so the caller's list gains the header item too.
 */
class TeamTournamentTableAdapter constructor(
    private val tournamentTableItems: List<TournamentTableItem>,
    val homeTeamId: String,
    val awayTeamId: String,
    val tournamentGroup: String? = null
) : RecyclerView.Adapter<BindableViewHolder>() {


    init {
        // An empty list gets no header, so getItemCount returns 0 and nothing is drawn, not even
        // the header.
        if (tournamentTableItems.isNotEmpty()) {
            // Empty item at position 0 stands in for the header row
            (tournamentTableItems as MutableList<TournamentTableItem>).add(0, TournamentTableItem())
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == VIEW_TYPE_HEADER) {
            return HeaderVH(inflater.inflate(R.layout.item_tournament_table_header, parent, false))

        } else {
            // The header type is chosen only for position 0 in getItemViewType, so every other
            // position inflates a team row.
            return TournamentTableRowVH(
                inflater.run {
                    inflate(R.layout.item_tournament_table_line, parent, false)
                }
            )
        }

    }

    override fun getItemCount(): Int {
        // This count includes the inserted header item: 20 teams give 21 items.
        return tournamentTableItems.size
    }

    override fun onBindViewHolder(holder: BindableViewHolder, position: Int) {
        // Each holder fetches its own data by position, so binding needs only the index.
        holder.bind(position)
    }

    override fun getItemViewType(position: Int) =
        if (position == 0) {
            VIEW_TYPE_HEADER
        } else {
            VIEW_TYPE_ROW
        }


    companion object {
        private const val VIEW_TYPE_HEADER = 1
        private const val VIEW_TYPE_ROW = 2
    }

    private inner class TournamentTableRowVH(itemView: View) :
        BindableViewHolder(itemView) {

        override fun bind(position: Int) {
            // The index includes the header offset, so index 1 is the first team in the list.
            val tournamentTableItem = tournamentTableItems[position]

            with(itemView) {
                val teamPositionTextView = this.findViewById(
                    R.id.tvTournamentTableTeamPosition
                ) as TextView
                // The adapter position is used as the team's place, not a field from the item: the
                // third team is at index 3 and shows "3".
                teamPositionTextView.text = position.toString()

                val teamLogoImageView = this.findViewById(
                    R.id.ivTournamentTableTeamLogo
                ) as ImageView
                Picasso.with(this.context)
                    .load(tournamentTableItem.logo)
                    .into(teamLogoImageView)

                val teamNameTextView = this.findViewById(
                    R.id.tvTournamentTableTeamName
                ) as TextView
                teamNameTextView.text = tournamentTableItem.title

                val matchesTextView = this.findViewById(
                    R.id.tvTournamentTableTitleMatches
                ) as TextView
                matchesTextView.text = tournamentTableItem.played

                val winsTextView = this.findViewById(
                    R.id.tvTournamentTableTitleWins
                ) as TextView
                winsTextView.text = tournamentTableItem.won

                val drawsTextView = this.findViewById(
                    R.id.tvTournamentTableTitleDraws
                ) as TextView
                drawsTextView.text = tournamentTableItem.drawn

                val losesTextView = this.findViewById(
                    R.id.tvTournamentTableTitleLoses
                ) as TextView
                losesTextView.text = tournamentTableItem.lost

                val goalsTextView = this.findViewById(
                    R.id.tvTournamentTableTitleGoals
                ) as TextView
                goalsTextView.text = tournamentTableItem.goalsFor

                val scoresTextView = this.findViewById(
                    R.id.tvTournamentTableTitleScores
                ) as TextView
                scoresTextView.text = tournamentTableItem.points

                // A row is highlighted when its team id equals either the home or the away team
                // id.
                if (isCurrentMatchTeam(tournamentTableItem)) {
                    setBackgroundColor(
                        context.resources.getColor(
                            R.color.match_tournament_table_selected_row_color
                        )
                    )
                } else {
                    // Clearing the background is needed because recycled row views may still carry
                    // the highlight from an earlier team.
                    setBackgroundDrawable(null)
                }
            }
        }

        private fun isCurrentMatchTeam(tournamentTableItem: TournamentTableItem) =
            homeTeamId == tournamentTableItem.teamId ||
                    awayTeamId == tournamentTableItem.teamId

    }

    private inner class HeaderVH(itemView: View) : BindableViewHolder(itemView) {

        /**
         * The header's title view is looked up once when the holder is created, unlike the row
         * views, which are looked up on every bind.
         */
        private val tvTournamentTableTitleTeam = itemView.findViewById(
            R.id.tvTournamentTableTitleTeam
        ) as TextView

        override fun bind(position: Int) {
            // With a group set, its name is put into the group format string; with no group, the
            // plain team column title is shown.
            tvTournamentTableTitleTeam.text = tournamentGroup?.let {
                String.format(
                    itemView.context.getString(R.string.match_card_tournament_table_group_text),
                    it
                )
            } ?: itemView.context.getString(R.string.match_card_tournament_table_team_text)
        }

    }

}
