/*
 * Shows a team's substitute players in a RecyclerView, inflating a home or away row layout
 * depending on the flag given at construction. The adapter keeps the mutable list it was built
 * with and changes it in place. swapData replaces the contents and redraws every row, while
 * updateData diffs old against new so only the changed rows are notified. Each row holder reads
 * that list by position when bound and styles the player by whether a lineup position is set.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ua.solletec.olltv.R
import ua.solletec.olltv.ui.common.adapters.temp.BindableViewHolder
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.DetailedFootballPlayer

/**
 * The caller's list is cleared and refilled by swapData and updateData, so whoever passed it in
 * sees those changes too.
 */
class SubstitutionPlayersAdapter(private val teamSubsPlayers: MutableList<DetailedFootballPlayer>,
                                 private val isHomeTeam: Boolean) : RecyclerView.Adapter<BindableViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder {
        // Both row layouts must define tvPlayerNumber, tvPlayerName and ivShirt, because
        // FootballPlayerVH looks up those ids whichever layout was inflated.
        val layoutRes = if (isHomeTeam) R.layout.item_home_team_substitution_player else R.layout.item_away_team_substitution_player
        val view = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        return FootballPlayerVH(view)
    }

    override fun getItemCount(): Int = teamSubsPlayers.size

    override fun onBindViewHolder(holder: BindableViewHolder, position: Int) {
        holder.bind(position)
    }

    fun swapData(teamSubsPlayers: List<DetailedFootballPlayer>) {
        this.teamSubsPlayers.clear()
        this.teamSubsPlayers.addAll(teamSubsPlayers)
        notifyDataSetChanged()
    }

    /**
     * The callback is handed the adapter's own list, so the diff is calculated before that list is
     * cleared. The new items must be in place before dispatchUpdatesTo sends the insert, remove
     * and change notifications to the RecyclerView.
     */
    fun updateData(teamSubsPlayers: List<DetailedFootballPlayer>) {
        val callback = SubstitutionPlayerDiffUtilCallback(this.teamSubsPlayers, teamSubsPlayers)
        val result = DiffUtil.calculateDiff(callback)
        this.teamSubsPlayers.clear()
        this.teamSubsPlayers.addAll(teamSubsPlayers)
        result.dispatchUpdatesTo(this)
    }

    inner class FootballPlayerVH(itemView: View) : BindableViewHolder(itemView) {

        private val tvPlayerNumber: TextView = itemView.findViewById(R.id.tvPlayerNumber)
        private val tvPlayerName: TextView = itemView.findViewById(R.id.tvPlayerName)
        private val ivShirt: ImageView = itemView.findViewById(R.id.ivShirt)

        override fun bind(position: Int) {
            val footballPlayer = teamSubsPlayers[position]
            tvPlayerNumber.text = footballPlayer.number.toString()
            tvPlayerName.text = footballPlayer.player?.name ?: ""

            // A substitute with a lineup position has come on during the match
            if (footballPlayer.position != null) {
                tvPlayerNumber.setTextColor(ContextCompat.getColor(tvPlayerName.context,
                        R.color.item_team_player_tv_substituted_player_number_text_color))
                tvPlayerName.setTextColor(ContextCompat.getColor(tvPlayerName.context,
                        R.color.item_team_player_tv_substituted_player_name_text_color))
                ivShirt.setImageResource(R.drawable.ic_sub_shirt)
            } else {
                tvPlayerNumber.setTextColor(ContextCompat.getColor(tvPlayerName.context,
                        R.color.item_team_player_tv_player_number_text_color))
                tvPlayerName.setTextColor(ContextCompat.getColor(tvPlayerName.context,
                        R.color.item_team_player_tv_player_name_text_color))
                ivShirt.setImageResource(R.drawable.ic_shirt)
            }
        }
    }
}
