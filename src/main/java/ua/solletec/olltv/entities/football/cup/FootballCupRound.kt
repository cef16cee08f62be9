/*
 * Describes one cup round for Gson parsing: its id, its title, flags for two-game, final and
 * third-place rounds, and the round's matches.
 */
package ua.solletec.olltv.entities.football.cup

import com.google.gson.annotations.SerializedName

/**
 * The matches are read from the JSON key "blocks", one FootballCupRoundMatch per entry.
 */
data class FootballCupRound(
    @SerializedName("id")
    val id: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("two_games_round")
    val twoGamesRound: Boolean,
    @SerializedName("is_final")
    val isFinal: Boolean,
    @SerializedName("is_third_place_match")
    val isThirdPlaceMatch: Boolean,
    @SerializedName("blocks")
    val footballCupRoundMatches: List<FootballCupRoundMatch>,
)
