/*
 * Represents a purchasable subscription that can be copied, built from a server SubscriptionEntity
 * with an explicit premium flag, classified by type or id, and passed as a Parcelable. The type
 * and id checks compare against the companion constants.
 */
package ua.solletec.olltv.entities

import android.os.Parcel
import android.os.Parcelable

data class Subscription(
        var id: Int = -1,
        var subsId: String? = null,
        var name: String = "",
        var price: Float = 0.toFloat(),
        var duration: Long = 0,
        var type: String? = null,
        var priceWithoutDiscount: Float = 0.toFloat(),
        val premium: Boolean = false
) : Parcelable {
    /**
     * Copy constructor that takes every field, including premium, from the source.
     */
    constructor(subscription: Subscription) :
            this(subscription.id, subscription.subsId, subscription.name, subscription.price,
                    subscription.duration, subscription.type, subscription.priceWithoutDiscount,
                    subscription.premium)

    /**
     * Converts a server SubscriptionEntity: price becomes a Float, and premium comes from the
     * caller rather than from the entity.
     */
    constructor(subscription: SubscriptionEntity, premium: Boolean) :
            this(subscription.id, subscription.subsID, subscription.name, subscription.price.toFloat(),
                    subscription.duration, subscription.type, subscription.priceWithoutDiscount,
                    premium)

    fun isTVOD(): Boolean {
        return TYPE_TVOD == type
    }

    fun isFootball(): Boolean {
        return SUBS_ID_FOOTBALL == subsId
    }

    fun isFootballForDay(): Boolean {
        // True only for the football id with a duration of exactly 30*24*60*60 = 2,592,000; any
        // other duration gives false.
        return isFootball() && duration == (30 * 24 * 60 * 60).toLong()
    }

    fun isPremiumTVOD(): Boolean {
        return premium && isTVOD()
    }

    /**
     * Reads in the order writeToParcel writes them: id, subsId, name, price, duration, type,
     * priceWithoutDiscount. The casts throw if a value comes back null, and premium is not read,
     * so it takes the default false.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as Int,
            parcel.readString(),
            parcel.readString() as String,
            parcel.readValue(Float::class.java.classLoader) as Float,
            parcel.readValue(Long::class.java.classLoader) as Long,
            parcel.readString(),
            parcel.readValue(Float::class.java.classLoader) as Float) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(subsId)
        parcel.writeString(name)
        // Boxed writeValue calls are paired with readValue casts; switching to writeFloat would
        // need a matching readFloat.
        parcel.writeValue(price)
        parcel.writeValue(duration)
        parcel.writeString(type)
        parcel.writeValue(priceWithoutDiscount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Subscription> {

        const val UNDEFINED = -1f
        const val SUBS_ID_FOOTBALL = "1518"
        const val TYPE_TVOD = "tvod"

        override fun createFromParcel(parcel: Parcel): Subscription {
            return Subscription(parcel)
        }

        override fun newArray(size: Int): Array<Subscription?> {
            return arrayOfNulls(size)
        }
    }
}
