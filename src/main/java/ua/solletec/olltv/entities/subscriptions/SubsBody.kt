/*
 * Carries plans and names, each keyed by string, plus a renew flag defaulting to false.
 */
package ua.solletec.olltv.entities.subscriptions

import java.util.HashMap

data class SubsBody(
    val subs: HashMap<String, PlanEntity>? = null,
    val subsNames: HashMap<String, String>? = null,
    val renew: Boolean = false
)
