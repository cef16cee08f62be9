package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * An entry of the football menu. Its kind tells what it lists ("matches", "tournament", "team",
 * "table", "cuptree", or the app's own "championships"); tournaments and teams carry params with
 * their server id and group. Ids such as "tournament_5" hold the number the match requests need.
 */
public class FootballMenu extends MenuListEntity {

    private static final String KIND_TOURNAMENT = "tournament";
    private static final String KIND_TEAM = "team";
    private static final String ID_FAVORITES = "favorites";

    @SerializedName("kind")
    private String mKind;

    @SerializedName("params")
    private Params mParams;

    @SerializedName("sub_menu")
    private List<FootballMenu> mSubMenuList;

    @SerializedName("player_image")
    private String mTournamentPlayerImage;

    public String getKind() {
        return mKind;
    }

    public void setKind(String kind) {
        mKind = kind;
    }

    public Params getParams() {
        return mParams;
    }

    public List<FootballMenu> getSubMenuList() {
        return mSubMenuList;
    }

    public String getTournamentPlayerImage() {
        return mTournamentPlayerImage;
    }

    public boolean isTournament() {
        return KIND_TOURNAMENT.equals(mKind);
    }

    public boolean isTeam() {
        return KIND_TEAM.equals(mKind);
    }

    /**
     * The favourite matches entry.
     */
    public boolean isFavourite() {
        return ID_FAVORITES.equals(getId());
    }

    /**
     * The digits of the id ("tournament_5" gives "5"); empty when it has none.
     */
    public String getNumberOnlyId() {
        return digits(getId());
    }

    static String digits(String id) {
        return id == null ? "" : id.replaceAll("\\D", "");
    }

    /**
     * Server id and group of a tournament or team entry.
     */
    public static class Params implements Serializable {

        @SerializedName("id")
        private String mId;

        @SerializedName("group")
        private String mGroup;

        public String getNumberOnlyId() {
            return digits(mId);
        }

        public String getGroup() {
            return mGroup;
        }
    }
}
