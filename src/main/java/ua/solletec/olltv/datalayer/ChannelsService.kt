package ua.solletec.olltv.datalayer

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import ua.solletec.olltv.entities.ChannelWithProgramEntity
import ua.solletec.olltv.entities.ItemsListEntity
import ua.solletec.olltv.entities.MediaEntity

interface ChannelsService {
    // set parameter to return only next three programs
    @GET("getAllTVChannels")
    fun getAllChannels(@Query("onlyNextThree") onlyNextThree: String): retrofit2.Call<List<ItemsListEntity>>

    // return tv channels and all programs
    @GET("getAllTVChannels")
    @Headers("Cache-Control: max-age=120")
    fun getAllChannels(): retrofit2.Call<List<ItemsListEntity>>

    @GET("media")
    fun getMedia(@Query("id") id: String): retrofit2.Call<MediaEntity>

    // get required channel(media ent) with all programs
    @GET("GetTVChannel?afterDays=7")
    @Headers("Cache-Control: max-age=120")
    fun getChannelWithPrograms(@Query("item_id") id: String): retrofit2.Call<ChannelWithProgramEntity>

    @GET("GetTVChannel?afterDays=7")
    fun getRadioChannelWithPrograms(@Query("item_id") id: String): retrofit2.Call<ChannelWithProgramEntity>

    // get item by id
    @GET("item")
    fun getItem(@Query("id") id: String): retrofit2.Call<MediaEntity>

}
