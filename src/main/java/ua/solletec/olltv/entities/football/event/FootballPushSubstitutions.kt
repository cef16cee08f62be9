/*
 * Gson model of the substitutions pushed for one match. Equality is hand-written, so two instances
 * are equal when their match ids and substitution lists are equal, with lists compared element by
 * element.
 */
package ua.solletec.olltv.entities.football.event

import com.google.gson.annotations.SerializedName

import ua.solletec.olltv.entities.football.lineup.substitution.FootballSubstitution

class FootballPushSubstitutions(@SerializedName("match_id") val matchId: String? = null,
                                @SerializedName("substitutions") val substitutions: List<FootballSubstitution>? = null){

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is FootballPushSubstitutions) return false

        return matchId == other.matchId && substitutions == other.substitutions
    }

    /**
     * Mixes both fields with the multiplier 31, and a null field adds 0, so equal objects always
     * give equal hashes.
     */
    override fun hashCode(): Int {
        var result = matchId?.hashCode() ?: 0
        result = 31 * result + (substitutions?.hashCode() ?: 0)
        return  result
    }
}
