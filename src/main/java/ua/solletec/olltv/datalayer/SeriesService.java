package ua.solletec.olltv.datalayer;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ua.solletec.olltv.entities.MediaEntityDetails;

public interface SeriesService {
    // playable details of one episode (same endpoint as DetailsService.getEntityDetails)
    @GET("media")
    Call<MediaEntityDetails> getEpisode(@Query("id") String episodeId);
}
