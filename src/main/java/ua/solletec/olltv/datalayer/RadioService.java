package ua.solletec.olltv.datalayer;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ua.solletec.olltv.entities.MediaEntity;

public interface RadioService {
    // stream of a radio station (same endpoint as ChannelsService.getMedia)
    @GET("media")
    Call<MediaEntity> getRadio(@Query("id") String stationId);
}
