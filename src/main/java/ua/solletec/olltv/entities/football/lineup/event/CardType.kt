/*
 * Lists the card kinds and maps each constant to the sub_type string that Gson reads for a booked
 * card.
 */
package ua.solletec.olltv.entities.football.lineup.event

import com.google.gson.annotations.SerializedName

enum class CardType {
    @SerializedName("Yellow")
    YELLOW,
    @SerializedName("Red")
    RED,
    @SerializedName("YellowRed")
    YELLOWRED
}
