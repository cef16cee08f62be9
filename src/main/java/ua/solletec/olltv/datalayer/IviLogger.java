/*
 * Reports to the partner video service how long content was watched. It is a form-encoded POST of
 * seconds watched, whether playback began from the start, app version, both user ids, content id,
 * watch id and session.
 */
package ua.solletec.olltv.datalayer;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Watch-time logger of the partner video API. The caller gives the base URL.
 */
public interface IviLogger {
    @FormUrlEncoded
    @POST("watchedTime")
    Call<Void> postWatchedTime(@Field("seconds") int seconds,
                               @Field("fromstart") int fromStart,
                               @Field("app_version") int appVersion,
                               @Field("uid") String uid,
                               @Field("iviuid") String iviUid,
                               @Field("contentid") int contentId,
                               @Field("watchid") String watchId,
                               @Field("session") String session);
}
