/*
 * Holds the "data" array of tournament table rows.
 */
package ua.solletec.olltv.entities.football.tournament

import com.google.gson.annotations.SerializedName

data class TournamentTable(
        @SerializedName("data")
        val tournamentTableItems: List<TournamentTableItem>?
) {

    /**
     * False for both a missing and an empty list.
     */
    fun isNotNullOrEmpty(): Boolean {
        return tournamentTableItems != null && !tournamentTableItems.isEmpty()
    }
}
