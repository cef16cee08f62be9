/*
 * Holds feedback type and message read from JSON, and its private setters let outside code only
 * read them.
 */
package ua.solletec.olltv.entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DeviceState : Serializable {

    @SerializedName("feedback_type")
    var type: String? = null
        private set

    @SerializedName("feedback_message")
    var message: String? = null
        private set
}
