/*
 * Holds one plan with tariff prices keyed by string.
 */
package ua.solletec.olltv.entities.subscriptions

import java.util.HashMap

data class PlanEntity(
    var tariffs: HashMap<String, PriceEntity>? = null,
    var active: Boolean? = null,
    var crossedOutPrice: String? = null,
    var discount: String? = null,
    var price: String? = null
){
    /**
     * Outside the constructor, so equals, hashCode, copy and toString ignore it.
     */
    var tariffName: String? = null
}
