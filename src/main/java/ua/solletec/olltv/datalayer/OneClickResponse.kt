package ua.solletec.olltv.datalayer

import com.google.gson.annotations.SerializedName

/**
 * The common part of the answers to one-click purchase and discount requests.
 */
open class OneClickResponse {

    @SerializedName("success")
    var isSuccessful: Boolean = false

    @SerializedName("message")
    var message: String? = null
}
