/*
 * Tells DiffUtil how two lineups differ, for LineupAdapter.updateData. Rows count as the same
 * player when their player ids are equal, and as unchanged when the whole DetailedFootballPlayer
 * objects are equal.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.adapter

import android.support.v7.util.DiffUtil

import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.DetailedFootballPlayer

class LineupDiffUtilCallback(
        private val oldTeamPlayers: List<DetailedFootballPlayer>,
        private val newTeamPlayers: List<DetailedFootballPlayer>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldTeamPlayers.size

    override fun getNewListSize(): Int = newTeamPlayers.size

    /**
     * Two rows that both have a null player compare as the same item, since null == null.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldTeamPlayers[oldItemPosition].player?.id == newTeamPlayers[newItemPosition].player?.id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldTeamPlayers[oldItemPosition] == newTeamPlayers[newItemPosition]
}
