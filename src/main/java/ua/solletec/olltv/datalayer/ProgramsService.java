package ua.solletec.olltv.datalayer;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.ProgramCatalogEntity;

public interface ProgramsService {
    // programmes of a category around a border item: direction "0" first page, "-1" up, "1" down
    @GET("categoryPrograms")
    Call<ItemsListEntity> getCategoryPrograms(@Query("category") String category,
                                              @Query("border_id") String borderId,
                                              @Query("direction") String direction);

    // without a page the server picks the page holding the current programme
    @GET("catalogPrograms")
    Call<ProgramCatalogEntity> getCatalogPrograms(@Query("id") int catalogId, @Query("start") int start);

    // page -1 also lets the server pick the page
    @GET("catalogPrograms")
    Call<ProgramCatalogEntity> getCatalogPrograms(@Query("id") int catalogId, @Query("start") int start,
                                                  @Query("page") int page);
}
