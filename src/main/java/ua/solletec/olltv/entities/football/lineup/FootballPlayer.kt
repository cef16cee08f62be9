/*
 * Gson model of a player whose identity is its id alone.
 */
package ua.solletec.olltv.entities.football.lineup

import com.google.gson.annotations.SerializedName

class FootballPlayer(@SerializedName("id") val id: String? = null,
                     @SerializedName("name") val name: String? = null) {

    /**
     * The name is ignored, so the same id with different names is equal, and two null ids are
     * equal too.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is FootballPlayer) return false

        return id == other.id
    }

    /**
     * Hashes only the id to stay consistent with equals.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        return  result
    }
}
