/*
 * Each add or set call stores one query parameter under a fixed server name and returns the
 * builder, so calls chain. build then hands NetworkManager a copy of the map.
 */
package ua.solletec.olltv.datalayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the query parameters of one NetworkManager request.
 */
public class GeneralRequestBuilder {

    /**
     * Keyed by parameter name, so calling the same setter twice keeps only the last value.
     */
    private final Map<String, String> mParams = new HashMap<>();

    public GeneralRequestBuilder addItemId(String itemId) {
        mParams.put("item_id", itemId);
        return this;
    }

    public GeneralRequestBuilder addAfterDays(String afterDays) {
        mParams.put("afterDays", afterDays);
        return this;
    }

    public GeneralRequestBuilder addOnlyNextThree(String onlyNextThree) {
        mParams.put("onlyNextThree", onlyNextThree);
        return this;
    }

    public GeneralRequestBuilder addGenre(String genreId) {
        mParams.put("genre_id", genreId);
        return this;
    }

    public GeneralRequestBuilder addType(String type) {
        mParams.put("type", type);
        return this;
    }

    public GeneralRequestBuilder addId(String id) {
        mParams.put("id", id);
        return this;
    }

    public GeneralRequestBuilder addStart(String start) {
        mParams.put("start", start);
        return this;
    }

    public GeneralRequestBuilder setListNames(String listNames) {
        // The key ends in [], but the map holds a single string, so it cannot carry several values
        // under this name.
        mParams.put("list_names[]", listNames);
        return this;
    }

    public Map<String, String> build() {
        // Returns a copy, so parameters added after build leave an earlier request's map
        // unchanged.
        return new HashMap<>(mParams);
    }
}
