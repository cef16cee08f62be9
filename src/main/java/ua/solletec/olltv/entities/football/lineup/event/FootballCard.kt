package ua.solletec.olltv.entities.football.lineup.event

import com.google.gson.annotations.SerializedName

/**
 * With cardType null, which covers unknown values, all three checks return false.
 */
open class FootballCard(@SerializedName("sub_type") val cardType: CardType? = null) : FootballLineupEvent() {
    fun isYellow(): Boolean = cardType == CardType.YELLOW
    fun isRed(): Boolean = cardType == CardType.RED
    fun isYellowAndRed(): Boolean = cardType == CardType.YELLOWRED
}
