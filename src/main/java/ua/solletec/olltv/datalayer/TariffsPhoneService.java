package ua.solletec.olltv.datalayer;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ua.solletec.olltv.entities.settings.tarrifs.TariffsPhoneEntity;

public interface TariffsPhoneService {
    // tariffs on sale now, keyed by tariff key
    @GET("nowTariffs")
    Call<Map<String, TariffsPhoneEntity>> getNowTariffs(@Query("provider") String provider);
}
