/*
 * Retrofit calls for the football section: four overloads of getMatches that add page, type and id
 * query parameters, plus the football menu list.
 */
package ua.solletec.olltv.datalayer.football;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ua.solletec.olltv.entities.FootballMenu;
import ua.solletec.olltv.entities.football.FootballMatchesList;

/**
 * Call-based twin of FootballServiceRx: the same getMatches endpoint, where the query parameters
 * present select the listing.
 */
public interface FootballService {
    @GET("getMatches")
    Call<FootballMatchesList> getMatches();

    @GET("getMatches")
    Call<FootballMatchesList> getMatches(@Query("page") int page);

    @GET("getMatches")
    Call<FootballMatchesList> getMatches(@Query("type") String type, @Query("page") int page);

    @GET("getMatches")
    Call<FootballMatchesList> getMatches(@Query("type") String type, @Query("id") String id, @Query("page") int page);

    /**
     * When item params arrive as an empty array, the Gson must have FootballParamsAdapterFactory
     * registered, through createService with a factory, to read them as null.
     */
    @GET("getFootballMenu")
    Call<List<FootballMenu>> getFootballMenu();
}
