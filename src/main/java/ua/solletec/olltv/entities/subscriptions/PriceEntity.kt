/*
 * Holds one tariff's price and discount text; autoprolong defaults to true when omitted.
 */
package ua.solletec.olltv.entities.subscriptions

data class PriceEntity(
    var autoprolong: Boolean = true,
    var discount: String? = null,
    var price: String? = null
)
