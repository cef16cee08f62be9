/*
 * Holds a tariff's id, name and subscriptions; TARIFF_ID_FOOTBALL equals
 * Subscription.SUBS_ID_FOOTBALL.
 */
package ua.solletec.olltv.entities

data class TariffEntity(
        val id: String? = null,
        val name: String? = null,
        val subs: List<Subscription>? = null
) {

    companion object {
        const val TARIFF_ID_FOOTBALL = "1518"
    }
}
