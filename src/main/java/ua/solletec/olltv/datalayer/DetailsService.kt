package ua.solletec.olltv.datalayer

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import ua.solletec.olltv.entities.MediaEntity
import ua.solletec.olltv.entities.MediaEntityDetails
import ua.solletec.olltv.entities.Movie

interface DetailsService {
    @GET("media")
    fun getEntityDetails(@Query("id") id: Int): retrofit2.Call<MediaEntityDetails>

    // request for movie from catalog, series or any other
    @GET("media")
    fun getEntityDetails(@Query("id") id: String): retrofit2.Call<MediaEntityDetails>

    @GET("item")
    fun getEntityDetailedItem(@Query("id") id: String) : Call<Movie>

    // movie ot tv series that is placed in users catalog from subs and contains dvr items list as seasons
    @GET("media/dvr/{id}")
    fun getDvrDetails(@Path("id") id: String): Call<MediaEntityDetails>

    @GET("dvr")
    fun getProgramCatalogDetailedItem(@Query("id") id: String): Call<MediaEntityDetails>

    // entity for genre list
    @GET("item")
    fun getEntityForGenreType(@Query("id") id: String): Call<MediaEntity>

}
