/*
 * Declares the Retrofit GET endpoints for the video library: posters, category and collection
 * contents, genre menus, named lists and recommendations. Several paths carry fixed query pairs,
 * to which Retrofit appends the @Query arguments. Some calls set a Cache-Control header so an HTTP
 * cache can reuse the reply.
 */
package ua.solletec.olltv.datalayer;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.GenresContainerEntity;
import ua.solletec.olltv.entities.ItemsBlockEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.ListVideoLibraryMainPostersEntity;
import ua.solletec.olltv.entities.VideoLibraryEntityMenuItem;

public interface VideoLibraryService {
    @GET("posters")
    Call<ListVideoLibraryMainPostersEntity> getMainPosters();

    /**
     * 28800 seconds is eight hours.
     */
    @Headers("Cache-Control: max-age=28800")
    @GET("getVideoLibrary?type=category")
    Call<ItemsBlockEntity> getVideoLibrary();

    @GET("getVODUnderParentalProtect?collections=0")
    Call<ItemsListEntity> getVODUnderParentalProtect();

    /**
     * The fixed type and id pairs stay in the URL and the type and id arguments are appended after
     * them, so each key is sent twice.
     */
    @Headers("Cache-Control: max-age=28800")
    @GET("getVideoLibrary?type=favorites&id=favorites")
    Call<ItemsBlockEntity> getVideoLibraryByTypeAndId(@Query("type") String type, @Query("id") String id);

    @GET("getVideoLibrary?type=collection")
    Call<ItemsBlockEntity> getCollectionContent(@Query("id") String id);

    @Headers("Cache-Control: max-age=28800")
    @GET("getVideoLibraryMenu")
    Call<List<GenresContainerEntity>> getVideoLibraryMenu();

    /**
     * Hits the same endpoint as getVideoLibraryMenu but reads the reply into a different element
     * type.
     */
    @Headers("Cache-Control: max-age=28800")
    @GET("getVideoLibraryMenu")
    Call<List<VideoLibraryEntityMenuItem>> getVideoLibraryMenu2();

    @Headers("Cache-Control: max-age=28800")
    @GET("getVideoLibrary?type=favorites&id=favorites")
    Call<ItemsBlockEntity> getVLByTypeGenreAndId(@Query("genre_id") String genreId, @Query("type") String type, @Query("id") String id, @Query("start") String offset);

    /**
     * Takes the same arguments as getVLByTypeGenreAndId but sends no Cache-Control header and no
     * fixed query pairs; offset is sent as start.
     */
    @GET("getVideoLibrary")
    Call<ItemsBlockEntity> getVLByTypeGenreAndIdNoCache(@Query("genre_id") String genreId, @Query("type") String type, @Query("id") String id, @Query("start") String offset);

    /**
     * The list_names[] key uses array-style naming but carries the one name passed in.
     */
    @GET("lists")
    Call<List<ItemsListEntity>> getVideosList(@Query("list_names[]") String listName);

    @GET("recommendationsForItem")
    Call<List<ChannelVideoItemEntity>> getRecommendationForList(@Query("id") String id);

    /**
     * The collections list name is fixed in the path; the int goes out as withCatalogCollection.
     */
    @GET("lists?list_names[]=collections")
    Call<List<ItemsListEntity>> getVideoCollections(@Query("withCatalogCollection") int onlyCollection);
}
