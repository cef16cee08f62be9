/*
 * Holds one purchasable tariff option, with its price, optional crossed-out price, duration and
 * auto-prolong flag, and lets it be passed between Android components as a Parcelable.
 * writeToParcel writes the fields in a fixed order. The Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so the two must always be changed together.
 */
package ua.solletec.olltv.entities.subscriptions

import android.os.Parcel
import android.os.Parcelable

import ua.solletec.olltv.entities.Subscription
import ua.solletec.olltv.entities.SubscriptionEntity

data class TariffOption(val id: String = "",
                        val mediaId: String? = null,
                        val subscription: SubscriptionEntity? = null,
                        var price: Float = 0f,
                        val crossedPrice: Float? = null,
                        val duration: Long,
                        var tariffName: String? = null,
                        var autoprolong: Boolean = false,
                        var specialOfferId: Int? = null) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * shifts every later value onto the wrong field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readValue(Subscription::class.java.classLoader) as? SubscriptionEntity,
        parcel.readFloat(),
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readLong(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt()
        ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(mediaId)
        parcel.writeValue(subscription)
        parcel.writeFloat(price)
        parcel.writeValue(crossedPrice)
        parcel.writeLong(duration)
        parcel.writeString(tariffName)
        // The boolean is stored as a single byte, 1 or 0, and the constructor treats any nonzero
        // byte as true.
        parcel.writeByte(if (autoprolong) 1 else 0)
        parcel.writeInt(specialOfferId ?: 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TariffOption> {
        override fun createFromParcel(parcel: Parcel): TariffOption {
            return TariffOption(parcel)
        }

        override fun newArray(size: Int): Array<TariffOption?> {
            return arrayOfNulls(size)
        }
    }
}
