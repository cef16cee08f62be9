/*
 * Fetches the user's settings profile as a ProfileEntity through one parameterless GET.
 */
package ua.solletec.olltv.datalayer;

import retrofit2.Call;
import retrofit2.http.GET;

import ua.solletec.olltv.entities.settings.ProfileEntity;

public interface ProfileService {
    @GET("profile")
    Call<ProfileEntity> getProfile();
}
