/*
 * Turns deeplink path segments into a DeeplinkTarget for handleDeepLink. path[0] is never read.
 * path[1] names the section, and later segments hold a provider, channel id or slug. The first
 * matching branch wins, so reordering changes results.
 */
@file:JvmName("DeeplinkResolver")

package ua.solletec.olltv.utils.deeplinks

import ua.solletec.olltv.utils.deeplinks.DeeplinkTarget.Default
import ua.solletec.olltv.utils.deeplinks.DeeplinkTarget.Football
import ua.solletec.olltv.utils.deeplinks.DeeplinkTarget.Home
import ua.solletec.olltv.utils.deeplinks.DeeplinkTarget.Radio
import ua.solletec.olltv.utils.deeplinks.DeeplinkTarget.TVChannel
import ua.solletec.olltv.utils.deeplinks.DeeplinkTarget.TVChannels
import ua.solletec.olltv.utils.deeplinks.DeeplinkTarget.VOD
import ua.solletec.olltv.utils.deeplinks.DeeplinkTarget.VODGallery

fun resolve(path: List<String>): DeeplinkTarget = when {
    // Lists of zero or one segment give Home, which also makes path[1] safe for every later
    // branch.
    path.isEmpty() || path.size == 1 -> Home
    path[1] == "channels" && path.size > 2 -> TVChannel(path[2])
    path[1] == "channels" -> TVChannels
    path.size == 3 && (path[2] == "ivi" || path[2] == "amedia") -> VODGallery(path[2])
    path.size == 5 && (path[2] == "ivi" || path[2] == "amedia") && path[1] == "serials" -> VOD(path[3], path[2])
    // The id is the last segment up to its first hyphen, so [x, films, ivi, 123-title] gives
    // VOD("123", "ivi").
    path.size > 3 && (path[2] == "ivi" || path[2] == "amedia") -> VOD(path.last().split("-")[0], path[2])
    path[1] == "movies-and-series" || path[1] == "collections" -> VODGallery()
    path[1] == "premium" && path.size == 2 -> VODGallery(path[1])
    path[1] == "films" && path.size == 2 -> VODGallery("18")
    path[1] == "serials" && path.size == 2 -> VODGallery("20")
    path[1] == "programs" && path.size == 2 -> VODGallery("21")
    // This branch is reached only with three or more segments, since size 2 matched above, so
    // path[2] is in range.
    path[1] == "programs" && path[2] == "all" -> VODGallery("21")
    path[1] == "kids" && path.size == 2 -> VODGallery("22")
    path[1] == "kids" && path[2] == "all" -> VODGallery("22")
    // [x, films, 123-title] gives VOD("123", "film"), and every section below uses the same type.
    path[1] == "premium" -> VOD(path.last().split("-")[0], "film")
    path[1] == "films" -> VOD(path.last().split("-")[0], "film")
    path[1] == "serials" -> VOD(path.last().split("-")[0], "film")
    path[1] == "programs" -> VOD(path.last().split("-")[0], "film")
    path[1] == "kids" -> VOD(path.last().split("-")[0], "film")
    path[1] == "football" && path.size == 4 -> VOD(path.last().split("-")[0], "film")
    path[1] == "football" -> Football
    path[1] == "radio" -> Radio
    else -> Default
}
