/*
 * Holds one highlight as parsed by Gson; isGoal and isBest read its marker string. equals compares
 * all five fields, null-safely, through equal, while hashCode uses only id. The two stay
 * consistent because equal highlights always share an id.
 */
package ua.solletec.olltv.entities.football;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A highlight (goal or best moment) of a match. Comes in a match's "events" list or as a
 * "highlight" push. Equal when all fields are equal, which the highlight list's diff relies on.
 */
public class FootballMatchHighlight implements Serializable {

    /**
     * Matched exactly and case-sensitively against marker; a null or any other marker makes both
     * isGoal and isBest false.
     */
    private static final String MARKER_GOAL = "goal";
    private static final String MARKER_BEST = "best";

    @SerializedName("id")
    private String id;

    @SerializedName("match_id")
    private String matchId;

    @SerializedName("title")
    private String title;

    @SerializedName("cover")
    private String imgUrl;

    @SerializedName("marker")
    private String marker;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMarker() {
        return marker;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    public boolean isGoal() {
        return MARKER_GOAL.equals(marker);
    }

    public boolean isBest() {
        return MARKER_BEST.equals(marker);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FootballMatchHighlight)) {
            return false;
        }
        FootballMatchHighlight other = (FootballMatchHighlight) o;
        return equal(id, other.id) && equal(matchId, other.matchId) && equal(title, other.title)
                && equal(imgUrl, other.imgUrl) && equal(marker, other.marker);
    }

    @Override
    public int hashCode() {
        // Only id feeds the hash: highlights with the same id but other differing fields share a
        // bucket yet stay unequal, and a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return "FootballMatchHighlight{id=" + id + ", matchId=" + matchId + ", marker=" + marker + '}';
    }

    private static boolean equal(Object a, Object b) {
        // Null-safe comparison: two nulls are equal, while a null and a non-null value are not.
        return a == null ? b == null : a.equals(b);
    }
}
