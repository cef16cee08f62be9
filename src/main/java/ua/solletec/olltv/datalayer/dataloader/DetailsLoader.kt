/*
 * Fetches program details over Retrofit and reports the outcome through a three-step callback
 * protocol: loadingIsStarted fires synchronously, then loadingIsFinished or loadingIsFailed fires
 * later from an asynchronous response. DVR, live and own programs start two requests at once, for
 * details and for channel data. These write into shared local variables, and whichever response
 * arrives second combines them and finishes. Catalog programs need only one request.
 * validateChannelInfo does no network call of its own; it checks that the program's channel id is
 * a key in the map returned by ChannelsManager.
 */
package ua.solletec.olltv.datalayer.dataloader

import android.os.Bundle
import android.util.Log
import java.util.TreeMap
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ua.solletec.olltv.datalayer.ChannelsService
import ua.solletec.olltv.datalayer.DetailsService
import ua.solletec.olltv.datalayer.ServiceGenerator
import ua.solletec.olltv.datalayer.listener.DataListener
import ua.solletec.olltv.entities.ChannelVideoItemEntity
import ua.solletec.olltv.entities.ChannelWithProgramEntity
import ua.solletec.olltv.entities.MediaEntityDetails
import ua.solletec.olltv.entities.ProgramEntity
import ua.solletec.olltv.entities.TvProgram
import ua.solletec.olltv.entities.converter.EntitiesConverter
import ua.solletec.olltv.manager.channels.ChannelsManager
import ua.solletec.olltv.player.ContentType

object DetailsLoader {
    private val TAG = DetailsLoader::class.java.simpleName

    /**
     * Passes the same entity, unchanged, to the finished callback when its channelId is a key of
     * the loaded channel map; a null map fails.
     */
    fun validateChannelInfo(entity: TvProgram?, startedCallback: LoadingStartedCallback,
                            programDetailsFinishedCallback: LoadingChannelValidationFinishedCallback,
                            failedCallback: LoadingFailedCallback) {

        startedCallback.loadingIsStarted()

        ChannelsManager.getInstance().getChannels(object : DataListener<TreeMap<String, ChannelVideoItemEntity>> {
            public override fun onDataLoaded(data: TreeMap<String, ChannelVideoItemEntity>?) {
                val channelValid = channelValidationPassed(data, entity)
                if (channelValid) {
                    programDetailsFinishedCallback.loadingIsFinished(entity)
                } else {
                    failedCallback.loadingIsFailed()
                }
            }

            public override fun onError() {
                failedCallback.loadingIsFailed()
                Log.e(TAG, "failed to start player for program: channels are not loaded")
            }
        }
        )

    }

    /**
     * entity.id must be non-null; otherwise the !! throws NullPointerException after
     * loadingIsStarted has already fired, and no further callback is reached.
     */
    fun loadProgramCatalogDetails(entity: ProgramEntity,
                                  startedCallback: LoadingStartedCallback,
                                  programDetailsFinishedCallback: LoadingProgramDetailsFinishedCallback,
                                  failedCallback: LoadingFailedCallback) {
        startedCallback.loadingIsStarted()
        val service = ServiceGenerator.createService(DetailsService::class.java)

        var details: MediaEntityDetails? = null

        // Catalog programs are always reported as ContentType.Tv.
        val type = ContentType.Tv

        service.getProgramCatalogDetailedItem(entity.id!!).enqueue(object : Callback<MediaEntityDetails> {
            public override fun onResponse(call: Call<MediaEntityDetails>?, response: Response<MediaEntityDetails>?) {
                // Retrofit returns a null body for non-2xx responses, so those fall into the
                // failed branch too.
                details = response?.body()

                if (details != null) {


                    // The entity is mutated in place before both converter calls read it, so it
                    // must be merged first.
                    entity.mergeDetails(details!!)
                    val playableInfo = EntitiesConverter.createCurrentChannelEntity(entity)

                    val data = Bundle()
                    // Receivers must read the playable info back under this same "key.extra" key.
                    data.putSerializable("key.extra", playableInfo)



                    programDetailsFinishedCallback.loadingIsFinished(data, type, EntitiesConverter.programToTvProgram(entity))
                } else {
                    failedCallback.loadingIsFailed()
                }
            }

            public override fun onFailure(call: Call<MediaEntityDetails>?, t: Throwable?) {
                failedCallback.loadingIsFailed()
                Log.e(TAG, "load program details error. error message: " + t?.message + " url: " + call?.request()?.url())
            }
        }
        )
    }

