/*
 * Asks the back end to unregister a device by POSTing its numeric id as a form field.
 */
package ua.solletec.olltv.datalayer;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import ua.solletec.olltv.entities.DeleteStatus;

public interface DeviceServices {
    @FormUrlEncoded
    @POST("removeDevice")
    Call<DeleteStatus> removeDevice(@Field("id") int deviceId);
}
