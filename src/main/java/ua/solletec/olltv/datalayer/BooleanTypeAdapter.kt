/*
 * Gson deserializer mapping unquoted 0 and 1 to false and true; any other element goes through
 * asBoolean, and a null argument yields false.
 */
package ua.solletec.olltv.datalayer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class BooleanTypeAdapter: JsonDeserializer<Boolean> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Boolean {
        return when (json?.toString()) {
            "0" -> false
            "1" -> true
            else -> json?.asBoolean ?: false
        }
    }
}
