/*
 * Describes a movie or series item deserialized from JSON by Gson field names, extending
 * MediaEntity with descriptive fields, trailers and recommendations. When parceled, only the
 * superclass state plus subtitles, duration and trailers are written and read back, in that order,
 * so the other fields declared here are not parceled. mergeDetails copies title and stat from a
 * details object before delegating to the superclass. mergeTrailerPoster copies this item's image
 * path onto every trailer.
 */
package ua.solletec.olltv.entities

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import ua.solletec.olltv.entities.series.EpisodesList
import ua.solletec.olltv.utils.StringUtils

class Movie : MediaEntity, Serializable {

    @SerializedName("age")
    var age: Int? = null
        internal set

    @SerializedName("country")
    var country: String? = null
        internal set

    @SerializedName("descr")
    var descr: String? = null
        internal set

    @SerializedName("directors")
    var directors: String? = null
        internal set

    @SerializedName("actors")
    var actors: String? = null
        internal set

    @SerializedName("original_title")
    var originalTitle: String? = null
        internal set

    @SerializedName("poster")
    var poster: String? = null
        internal set

    @SerializedName("itemFrames")
    var posters: ArrayList<String>? = null
        internal set

    @SerializedName("year")
    var year: String? = null
        internal set

    @SerializedName("genre")
    var genre: String? = null
        internal set

    @SerializedName("seriesInfo")
    var episodesList: EpisodesList? = null
        internal set

    @SerializedName("trailers")
    var trailers: ArrayList<Movie>? = null
        internal set

    @SerializedName("HD")
    var hd: Int? = null
        internal set

    @SerializedName("subtitleLangs")
    internal var subtitles: String? = null

    @SerializedName("duration")
    internal var duration: String? = null

    @SerializedName("recommendations")
    var recommendations: ArrayList<ChannelVideoItemEntity>? = null
        internal set

    /**
     * Returns 0 for a null or empty duration and otherwise parses it, so "95" gives 95 and a
     * non-numeric string makes toInt throw.
     */
    fun getDuration(): Int {
        return if (StringUtils.nullOrEmpty(duration)) {
            0
        } else duration?.toInt() ?: 0
    }

    /**
     * True only when an episodes list exists and its isBlank is false.
     */
    val isSeries: Boolean
        get() = episodesList != null && !episodesList!!.isBlank

    /**
     * The read order must mirror writeToParcel: superclass state, subtitles, duration, then
     * trailers. trailers is assigned before readTypedList fills it in place, so after unparceling
     * it is a non-null list.
     */
    constructor(parcel: Parcel) : super(parcel) {
        subtitles = parcel.readString()
        duration = parcel.readString()
        val trailerList = ArrayList<Movie>()
        trailers = trailerList
        parcel.readTypedList(trailerList, CREATOR)
    }

    constructor() : super() {}

    /**
     * Stores the id as text, so 42 becomes "42".
     */
    constructor(id: Int) : super() {
        this.id = id.toString()
    }

    constructor(id: String) : super() {
        this.id = id
    }

    override fun toString(): String {
        return ("Movie{" +
                "age=" + age +
                ", mCountry='" + country + '\''.toString() +
                ", mDescr='" + descr + '\''.toString() +
                ", mDirectors='" + directors + '\''.toString() +
                ", mActors='" + actors + '\''.toString() +
                ", mOriginalTitle='" + originalTitle + '\''.toString() +
                ", mPoster=" + poster + '\''.toString() +
                ", mPosters=" + posters + '\''.toString() +
                ", mYear='" + year + '\''.toString() +
                ", mGenre='" + genre + '\''.toString() +
                ", mEpisodesList=" + episodesList +
                ", mTrailers=" + trailers +
                ", mHd=" + hd +
                "} " + super.toString())
    }

    /**
     * The title is replaced only when there is no episodes list, which means a blank but non-null
     * list still keeps the current title. stat is always overwritten before the superclass merge
     * runs.
     */
    override fun mergeDetails(details: MediaEntityDetails) {
        if (episodesList == null) {
            title = details.title
        }

        stat = details.stat
        super.mergeDetails(details)
    }

    /**
     * Does nothing when trailers is null and otherwise overwrites every trailer's imagePath with
     * this item's.
     */
    fun mergeTrailerPoster() {
        if (trailers != null) {
            for (trailer in trailers!!) {
                trailer.imagePath = imagePath
            }
        }
    }

    /**
     * Any change to this write order must be matched in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(subtitles)
        parcel.writeString(duration)
        parcel.writeTypedList(trailers)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR, as the Parcelable contract requires, and used by the Parcel constructor to
     * rebuild trailers.
     */
    companion object CREATOR : Parcelable.Creator<Movie> {
        override fun createFromParcel(parcel: Parcel): Movie {
            return Movie(parcel)
        }

        override fun newArray(size: Int): Array<Movie?> {
            return arrayOfNulls(size)
        }
    }
}
