/*
 * Holds the list parsed from a response's "data" key, starting empty.
 */
package ua.solletec.olltv.entities

import com.google.gson.annotations.SerializedName

class DataResponse<E : Any> {
    @SerializedName("data")
    var data: List<E> = emptyList()

}
