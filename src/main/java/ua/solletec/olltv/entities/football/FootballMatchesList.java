package ua.solletec.olltv.entities.football;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of matches.
 */
public class FootballMatchesList {

    @SerializedName("items")
    private List<FootballMatch> matchesList;

    @SerializedName("has_more")
    private int hasMore;

    /**
     * Never null: a page without matches gives an empty list.
     */
    public List<FootballMatch> getMatchesList() {
        if (matchesList == null) {
            matchesList = new ArrayList<>();
        }
        return matchesList;
    }

    /**
     * Whether another page can be requested.
     */
    public boolean hasMore() {
        return hasMore > 0;
    }
}
