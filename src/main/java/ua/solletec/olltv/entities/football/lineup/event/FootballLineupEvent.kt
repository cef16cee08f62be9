/*
 * Base class for card and goal events that holds the JSON fields both share; equality and hashing
 * depend only on the runtime class and id.
 */
package ua.solletec.olltv.entities.football.lineup.event

import com.google.gson.annotations.SerializedName

abstract class FootballLineupEvent (
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("player_id")
    val playerId: String? = null,

    @SerializedName("player_team_id")
    val playerTeamId: String? = null,

    @SerializedName("scored_team_id")
    val scoredTeamId: String? = null,

    @SerializedName("minute")
    val minute: Int = 0
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes keeps a card and a goal with the same id unequal, because both
        // subclasses inherit this equals.
        if (javaClass != other?.javaClass) return false

        other as FootballLineupEvent

        // Player, team and minute are ignored, and two events of one class with null ids compare
        // equal.
        if (id != other.id) return false

        return true
    }

    /**
     * Hashes id alone to stay consistent with equals; a null id hashes to 0.
     */
    override fun hashCode(): Int = id?.hashCode() ?: 0

    override fun toString(): String =
        "FootballLineupEvent(id=$id, playerId=$playerId, playerTeamId=$playerTeamId, scoredTeamId=$scoredTeamId, minute=$minute)"
}
