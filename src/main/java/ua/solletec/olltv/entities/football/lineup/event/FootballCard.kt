/*
 * Models a card event: Gson fills cardType from sub_type, and the three flags compare it with
 * CardType, so all three are false when it is null.
 */
package ua.solletec.olltv.entities.football.lineup.event

import com.google.gson.annotations.SerializedName

open class FootballCard(@SerializedName("sub_type") val cardType: CardType? = null) : FootballLineupEvent() {
    val isYellow: Boolean get() = cardType == CardType.YELLOW
    val isRed: Boolean get() = cardType == CardType.RED
    /**
     * True only for YELLOWRED, not for a plain YELLOW or RED.
     */
    val isYellowAndRed: Boolean get() = cardType == CardType.YELLOWRED
}
