/*
 * Models a media response holding an optional error and a private "result" object whose fields the
 * outer class republishes as nullable properties. mediaUrl walks the result's files and returns
 * the URL of the first one whose content format equals that of the second or third entry in the
 * shared formatConfigs table.
 */
package ua.solletec.olltv.entities.ivi

import com.google.gson.annotations.SerializedName

class IviMediaEntity {

    /**
     * Null when the response carried no error; the setter is private.
     */
    var error: IviErrorEntity? = null
        private set

    private var result: ResultEntity? = null

    val id: Int?
        get() = result?.id

    val duration: Int?
        get() = result?.duration

    val title: String?
        get() = result?.title

    val watchId: String?
        get() = result?.watchId

    val posters: Array<File>?
        get() = result?.posters

    val files: Array<File>?
        get() = result?.files

    val mediaUrl: String?
        get() {
            val files = result?.files ?: return null

            var file: File? = null

            for (f in files) {
                // Only indexes 1 and 2 are compared. For example, a file tagged "VODHLS-ABRHD720"
                // or "VODHLS-ABRSHQ" is picked, while a "VODHLS-ABRFULLHD" one is skipped. With no
                // match the getter returns null.
                if (formatConfigs[1].contentFormat == f.contentFormat ||
                    formatConfigs[2].contentFormat == f.contentFormat
                ) {
                    file = f
                    break
                }
            }

            return file?.url
        }

    /**
     * Used by both the files and poster arrays; content_format comes from its annotation, id and
     * url from same-named keys.
     */
    class File {
        @SerializedName("content_format")
        var contentFormat: String? = null
            private set
        var id: Int = 0
            private set
        var url: String? = null
            private set
    }

    private inner class ResultEntity {
        internal var duration: Int = 0
            private set
        internal var files: Array<File>? = null
            private set
        internal var id: Int = 0
            private set
        @SerializedName("poster")
        internal var posters: Array<File>? = null
            private set
        internal var title: String? = null
            private set
        @SerializedName("watchid")
        internal var watchId: String? = null
            private set
    }

    companion object {

        /**
         * A mutable var, so replacing it or its entries changes which formats mediaUrl accepts for
         * every instance.
         */
        var formatConfigs = arrayOf(
                IviMediaFormat("Full HD", "VODHLS-ABRFULLHD", "1920x1080", 4400, "160p"),
                IviMediaFormat("HD 720", "VODHLS-ABRHD720", "1280x720", 2300, "160p"),
                IviMediaFormat("SHQ", "VODHLS-ABRSHQ", "720x576", 1500, "160p"),
                IviMediaFormat("HQ", "VODHLS-ABRHQ", "720x405", 950, "160p"),
                IviMediaFormat("SQ", "VODHLS-ABRSQ", "720x405", 480, "64p"),
                IviMediaFormat("LQ", "VODHLS-ABRLQ", "480x270", 280, "48p")
        )
    }
}
