/*
 * Reads and changes the user's favourites: items by id and football teams by team id. Each change
 * is a GET with the id as a query parameter, answered with a status.
 */
package ua.solletec.olltv.datalayer;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ua.solletec.olltv.entities.StatusEntity;
import ua.solletec.olltv.entities.football.FootballTeamsList;

public interface FavouritesService {
    @GET("favoriteTeams")
    Call<FootballTeamsList> getFavoriteTeams();

    @GET("favorites/add")
    Call<StatusEntity> addToFavorites(@Query("id") String id);

    @GET("favorites/remove")
    Call<StatusEntity> removeFromFavorites(@Query("id") String id);

    @GET("favoriteTeams/add")
    Call<StatusEntity> addTeamToFavorites(@Query("id") String teamId);

    @GET("favoriteTeams/remove")
    Call<StatusEntity> removeTeamFromFavorites(@Query("id") String teamId);
}
