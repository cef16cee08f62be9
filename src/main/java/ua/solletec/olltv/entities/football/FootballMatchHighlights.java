/*
 * Holds the highlight events that Gson reads from the answer's "events" key.
 */
package ua.solletec.olltv.entities.football;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the match highlights request.
 */
public class FootballMatchHighlights {

    @SerializedName("events")
    private List<FootballMatchHighlight> events;

    public List<FootballMatchHighlight> getEvents() {
        // Returns the parsed list itself, which is null when the answer had no "events" key.
        return events;
    }
}
