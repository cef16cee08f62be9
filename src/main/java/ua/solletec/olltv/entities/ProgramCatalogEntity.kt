/*
 * Holds one Gson-decoded page of programs, plus flags telling whether more pages follow and which
 * item starts active.
 */
package ua.solletec.olltv.entities

import com.google.gson.annotations.SerializedName

class ProgramCatalogEntity {
    @SerializedName("items")
    val items: ArrayList<ProgramEntity>? = null
    @SerializedName("hasMore")
    private val hasMore: Int = 0
    @SerializedName("page")
    val page: Int = 0
    @SerializedName("defaultActiveIndex")
    private val defaultActiveIndex: String? = null

    fun hasMore(): Boolean {
        return hasMore == 1
    }

    fun hasDefIndex(): Boolean {
        return defaultActiveIndex != null && defaultActiveIndex != "-1"
    }

    /**
     * Call only after hasDefIndex() is true; otherwise a null value throws at the !! and
     * non-numeric text throws NumberFormatException.
     */
    fun getDefActiveIndex(): Int {
        return Integer.parseInt(defaultActiveIndex!!)
    }
}
