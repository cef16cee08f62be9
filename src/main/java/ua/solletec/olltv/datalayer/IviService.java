package ua.solletec.olltv.datalayer;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import ua.solletec.olltv.entities.ivi.IviAppVersionEntity;
import ua.solletec.olltv.entities.ivi.IviMediaEntity;
import ua.solletec.olltv.entities.ivi.IviTimestampEntity;

/**
 * Partner video API. The caller gives the base URL. Timestamp, media and watched calls are
 * JSON-RPC bodies ({"method": ..., "params": [...]}) posted to one endpoint; signed calls carry
 * the app version, the timestamp and the signature as query parameters.
 */
public interface IviService {
    @GET("appVersion")
    Observable<IviAppVersionEntity> getActualAppVersion(@Query("app_version") String appVersion);

    @POST("light/")
    Observable<IviTimestampEntity> getTimestamp(@Body RequestBody body);

    @POST("light/")
    Observable<IviMediaEntity> getMedia(@Query("app_version") String appVersion,
                                        @Query("ts") String timestamp,
                                        @Query("sign") String sign,
                                        @Body RequestBody body);

    @POST("light/")
    Call<Void> postContentWatched(@Query("app_version") String appVersion,
                                  @Query("ts") String timestamp,
                                  @Query("sign") String sign,
                                  @Body RequestBody body);
}
