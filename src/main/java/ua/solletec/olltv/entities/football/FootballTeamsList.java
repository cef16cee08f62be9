package ua.solletec.olltv.entities.football;

import com.google.gson.annotations.SerializedName;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The user's favourite football teams.
 */
public class FootballTeamsList {

    @SerializedName("teams")
    private List<String> teamIds;

    /**
     * Never null, since callers add it to a set.
     */
    public Collection<String> getTeamIds() {
        return teamIds == null ? Collections.<String>emptyList() : teamIds;
    }
}
