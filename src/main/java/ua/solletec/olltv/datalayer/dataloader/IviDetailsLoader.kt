/*
 * Loads one ivi movie's details through a chained RxJava request: it fetches ivi auth data, then
 * the actual app version and a server timestamp together, then a media request signed with
 * Blowfish. Every remote call is wrapped by a CacheRepository getter. init must run before
 * getMovieDetails, or the non-null assertions on cacheRepository throw. Results reach the observer
 * on the Android main thread.
 */
package ua.solletec.olltv.datalayer.dataloader

import android.content.Context

import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import ua.solletec.olltv.datalayer.BlowfishCrypto
import ua.solletec.olltv.datalayer.IviService
import ua.solletec.olltv.datalayer.ServiceGenerator
import ua.solletec.olltv.datalayer.UserService
import ua.solletec.olltv.datalayer.cache.CacheRepository
import ua.solletec.olltv.entities.ivi.IviMediaEntity
import ua.solletec.olltv.player.controller.IviStatisticController
import ua.solletec.olltv.utils.StringUtils

class IviDetailsLoader {

    private val REQUEST_BODY_TIMESTAMP = "{\"method\":\"da.timestamp.get\",\"params\":[]}"
    private val JSON_TYPE = MediaType.parse("application/json; charset=utf-8")

    private var uid: String? = null
    private var context: Context? = null
    private var cacheRepository: CacheRepository? = null

    fun init(context: Context) {
        this.context = context
        cacheRepository = CacheRepository(context)
        uid = StringUtils.getUid()
    }

    /**
     * A null id fails the observer at once with IllegalArgumentException and starts no request;
     * otherwise the auth, version/timestamp and media steps run in that order, each subscribed on
     * the io scheduler.
     */
    fun getMovieDetails(id: String?, subscriber: Observer<IviMediaEntity>) {
        if (id == null) {
            subscriber.onError(IllegalArgumentException())
            return
        }
        val service = ServiceGenerator.createRxService(UserService::class.java)
        val iviService = ServiceGenerator.createRxService(IviService::class.java, "https://api.ivi.ru/")
        // This timestamp body is sent here and is also handed to the statistics controller's
        // timestamp manager below.
        val timestampRequestBody = RequestBody.create(JSON_TYPE, REQUEST_BODY_TIMESTAMP)
        cacheRepository!!.getIviAuth(service.iviAuth().subscribeOn(Schedulers.io()))
                .subscribeOn(Schedulers.io())
                .flatMap { authStatus ->
                    val source = Observable.just(authStatus)
                    val iviAppVersion = cacheRepository!!.getIviAppVersion(iviService.getActualAppVersion(authStatus.appVersion).subscribeOn(Schedulers.io()))
                    val iviTimestamp = cacheRepository!!.getIviTimestamp(iviService.getTimestamp(timestampRequestBody).subscribeOn(Schedulers.io()))

                    // zip combines the single auth item with the first version and timestamp items
                    // into a Triple; the lambda ignores authStatusEntity and reuses authStatus,
                    // which holds the same value.
                    return@flatMap Observable.zip(
                            source, iviAppVersion, iviTimestamp,
                            Function3 { authStatusEntity, appVersionEntity, timestampEntity -> Triple(authStatus, appVersionEntity, timestampEntity) }
                    )
                        }
                .flatMap { authAppVersionTimestamp ->
                    val iviAuth = authAppVersionTimestamp.first
                    // Gson turns this into a body such as
                    // {"method":"da.content.get","params":["42",{"uid":"u1","session":"s1","app_version":870}]};
                    // Gson drops uid by default when it is null.
                    val movieRequest = LightMediaRequest(id!!, uid, iviAuth.session, authAppVersionTimestamp.second.actualAppVersion)
                    val jsonRequest = Gson().toJson(movieRequest)

                    // Crypto is reinitialised with this session's key, k1 and k2 on every
                    // emission, so the signature uses the auth just fetched.
                    BlowfishCrypto.init(context, iviAuth.key, iviAuth.k1, iviAuth.k2)
                    // request signature over timestamp + JSON body
                    val salt = BlowfishCrypto.encrypt(authAppVersionTimestamp.third.timestamp + jsonRequest)

                    // Statistics tracking is set up as a side effect of loading details, using the
                    // session just obtained.
                    IviStatisticController.INSTANCE.initUserSession(iviAuth.iviUid.toString(), Integer.valueOf(iviAuth.appVersion), iviAuth.session)
                    IviStatisticController.INSTANCE.initTimestampManager(cacheRepository, timestampRequestBody)
                    // The media response passes through the cache keyed by the movie id.
                    return@flatMap cacheRepository!!.getIviMedia(
                            iviService.getMedia(
                                    iviAuth.appVersion, authAppVersionTimestamp.third.timestamp,
                                    salt, RequestBody.create(JSON_TYPE, jsonRequest)
                            ).subscribeOn(Schedulers.io()),
                            id!!
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
    }

    /**
     * Does nothing if init has not run, because cacheRepository is then null.
     */
    fun clearCache() {
        cacheRepository?.clearCache()
    }

    /**
     * Its fields are read only by Gson during serialization of LightMediaRequest.
     */
    @Suppress("UNUSED")
    private data class MediaParams(val uid: String?, val session: String, val app_version: Int)

    private class LightMediaRequest(mediaId: String, uid: String?, sessionId: String, appVersion: Int) {
        val method = "da.content.get"
        val params = ArrayList<Any>()

        init {
            params.add(mediaId)
            params.add(MediaParams(uid, sessionId, appVersion))
        }
    }
}
