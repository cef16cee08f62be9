/*
 * Declares the Retrofit HTTP endpoints for account work: checking and ending a session, logging
 * in, registering by phone or email, restoring passwords, reading user info and profile, tariffs,
 * discount and promo codes, password change, device binding, and a few provider-prefixed calls.
 * Paths are relative, so each resolves against the base URL of whatever Retrofit instance creates
 * the implementation. Most methods return a Call, which the caller must execute or enqueue before
 * any request is sent. iviAuth returns an RxJava Observable instead, so that Retrofit instance
 * needs an RxJava call adapter registered.
 */
package ua.solletec.olltv.datalayer;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import ua.solletec.olltv.entities.AuthStatus;
import ua.solletec.olltv.entities.DiscountEntity;
import ua.solletec.olltv.entities.LoginEntity;
import ua.solletec.olltv.entities.MainDevicesEntity;
import ua.solletec.olltv.entities.PromoEntity;
import ua.solletec.olltv.entities.StatusEntity;
import ua.solletec.olltv.entities.TariffEntity;
import ua.solletec.olltv.entities.ivi.IviAuthStatus;
import ua.solletec.olltv.ui.phone.fragments.settings.ServiceInfoEntity;

public interface UserService {
    /**
     * The int argument goes out as the fw query parameter, e.g. auth?fw=5.
     */
    @GET("auth")
    Call<AuthStatus> checkAuthentication(@Query("fw") int pVersion);

    @GET("logout")
    Call<AuthStatus> logout();

    @FormUrlEncoded
    @POST("login")
    Call<LoginEntity> login(@Field("email") String email, @Field("password") String password);

    /**
     * Sends the same request as login, to the same path with the same two fields; the login
     * argument is sent as the email field.
     */
    @FormUrlEncoded
    @POST("login")
    Call<LoginEntity> vfLogin(@Field("email") String login, @Field("password") String password);


    /**
     * This and registerByEmail post to the same register path and differ only in which single form
     * field is sent.
     */
    @FormUrlEncoded
    @POST("register")
    Call<LoginEntity> register(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("register")
    Call<LoginEntity> registerByEmail(@Field("email") String email);

    @FormUrlEncoded
    @POST("sendRestorePasswordSms")
    Call<LoginEntity> restorePassByPhoneNumber(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("forgetPassword")
    Call<LoginEntity> forgetPass(@Field("email") String email);

    /**
     * max-age=3600 lets an OkHttp response cache, if one is installed, reuse the reply for up to
     * one hour (3600 seconds).
     */
    @Headers("Cache-Control: max-age=3600")
    @GET("userInfo")
    Call<MainDevicesEntity> getUserInfo();

    /**
     * The body is handed back raw rather than parsed into an entity, so the caller must read and
     * close it.
     */
    @GET("userProfile")
    Call<ResponseBody> getUserProfile();

    @FormUrlEncoded
    @POST("confirmRegistration")
    Call<LoginEntity> confirmRegistration(@Field("phone") String phone, @Field("code") String code);

    @FormUrlEncoded
    @POST("confirmPhonePasswordRestore")
    Call<LoginEntity> confirmPhonePasswordRestore(@Field("phone") String phone,
                                                  @Field("code") String code);

    /**
     * The JSON object in the reply is read as a map from its string keys to tariff entries.
     */
    @GET("tariffs")
    Call<Map<String, TariffEntity>> getTariffs();

    /**
     * Both the code and the subs value are sent as form fields in one request.
     */
    @FormUrlEncoded
    @POST("activateDiscountCode")
    Call<DiscountEntity> activateDiscountCode(@Field("code") String pDiscountCode,
                                              @Field("subs") String pSubs);

    @FormUrlEncoded
    @POST("activatePromoCode")
    Call<PromoEntity> activatePromo(@Field("code") String pPromo);

    @FormUrlEncoded
    @POST("changePassword")
    Call<StatusEntity> changePassword(@Field("old") String pOld, @Field("new") String pNew);

    @FormUrlEncoded
    @POST("bind")
    Call<StatusEntity> bind(@Field("code") String pCode);






    // Vodafone services calls




    @FormUrlEncoded
    @POST("vodafone/retrievePassword")
    Call<LoginEntity> vfRecoverPassword(@Field("msisdn") String phone);

    @FormUrlEncoded
    @POST("vodafone/signup")
    Call<LoginEntity> vfRegistration(@Field("msisdn") String msisdn);

    @FormUrlEncoded
    @POST("vodafone/serviceInfo")
    Call<ServiceInfoEntity> serficeInfo(@Field("service") String service);



    // IVI services calls

    @GET("iviAuth")
    Observable<IviAuthStatus> iviAuth();

}
