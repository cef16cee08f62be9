package ua.solletec.olltv.datalayer;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ua.solletec.olltv.entities.MediaEntityDetails;
import ua.solletec.olltv.entities.Movie;

public interface MoviesService {
    // movie or series card (same endpoint as DetailsService.getEntityDetailedItem)
    @GET("item")
    Call<Movie> getMovieCard(@Query("id") String id);

    // playable details of the movie (same endpoint as DetailsService.getEntityDetails)
    @GET("media")
    Call<MediaEntityDetails> getMovie(@Query("id") int id);
}
