/*
 * Models one broadcast program that Gson decodes from the listed JSON keys, adds programme times
 * on top of MediaEntityWithDate, and is passed between components as a Parcelable. Start and stop
 * stay as server strings and are turned into Date values only on demand, so each compareTo call
 * parses them again. Parceling appends start, stop and mNow after whatever super.writeToParcel
 * writes, and the Parcel constructor must read fields back in that same order.
 */
package ua.solletec.olltv.entities

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import ua.solletec.olltv.utils.DateUtils

class ProgramEntity : MediaEntityWithDate, Comparable<ProgramEntity> {
    @SerializedName("description")
    private val mDescription: String? = null
    @SerializedName("dvr")
    private val mDvr: Int? = null
    @SerializedName("id_item")
    val mIdItem: String? = null
    @SerializedName("name")
    private val mName: String? = null
    @SerializedName("programm_id")
    val programId: String? = null
    @SerializedName("channel_id")
    val channelId: String? = null
    @SerializedName("start")
    var start: String? = null
    /**
     * The kk pattern is hour-of-day 1–24, so a time such as 24:00:00 parses; the format uses the
     * default locale and time zone.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd kk:mm:ss")
    @SerializedName("stop")
    var stop: String? = null
    @SerializedName("now")
    var mNow: Int? = null

    override fun getDescription(): String? = mDescription

    override fun getId(): String? = mId

    /**
     * Only a dvr value of exactly 1 counts; null or any other number gives false.
     */
    override fun isDvr(): Boolean = mDvr == 1

    override fun getName(): String? = mName

    val idItem: String?
        get() = mIdItem

    // Parsed server time shifted by the GSM offset
    @Throws(ParseException::class)
    override fun getStartDate(): Date? = if (start == null) null else Date(sdf.parse(start).getTime() + DateUtils.gsmOfset)

    /**
     * Uses the same parsing and offset as getStartDate, so a malformed stop string throws
     * ParseException instead of returning null.
     */
    @Throws(ParseException::class)
    override fun getStopDate(): Date? = if (stop == null) null else Date(sdf.parse(stop).getTime() + DateUtils.gsmOfset)

    override fun getNow(): Int? = mNow

    constructor() {}

    /**
     * Reads must mirror super.writeToParcel field for field, followed by start, stop and mNow; any
     * mismatch shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        programCatalogId = parcel.readInt()
        mId = parcel.readString()
        mTitle = parcel.readString()
        imagePath = parcel.readString()
        mIsFavourite = parcel.readString()
        isUnderParentalProtect = parcel.readInt()
        mCategoryName = parcel.readString()
        mMediaUrl = parcel.readString()
        isFree = parcel.readInt()
        isPurchased = parcel.readInt()
        mSubtitles = parcel.readParcelable<Parcelable>(SubtitleEntity::class.java.getClassLoader()) as SubtitleEntity?
        mError = parcel.readString()
        mSubscription = parcel.readParcelable<Parcelable>(SubscriptionEntity::class.java.getClassLoader()) as SubscriptionEntity?
        mTypeId = parcel.readString()
        mArtist = parcel.readString()
        mStat = parcel.readParcelable<Parcelable>(StatisticsEntity::class.java.getClassLoader()) as StatisticsEntity?
        mSeekTime = parcel.readString()
        isPremium = parcel.readInt()
        isIvi = parcel.readInt()
        subscriptionAvailableTo = parcel.readLong()
        mChannelName = parcel.readString()
        iviId = parcel.readString()
        mAudioTracks = parcel.createStringArrayList()
        start = parcel.readString()
        stop = parcel.readString()
        // writeValue(null) reads back as null, so o is not an Int and mNow stays null.
        val o = parcel.readValue(Int::class.javaPrimitiveType!!.getClassLoader())
        if (o is Int) mNow = o
    }

    override fun toString(): String {
        return ("ProgramEntity{" +
                "mDescription='" + mDescription + '\''.toString() +
                ", mDvr='" + mDvr + '\''.toString() +
                ", mIdItem='" + mIdItem + '\''.toString() +
                ", mName='" + mName + '\''.toString() +
                ", mProgrammId='" + programId + '\''.toString() +
                ", mStart='" + start + '\''.toString() +
                ", mStop='" + stop + '\''.toString() +
                ", mIsUnderParentalProtect='" + isUnderParentalProtect + '\''.toString() +
                '}'.toString())
    }

    /**
     * Orders programs by parsed start date; a null start on this object fails at the !!, and a
     * null start on other is passed on to Date.compareTo.
     */
    override fun compareTo(other: ProgramEntity): Int {
        return this.startDate!!.compareTo(other.startDate)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(start)
        parcel.writeString(stop)
        // Uses writeValue rather than writeInt so that a null mNow survives the round trip.
        parcel.writeValue(mNow)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProgramEntity> {
        override fun createFromParcel(parcel: Parcel): ProgramEntity {
            return ProgramEntity(parcel)
        }

        override fun newArray(size: Int): Array<ProgramEntity?> {
            return arrayOfNulls(size)
        }
    }
}
