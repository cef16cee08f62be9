/*
 * Retrofit endpoints for account work: auth checks, login and logout, registration and password
 * recovery by email or phone, device binding, promo and discount codes, tariffs, subscriptions and
 * user data. Retrofit builds requests from the annotations alone, so the method and parameter
 * names do not change what is sent. FormUrlEncoded POSTs send their Field arguments as form
 * fields, and GETs put Query values in the URL. Most methods return a Single that emits the parsed
 * body once or errors, including on a non-2xx status.
 */
package ua.solletec.olltv.datalayer

import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import ua.solletec.olltv.entities.AuthStatus
import ua.solletec.olltv.entities.DiscountEntity
import ua.solletec.olltv.entities.LoginEntity
import ua.solletec.olltv.entities.MainDevicesEntity
import ua.solletec.olltv.entities.PromoEntity
import ua.solletec.olltv.entities.StatusEntity
import ua.solletec.olltv.entities.TariffEntity
import ua.solletec.olltv.entities.ivi.IviAuthStatus
import ua.solletec.olltv.entities.subscriptions.SubsBody
import ua.solletec.olltv.entities.subscriptions.TariffsBody
import ua.solletec.olltv.ui.phone.fragments.settings.ServiceInfoEntity

interface UserServiceRx {

    /**
     * The version number is sent as the fw query parameter.
     */
    @GET("auth")
    fun checkAuthentication(@Query("fw") version: Int): Single<AuthStatus>

    @GET("iviAuth")
    fun iviAuth(): Single<IviAuthStatus>

    @GET("logout")
    fun logout(): Single<AuthStatus>

    @POST("bind")
    @FormUrlEncoded
    fun bind(@Field("code") code: String): Single<StatusEntity>

    @POST("activatePromoCode")
    @FormUrlEncoded
    fun activatePromo(@Field("code") code: String): Single<PromoEntity>

    @POST("login")
    @FormUrlEncoded
    fun login(@Field("email") email: String, @Field("password") password: String): Single<LoginEntity>

    /**
     * The argument, though named phone, is sent as the email form field; forgetPass does the same.
     */
    @POST("register")
    @FormUrlEncoded
    fun registerByEmail(@Field("email") phone: String): Single<LoginEntity>

    @POST("changePassword")
    @FormUrlEncoded
    fun changePassword(@Field("old") oldPass: String, @Field("new") newPass: String): Single<StatusEntity>

    @POST("forgetPassword")
    @FormUrlEncoded
    fun forgetPass(@Field("email") phone: String): Single<LoginEntity>

    /**
     * All subscription ids travel as one prebuilt string in the subs field; the caller must join
     * them.
     */
    @POST("activateDiscountCode")
    @FormUrlEncoded
    fun activateDiscountCode(@Field("code") code: String, @Field("subs") subscriptionsIdsArrayAsString: String): Single<DiscountEntity>

    @GET("tariffs")
    fun getTariffs(): Single<Map<String, TariffEntity>>

    /**
     * Path and method name differ: this hits ottTariffs, and getNewTariffs below hits ottSubs.
     */
    @GET("ottTariffs")
    fun getNewSubs(@Query("ids") ids: String): Single<SubsBody>

    @GET("ottSubs")
    fun getNewTariffs(): Single<TariffsBody>

    /**
     * The max-age header lets the HTTP cache answer from a response up to an hour old.
     */
    @GET("userInfo")
    @Headers("Cache-Control: max-age=3600")
    fun getUserInfo(): Single<MainDevicesEntity>

    @POST("vodafone/serviceInfo")
    @FormUrlEncoded
    fun serficeInfo(@Field("service") tariffID: String): Single<ServiceInfoEntity>

    @POST("vodafone/signup")
    @FormUrlEncoded
    fun vfRegistration(@Field("msisdn") msisdn: String): Single<LoginEntity>

    @POST("vodafone/retrievePassword")
    @FormUrlEncoded
    fun vfRecoverPassword(@Field("msisdn") msisdn: String): Single<LoginEntity>

    @POST("register")
    @FormUrlEncoded
    fun register(@Field("phone") phone: String): Single<LoginEntity>

    @POST("confirmRegistration")
    @FormUrlEncoded
    fun confirmRegistration(@Field("phone") phone: String, @Field("code") code: String): Single<LoginEntity>

    @POST("sendRestorePasswordSms")
    @FormUrlEncoded
    fun restorePassByPhoneNumber(@Field("phone") phone: String): Single<LoginEntity>

    @POST("confirmPhonePasswordRestore")
    @FormUrlEncoded
    fun confirmPhonePasswordRestore(@Field("phone") phone: String, @Field("code") code: String): Single<LoginEntity>

    /**
     * Emits the whole Response with an untyped body, so status and headers reach the caller and a
     * non-2xx status does not error.
     */
    @GET("userProfile")
    fun getUserProfile(): Single<Response<*>>

    /**
     * Same path and fields as login.
     */
    @POST("login")
    @FormUrlEncoded
    fun vfLogin(@Field("email") email: String, @Field("password") password: String): Single<LoginEntity>
}
