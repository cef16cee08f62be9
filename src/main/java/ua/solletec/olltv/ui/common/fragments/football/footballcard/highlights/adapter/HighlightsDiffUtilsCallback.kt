/*
 * Tells DiffUtil how to compare the adapter's current highlights with a replacement list in
 * swapData. Rows match by id, and matching rows count as unchanged only when equals holds.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.highlights.adapter

import android.support.v7.util.DiffUtil

import ua.solletec.olltv.entities.football.FootballMatchHighlight

class HighlightsDiffUtilsCallback(private val oldHighlights: List<FootballMatchHighlight>,
                                  private val newHighlights: List<FootballMatchHighlight>)
    : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldHighlights[oldItemPosition].id == newHighlights[newItemPosition].id

    override fun getOldListSize() = oldHighlights.size

    override fun getNewListSize() = newHighlights.size

    /**
     * A row with the same id but unequal contents is reported as changed and is rebound, not
     * moved.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldHighlights[oldItemPosition] == newHighlights[newItemPosition]
}
