package ua.solletec.olltv.entities.ivi

/**
 * One stream format that the partner API may offer for a video.
 */
class IviMediaFormat(val name: String, val contentFormat: String, val resolution: String, val bitrate: Int, val audio: String)
