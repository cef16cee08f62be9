/*
 * Describes one substitution parsed from JSON: the team, the outgoing and incoming player ids and
 * names, and the minute. Equality is value-based over the ids and minute.
 */
package ua.solletec.olltv.entities.football.lineup.substitution

import com.google.gson.annotations.SerializedName

class FootballSubstitution (
    @SerializedName("team_id")
    val teamId: String? = null,

    @SerializedName("out_player_id")
    val outPlayerId: String? = null,

    @SerializedName("in_player_id")
    val inPlayerId: String? = null,

    @SerializedName("out_player_name")
    val outPlayerName: String? = null,

    @SerializedName("in_player_name")
    val inPlayerName: String? = null,

    @SerializedName("minute")
    val minute: Int? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FootballSubstitution) return false

        // Player names are left out of equality, so two records with the same team, players and
        // minute are equal even if their names differ.
        if (teamId != other.teamId) return false
        if (outPlayerId != other.outPlayerId) return false
        if (inPlayerId != other.inPlayerId) return false
        if (minute != other.minute) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same four fields as equals using the usual 31 multiplier, with each null
        // counting as 0.
        var result = teamId?.hashCode() ?: 0
        result = 31 * result + (outPlayerId?.hashCode() ?: 0)
        result = 31 * result + (inPlayerId?.hashCode() ?: 0)
        // minute is added as its own value; for example, minute 45 with all ids null gives 0, 0, 0
        // and then 45.
        result = 31 * result + (minute ?: 0)
        return result
    }
}
