/*
 * Exposes the fields of a JSON response's "result" object as read-only properties of the outer
 * class, keeping the nested object private.
 */
package ua.solletec.olltv.entities.ivi

import com.google.gson.annotations.SerializedName

class IviAppVersionEntity {

    @SerializedName("result")
    private var result: ResultEntity? = null

    val timestamp: Long?
        get() = result?.timestamp

    val countryCode: String?
        get() = result?.countryCode

    val countryName: String?
        get() = result?.countryName

    val userAbBucket: String?
        get() = result?.userAbBucket

    /**
     * Unlike the other properties this one is non-null. It throws a NullPointerException when no
     * "result" object was parsed, while a result lacking the key yields 0.
     */
    val actualAppVersion: Int
        get() = result?.actualAppVersion!!

    private inner class ResultEntity {
        @SerializedName("actual_app_version")
        internal var actualAppVersion: Int = 0
        @SerializedName("country_code")
        internal var countryCode: String? = null
        @SerializedName("country_name")
        internal var countryName: String? = null
        @SerializedName("timestamp")
        internal var timestamp: Long = 0
        @SerializedName("user_ab_bucket")
        internal var userAbBucket: String? = null
    }
}
