/*
 * The closed set of destinations that resolve returns. The objects carry no data, while the
 * classes carry an id, a gallery name or a type.
 */
package ua.solletec.olltv.utils.deeplinks

sealed class DeeplinkTarget {
    object Home : DeeplinkTarget()
    object TVChannels : DeeplinkTarget()
    object Football : DeeplinkTarget()
    object Radio : DeeplinkTarget()
    object Default : DeeplinkTarget()
    class TVChannel(val id: String) : DeeplinkTarget()
    class VODGallery(val name: String? = null) : DeeplinkTarget()
    class VOD(val id: String, val type: String) : DeeplinkTarget()
}
