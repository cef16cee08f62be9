package ua.solletec.olltv.datalayer;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Playback statistics. The base URL is http://host:port of the stat block in the media reply;
 * sid is its session id, pos the position in seconds.
 */
public interface PlaybackService {
    @GET("watching")
    Call<ResponseBody> notifyWatching(@Query("sid") String sessionId, @Query("pos") long position);

    @GET("pause")
    Call<ResponseBody> notifyPause(@Query("sid") String sessionId, @Query("pos") long position);

    @GET("exit")
    Call<ResponseBody> notifyExitPlayer(@Query("sid") String sessionId, @Query("pos") long position);

    @GET("rewinding")
    Call<ResponseBody> notifyRewinding(@Query("sid") String sessionId, @Query("pos") long position);
}
