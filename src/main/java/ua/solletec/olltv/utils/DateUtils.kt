package ua.solletec.olltv.utils

import java.util.TimeZone

/**
 * Date helpers. The server sends programme times as GMT text without a zone.
 */
object DateUtils {

    /**
     * Milliseconds to add to a server time parsed in the device's zone so that it gives the right
     * instant: the device zone's current offset from GMT.
     */
    @JvmStatic
    val gsmOfset: Int
        get() = TimeZone.getDefault().getOffset(System.currentTimeMillis())
}
