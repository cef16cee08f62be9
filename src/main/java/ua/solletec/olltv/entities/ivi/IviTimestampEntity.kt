package ua.solletec.olltv.entities.ivi

import com.google.gson.annotations.SerializedName

/**
 * The partner API's server time, answered to "da.timestamp.get"; it signs the later requests.
 */
class IviTimestampEntity {

    @SerializedName("result")
    val timestamp: String? = null
}
