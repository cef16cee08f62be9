package ua.solletec.olltv.datalayer.search;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ua.solletec.olltv.entities.search.SearchListEntity;

public interface SearchService {
    // page "0" is the first page; later pages use the page token of the previous reply
    @GET("search")
    Call<SearchListEntity> getSearchResults(@Query("query") String query, @Query("page") String page);
}
