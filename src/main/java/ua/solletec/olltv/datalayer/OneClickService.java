/*
 * Retrofit interface whose two form-encoded POSTs subscribe to or unsubscribe from a channel by
 * its tariff key, each answering with OneClickResponse.
 */
package ua.solletec.olltv.datalayer;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OneClickService {
    @FormUrlEncoded
    @POST("subscribeOnChannel")
    Call<OneClickResponse> subscribeOnChannel(@Field("key") String tariffKey);

    @FormUrlEncoded
    @POST("unSubscribeOnChannel")
    Call<OneClickResponse> unSubscribeOnChannel(@Field("key") String tariffKey);
}
