/*
 * Holds a football referee's id and Russian, Ukrainian and English names, as read from JSON by
 * Gson.
 */
package ua.solletec.olltv.entities.football

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so keys absent from the JSON stay null.
 */
data class FootballReferee(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("ru_name")
    val nameRu: String? = null,
    @SerializedName("ua_name")
    val nameUa: String? = null,
    @SerializedName("en_name")
    val nameEn: String? = null,
)
