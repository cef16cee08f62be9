package ua.solletec.olltv.datalayer;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

import ua.solletec.olltv.entities.ItemsListEntity;

public interface ApiService {
    // same list as ChannelsService.getAllChannels(), but never taken from the HTTP cache
    @Headers("Cache-Control: no-cache")
    @GET("getAllTVChannels")
    Call<List<ItemsListEntity>> getChannelsNoCache();
}
