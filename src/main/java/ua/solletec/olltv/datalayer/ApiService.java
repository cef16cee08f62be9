package ua.solletec.olltv.datalayer;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

import ua.solletec.olltv.entities.ChannelWithProgramEntity;
import ua.solletec.olltv.entities.ItemsBlockEntity;
import ua.solletec.olltv.entities.ItemsListEntity;

public interface ApiService {
    // same list as ChannelsService.getAllChannels(), but never taken from the HTTP cache
    @Headers("Cache-Control: no-cache")
    @GET("getAllTVChannels")
    Call<List<ItemsListEntity>> getChannelsNoCache();

    // the requests that NetworkManager builds with a GeneralRequestBuilder
    @GET("GetTVChannel")
    Call<ChannelWithProgramEntity> getChannelWithProgram(@QueryMap Map<String, String> params);

    @GET("getAllTVChannels")
    Call<List<ItemsListEntity>> getChannels(@QueryMap Map<String, String> params);

    @GET("getVideoLibrary")
    Call<ItemsBlockEntity> getVideoLibrary(@QueryMap Map<String, String> params);
}
