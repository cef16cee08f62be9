package ua.solletec.olltv.datalayer;

import retrofit2.Call;
import retrofit2.http.GET;

import ua.solletec.olltv.entities.football.FootballTeamsList;

public interface FavouritesService {
    @GET("favoriteTeams")
    Call<FootballTeamsList> getFavoriteTeams();
}
