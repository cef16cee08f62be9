package ua.solletec.olltv.datalayer;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import ua.solletec.olltv.entities.StatusEntity;

public interface ParentalService {
    @FormUrlEncoded
    @POST("setNewParentalProtectPassword")
    Call<StatusEntity> setNewParentalProtectPassword(@Field("old") String oldPassword,
                                                     @Field("new") String newPassword);
}
