package ua.solletec.olltv.entities

import ua.solletec.olltv.datalayer.OneClickResponse

/**
 * Optional discount text, an Int-to-Float subs map and discount info, carried as a
 * OneClickResponse.
 */
data class DiscountEntity(var discount:String? = null, var subs:Map<Int, Float>? = null, var discountInfo:String? = null): OneClickResponse()
