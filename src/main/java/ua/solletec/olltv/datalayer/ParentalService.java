/*
 * Retrofit calls for parental control: changing the protect password, locking and unlocking an
 * item by id, and checking a password, each answering with StatusEntity.
 */
package ua.solletec.olltv.datalayer;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import ua.solletec.olltv.entities.StatusEntity;

public interface ParentalService {
    /**
     * The old and new passwords travel as form fields in the request body.
     */
    @FormUrlEncoded
    @POST("setNewParentalProtectPassword")
    Call<StatusEntity> setNewParentalProtectPassword(@Field("old") String oldPassword,
                                                     @Field("new") String newPassword);

    @GET("parental/lock")
    Call<StatusEntity> lock(@Query("id") String id);

    /**
     * Unlocking needs the password as a query parameter, unlike lock.
     */
    @GET("parental/unlock")
    Call<StatusEntity> unlock(@Query("id") String id, @Query("password") String password);

    @GET("checkParentalPassword")
    Call<StatusEntity> checkParentalPassword(@Query("password") String password);
}
