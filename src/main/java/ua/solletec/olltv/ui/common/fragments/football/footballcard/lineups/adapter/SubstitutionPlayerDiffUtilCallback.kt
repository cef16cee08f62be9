/*
 * Compares two lists of substitute players for DiffUtil. An item counts as the same only when both
 * lists hold the very same object instance, so a list rebuilt from fresh objects matches nothing.
 * In that case every row is reported as removed and inserted.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.adapter

import android.support.v7.util.DiffUtil

import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.DetailedFootballPlayer

class SubstitutionPlayerDiffUtilCallback(
        private val oldTeamSubsPlayers: List<DetailedFootballPlayer>,
        private val newTeamSubsPlayers: List<DetailedFootballPlayer>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldTeamSubsPlayers.size

    override fun getNewListSize(): Int = newTeamSubsPlayers.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldTeamSubsPlayers[oldItemPosition] === newTeamSubsPlayers[newItemPosition]

    /**
     * Only player, position and number are compared. Other fields of DetailedFootballPlayer, such
     * as goals or cards, do not count as a change here.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldTeamSubsPlayers[oldItemPosition].player == newTeamSubsPlayers[newItemPosition].player &&
                    oldTeamSubsPlayers[oldItemPosition].position == newTeamSubsPlayers[newItemPosition].position &&
                    oldTeamSubsPlayers[oldItemPosition].number == newTeamSubsPlayers[newItemPosition].number
}