    /**
     * Only DVR, live and own programs are handled; for any other entity, loadingIsStarted fires
     * but neither finished nor failed ever does.
     */
    fun loadProgramDetails(entity: TvProgram,
                           startedCallback: LoadingStartedCallback,
                           programDetailsFinishedCallback: LoadingProgramDetailsFinishedCallback,
                           failedCallback: LoadingFailedCallback) {
        startedCallback.loadingIsStarted()

        var type = ContentType.Tv
        val service = ServiceGenerator.createService(DetailsService::class.java)
        if (entity.isDvr) {
            // Both callbacks below capture these two variables; a callback with a non-null body
            // only stores its result until the other response has arrived.
            var details: MediaEntityDetails? = null
            var channelWithProgramEntity: ChannelWithProgramEntity? = null

            service.getDvrDetails(entity.id!!).enqueue(object : Callback<MediaEntityDetails> {
                public override fun onResponse(call: Call<MediaEntityDetails>?, response: Response<MediaEntityDetails>?) {
                    Log.d(TAG, "load program details success")

                    details = response?.body()
                    // For example, if the channel response lands first, it stores
                    // channelWithProgramEntity and waits; this details response then sees both
                    // non-null and finishes. A null body fails at once, and the later response
                    // then matches neither branch.
                    if (channelWithProgramEntity != null && details != null) {
                        // DVR results go out with an empty Bundle and a fixed Tv type, ignoring
                        // the type variable.
                        programDetailsFinishedCallback.loadingIsFinished(Bundle(), ContentType.Tv,
                                EntitiesConverter.mergeProgramInfo(channelWithProgramEntity!!, details!!, entity))
                    } else if (details == null) {
                        failedCallback.loadingIsFailed()
                    }
                }

                public override fun onFailure(call: Call<MediaEntityDetails>?, t: Throwable?) {
                    // Each request reports its own failure, so failedCallback can fire once per
                    // request. If one request fails while the other succeeds, the success never
                    // completes.
                    failedCallback.loadingIsFailed()
                    Log.e(TAG, "load program details error. error message: " + t?.message + " url: " + call?.request()?.url())
                }
            })

            // This shadows the DetailsService instance above; only the channel request uses it.
            val service = ServiceGenerator.createService(ChannelsService::class.java)




            // entity.channelId must be non-null here, just as entity.id must be for the DVR
            // request.
            service.getChannelWithPrograms(entity.channelId!!).enqueue(object : Callback<ChannelWithProgramEntity> {
                public override fun onResponse(call: Call<ChannelWithProgramEntity>?, response: Response<ChannelWithProgramEntity>?) {
                    channelWithProgramEntity = response?.body()

                    if (details != null && channelWithProgramEntity != null) {
                        programDetailsFinishedCallback.loadingIsFinished(Bundle(), ContentType.Tv,
                                EntitiesConverter.mergeProgramInfo(channelWithProgramEntity!!, details!!, entity))
                    } else if (channelWithProgramEntity == null) {
                        failedCallback.loadingIsFailed()
                    }
                }

                public override fun onFailure(call: Call<ChannelWithProgramEntity>?, t: Throwable?) {
                    failedCallback.loadingIsFailed()
                    Log.e(TAG, "failure: ", t)

                }
            })

        } else if (entity.isLive || entity.isOwn) {
            var details: MediaEntityDetails? = null
            var channelWithProgramEntity: ChannelWithProgramEntity? = null

            // Own content is looked up by the program's id, live content by its channel id; type
            // records which case applied for the finished callback.
            val id: String?
            if (entity.isOwn) {
                type = ContentType.OwnTv
                id = entity.id
            } else {
                type = ContentType.LiveTv
                id = entity.channelId
            }

            service.getEntityDetails(id!!).enqueue(object : Callback<MediaEntityDetails> {
                public override fun onResponse(call: Call<MediaEntityDetails>?, response: Response<MediaEntityDetails>?) {
                    details = response?.body()

                    if (channelWithProgramEntity != null && details != null) {
                        // playableInfo is built before the entity is merged, so it receives the
                        // details through its own mergeDetails call on the next lines.
                        val playableInfo = EntitiesConverter.createCurrentChannelEntity(entity)

                        entity.mergeDetails(details!!)

                        playableInfo.mergeDetails(details!!)
                        // The cover image comes from the channel response, not from the details
                        // response.
                        entity.imagePath = channelWithProgramEntity?.cover

                        val data = Bundle()
                        data.putSerializable("key.extra", playableInfo)
                        // This success path is duplicated in the channel callback below; either
                        // one may run, depending on arrival order, so both copies must stay in
                        // step.
                        programDetailsFinishedCallback.loadingIsFinished(data, type, entity)
                    } else if (details == null) {
                        failedCallback.loadingIsFailed()
                    }
                }

                public override fun onFailure(call: Call<MediaEntityDetails>?, t: Throwable?) {
                    failedCallback.loadingIsFailed()
                    Log.e(TAG, "failed to load program details" + t?.message)
                }
            })


            val service = ServiceGenerator.createService(ChannelsService::class.java)
            // This runs in parallel with the details request above and shares its captured
            // variables.
            service.getChannelWithPrograms(entity.channelId!!).enqueue(object : Callback<ChannelWithProgramEntity> {
                public override fun onResponse(call: Call<ChannelWithProgramEntity>?, response: Response<ChannelWithProgramEntity>?) {
                    channelWithProgramEntity = response?.body()

                    if (details != null && channelWithProgramEntity != null) {
                        val playableInfo = EntitiesConverter.createCurrentChannelEntity(entity)

                        entity.mergeDetails(details!!)
                        playableInfo.mergeDetails(details!!)
                        entity.imagePath = channelWithProgramEntity?.cover

                        val data = Bundle()
                        data.putSerializable("key.extra", playableInfo)
                        programDetailsFinishedCallback.loadingIsFinished(data, type, entity)
                    } else if (channelWithProgramEntity == null) {
                        failedCallback.loadingIsFailed()
                    }
                }

                public override fun onFailure(call: Call<ChannelWithProgramEntity>?, t: Throwable?) {
                    failedCallback.loadingIsFailed()
                    Log.e(TAG, "failure: ", t)
                }
            })

        }

    }

    internal fun channelValidationPassed(data: TreeMap<String, ChannelVideoItemEntity>?,
                                         entity: TvProgram?): Boolean {
        Log.d("channelValidationPassed", "data?.size ${data?.size} entity $entity")
        Log.d("channelValidationPassed", "data $data")

        // The elvis operator turns a null map into false; otherwise the result is whether the map
        // has an entry for the program's channelId.
        val r = data?.containsKey(entity?.channelId) ?: false

        return r
    }
}
