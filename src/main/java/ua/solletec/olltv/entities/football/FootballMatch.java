/*
 * Models one football match as Gson parses it from the football API. Realtime pushes keep it
 * current: updateScore, updateStatus and updateLiveStatus overwrite fields in place. copy gives a
 * snapshot whose highlight, card and goal lists stop following those pushes. Start and period
 * times stay as raw strings and are parsed on each call, so an unparsable start becomes an
 * exception, an empty string or false, depending on the helper. The broadcast state comes from
 * liveStatus and statusId read together. The match is a Parcelable, written and read field by
 * field in one fixed order.
 */
package ua.solletec.olltv.entities.football;

import android.content.Context;
import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.football.event.FootballMatchLiveStatus;
import ua.solletec.olltv.entities.football.event.FootballMatchStatus;
import ua.solletec.olltv.entities.football.event.GoalInfo;
import ua.solletec.olltv.entities.football.lineup.FootballLineups;
import ua.solletec.olltv.entities.football.lineup.event.FootballMatchEvents;
import ua.solletec.olltv.entities.football.lineup.substitution.FootballSubstitution;
import ua.solletec.olltv.entities.football.status.FootballStatus;

/**
 * A football match as the football API sends it. Realtime pushes change it in place through the
 * update... methods.
 *
 * Times ("web_start", "started_at") are server strings in the form yyyy-MM-dd HH:mm:ss, read in
 * the device's time zone.
 */
public class FootballMatch extends MediaEntity implements Cloneable {

    /**
     * Pattern for both web_start and started_at; parse applies it with Locale.US, so the digits
     * are read the same whatever the device language is.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Compared with equals against liveStatus, so any other value, including null or a different
     * letter case, means not live.
     */
    private static final String LIVE_STATUS_ENABLED = "enabled";
    /**
     * Matched exactly and case-sensitively by isLeagueTournamentMatch, isCupTournamentMatch and
     * isFriendliesTournamentMatch; a null or unknown type makes all three false.
     */
    private static final String TOURNAMENT_LEAGUE = "league";
    private static final String TOURNAMENT_CUP = "cup";
    private static final String TOURNAMENT_FRIENDLIES = "friendlies";

    @SerializedName("home_team")
    private String homeTeam;

    @SerializedName("away_team")
    private String awayTeam;

    @SerializedName("home_team_id")
    private String homeTeamId;

    @SerializedName("away_team_id")
    private String awayTeamId;

    @SerializedName("home_team_logo")
    private String homeTeamLogo;

    @SerializedName("away_team_logo")
    private String awayTeamLogo;

    /**
     * Scores are kept as the server's strings, not numbers; updateScore replaces them with strings
     * from a goal push.
     */
    @SerializedName("home_team_scored")
    private String homeTeamScore;

    @SerializedName("away_team_scored")
    private String awayTeamScore;

    @SerializedName("home_team_penalties_scored")
    private String homeTeamPenalties;

    @SerializedName("away_team_penalties_scored")
    private String awayTeamPenalties;

    /**
     * First-leg scores; previousMatchScoreAvailable needs both to be non-null.
     */
    @SerializedName("first_match_home_team_scored")
    private String firstMatchHomeTeamScore;

    @SerializedName("first_match_away_team_scored")
    private String firstMatchAwayTeamScore;

    @SerializedName("tournament_id")
    private String tournamentId;

    @SerializedName("subtournament_id")
    private String subtournamentId;

    @SerializedName("tournament_name")
    private String tournamentName;

    @SerializedName("tournament_logo")
    private String tournamentLogo;

    @SerializedName("tournament_player_image")
    private String tournamentPlayerImage;

    /**
     * "league", "cup" or "friendlies".
     */
    @SerializedName("tournament_type")
    private String tournamentType;

    @SerializedName("tournament_index")
    private String tournamentIndex;

    @SerializedName("round_id")
    private String roundId;

    @SerializedName("round_name")
    private String roundName;

    @SerializedName("live_id")
    private String liveId;

    @SerializedName("highlight_id")
    private String highlightId;

    @SerializedName("poster_small")
    private String posterSmall;

    /**
     * Raw start string, parsed anew on each call; null means the match has no start time.
     */
    @SerializedName("web_start")
    private String webStart;

    /**
     * A FootballStatus id.
     */
    @SerializedName("status_id")
    private Integer statusId;

    /**
     * When the current period started; the passed time is counted from it.
     */
    @SerializedName("started_at")
    private String startedAt;

    /**
     * "enabled" while the match is broadcast live.
     */
    @SerializedName("live_status")
    private String liveStatus;

    @SerializedName("live_type_id")
    private int liveTypeId;

    /**
     * Kept as the server's int; isSubscriptionPaid returns it unchanged rather than turning it
     * into a boolean.
     */
    @SerializedName("is_subscription_paid")
    private int subscriptionPaid;

    /**
     * May be null when the payload has no events; hasEvents and containsHighlight treat null as
     * empty.
     */
    @SerializedName("events")
    private List<FootballMatchHighlight> events;

    @SerializedName("lineups")
    private FootballLineups lineups;

    @SerializedName("home_team_formation")
    private String homeTeamFormation;

    @SerializedName("away_team_formation")
    private String awayTeamFormation;

    @SerializedName("substitutions")
    private List<FootballSubstitution> substitutions;

    /**
     * Cards and goals; copy gives its result fresh lists of both.
     */
    @SerializedName("match_events")
    private FootballMatchEvents matchEvents;

    /**
     * Set by the app from the user's favourite teams.
     */
    private boolean oneOfTeamsInFav;

    /**
     * Set by the app from the tournament table.
     */
    private String tournamentGroupName;

    /**
     * Gson fills the annotated fields after this; oneOfTeamsInFav and tournamentGroupName stay
     * false and null until the app sets them.
     */
    public FootballMatch() {
        super();
    }

    /**
     * A copy whose highlight and lineup-event lists are its own, so pushes that later add to the
     * original's lists do not change it.
     */
    public static FootballMatch copy(FootballMatch match) {
        FootballMatch copy;
        try {
            // The clone copies field values, so its lists start out shared with the original. The
            // steps below replace the highlight, card and goal lists. Lineups and substitutions
            // are not rebuilt here.
            copy = (FootballMatch) match.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable; the AssertionError marks it as
            // impossible, so callers need not handle a checked exception.
            throw new AssertionError(e);
        }
        if (match.events != null) {
            // A new list holding the same highlight objects: adding to or removing from either
            // list no longer affects the other, but the elements themselves are shared.
            copy.events = new ArrayList<>(match.events);
        }
        if (match.matchEvents != null) {
            // FootballMatchEvents is rebuilt rather than cloned; each of its two lists is copied
            // only when non-null, so a null list stays null in the copy.
            copy.matchEvents = new FootballMatchEvents(
                    match.matchEvents.getCards() == null ? null : new ArrayList<>(match.matchEvents.getCards()),
                    match.matchEvents.getGoals() == null ? null : new ArrayList<>(match.matchEvents.getGoals()));
        }
        return copy;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public String getHomeTeamId() {
        return homeTeamId;
    }

    public String getAwayTeamId() {
        return awayTeamId;
    }

    public String getHomeTeamLogo() {
        return homeTeamLogo;
    }

    public String getAwayTeamLogo() {
        return awayTeamLogo;
    }

    public String getHomeTeamScore() {
        return homeTeamScore;
    }

    public String getAwayTeamScore() {
        return awayTeamScore;
    }

    public String getHomeTeamPenalties() {
        return homeTeamPenalties;
    }

    public String getAwayTeamPenalties() {
        return awayTeamPenalties;
    }

    public String getFirstMatchHomeTeamScore() {
        return firstMatchHomeTeamScore;
    }

    public String getFirstMatchAwayTeamScore() {
        return firstMatchAwayTeamScore;
    }

    /**
     * True when both scores of the first leg are known.
     */
    public boolean previousMatchScoreAvailable() {
        return firstMatchHomeTeamScore != null && firstMatchAwayTeamScore != null;
    }

    public String getTournamentId() {
        return tournamentId;
    }

    /**
     * Null unless the match belongs to a group (subtournament) of its tournament.
     */
    public String getSubtournamentId() {
        return subtournamentId;
    }

    public String getTournamentName() {
        return tournamentName;
    }

    public String getTournamentLogo() {
        return tournamentLogo;
    }

    public String getTournamentPlayerImage() {
        return tournamentPlayerImage;
    }

    public String getTournamentType() {
        return tournamentType;
    }

    public String getTournamentIndex() {
        return tournamentIndex;
    }

    public boolean isLeagueTournamentMatch() {
        return TOURNAMENT_LEAGUE.equals(tournamentType);
    }

    public boolean isCupTournamentMatch() {
        return TOURNAMENT_CUP.equals(tournamentType);
    }

    public boolean isFriendliesTournamentMatch() {
        return TOURNAMENT_FRIENDLIES.equals(tournamentType);
    }

    public String getTournamentGroupName() {
        return tournamentGroupName;
    }

    public void setTournamentGroupName(String tournamentGroupName) {
        this.tournamentGroupName = tournamentGroupName;
    }

    public String getRoundId() {
        return roundId;
    }

    public String getRoundName() {
        return roundName;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getHighlightId() {
        return highlightId;
    }

    public void setHighlightId(String highlightId) {
        this.highlightId = highlightId;
    }

    public String getPosterSmall() {
        return posterSmall;
    }

    public int getLiveTypeId() {
        return liveTypeId;
    }

    public int isSubscriptionPaid() {
        return subscriptionPaid;
    }

    public void setSubscriptionPaid(int subscriptionPaid) {
        this.subscriptionPaid = subscriptionPaid;
    }

    public boolean isOneOfTeamsInFav() {
        return oneOfTeamsInFav;
    }

    public void setOneOfTeamsInFav(boolean oneOfTeamsInFav) {
        this.oneOfTeamsInFav = oneOfTeamsInFav;
    }

    /**
     * Identity by the MediaEntity id, not by content: a match with a null id never matches
     * anything, not even itself.
     */
    public boolean is(FootballMatch other) {
        return other != null && getId() != null && getId().equals(other.getId());
    }

    // ---- start time

    /**
     * Null when the match has no start time.
     */
    public Date getWebStart() throws ParseException {
        // Parses on every call; a malformed string throws ParseException instead of returning
        // null.
        return webStart == null ? null : parse(webStart);
    }

    /**
     * Start time as HH:mm.
     */
    public String getFormattedWebStart() throws ParseException {
        // Throws ParseException both when the start is missing and when it cannot be parsed,
        // through requireWebStart.
        return format("HH:mm", requireWebStart());
    }

    /**
     * Start date with a short month name, then the time, e.g. "5 Mar, 21:45".
     */
    public String getFormattedWebStartWithMonth(Context context) throws ParseException {
        Date start = requireWebStart();
        // The date part follows the device locale through DateUtils, while the time part always
        // uses the fixed HH:mm pattern from format.
        return android.text.format.DateUtils.formatDateTime(context, start.getTime(),
                android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_NO_YEAR
                        | android.text.format.DateUtils.FORMAT_ABBREV_MONTH)
                + ", " + format("HH:mm", start);
    }

    /**
     * Start date with the full month name, e.g. "5 March"; empty when there is no valid start.
     */
    public CharSequence getFormattedWebStartFullMonthAndDate(Context context) {
        // Any parse failure is folded into null here, so the caller gets an empty string instead
        // of an exception.
        Date start = webStartOrNull();
        if (start == null) {
            return "";
        }
        return android.text.format.DateUtils.formatDateTime(context, start.getTime(),
                android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_NO_YEAR);
    }

    /**
     * Hours of the start time (HH); empty when there is no valid start.
     */
    public String getFormattedWebStartHours() {
        Date start = webStartOrNull();
        // HH is the 24-hour field, so a start of 21:45 gives "21".
        return start == null ? "" : format("HH", start);
    }

    /**
     * Minutes of the start time (mm); empty when there is no valid start.
     */
    public String getFormattedWebStartMinutes() {
        Date start = webStartOrNull();
        return start == null ? "" : format("mm", start);
    }

    /**
     * Whether the match starts today, by the device's calendar.
     */
    public boolean isToday() {
        Date start = webStartOrNull();
        if (start == null) {
            return false;
        }
        // Both calendars use the device's default time zone, the same one parse used. Comparing
        // YEAR and DAY_OF_YEAR together keeps 5 March of last year from matching 5 March this
        // year.
        Calendar startDay = Calendar.getInstance();
        startDay.setTime(start);
        Calendar today = Calendar.getInstance();
        return startDay.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && startDay.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    // ---- status and translation

    public Integer getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    /**
     * The match is broadcast live now.
     */
    public boolean isTranslationLive() {
        return LIVE_STATUS_ENABLED.equals(liveStatus);
    }

    /**
     * Not live and the match has ended, so only its recording and highlights are left.
     */
    public boolean isTranslationFinished() {
        // Relies on the ordering of status ids: any id not below FootballStatus.Ended's id counts
        // as ended. A null status is never finished, and a live broadcast is never finished,
        // whatever its status.
        return !isTranslationLive() && statusId != null && statusId >= FootballStatus.Ended.id();
    }

    /**
     * Not live and not ended: the broadcast has not begun yet.
     */
    public boolean isTranslationNotStarted() {
        // The three translation states exclude each other: live wins, then finished, and
        // everything else, including a null status, counts as not started.
        return !isTranslationLive() && !isTranslationFinished();
    }

    public void setTranslationLive() {
        liveStatus = LIVE_STATUS_ENABLED;
    }

    public void setLiveStatus(String liveStatus) {
        this.liveStatus = liveStatus;
    }

    /**
     * True when there is no start time of the current period to count the passed time from.
     */
    public boolean hasBlankPassedTime() {
        // Whitespace-only counts as blank, so getPassedTimeSeconds refuses it before trying to
        // parse it.
        return startedAt == null || startedAt.trim().isEmpty();
    }

    /**
     * Whole minutes since the current period started, by the device clock.
     *
     * @throws ParseException when the period start is blank or not a valid time
     */
    public long getPassedTime() throws ParseException {
        // Integer division truncates: 2879 seconds gives 47 minutes, not 48.
        return getPassedTimeSeconds() / 60;
    }

    /**
     * Seconds since the current period started, by the device clock.
     *
     * @throws ParseException when the period start is blank or not a valid time
     */
    public long getPassedTimeSeconds() throws ParseException {
        if (hasBlankPassedTime()) {
            throw new ParseException("blank period start", 0);
        }
        // Device clock minus the parsed period start, in whole seconds. For example, started_at
        // 20:00:00 and a clock reading 20:47:30 give 2850. A device clock behind the server's time
        // gives a negative result.
        return (System.currentTimeMillis() - parse(startedAt).getTime()) / 1000;
    }

    // ---- realtime updates

    public void updateScore(GoalInfo goalInfo) {
        // Each side is replaced only when the push carries it, so a push with just one team's
        // score keeps the other.
        if (goalInfo.getHomeTeamScore() != null) {
            homeTeamScore = goalInfo.getHomeTeamScore();
        }
        if (goalInfo.getAwayTeamScore() != null) {
            awayTeamScore = goalInfo.getAwayTeamScore();
        }
    }

    public void updateStatus(FootballMatchStatus status) {
        // Both fields are replaced together, null included. A status push without started_at makes
        // hasBlankPassedTime true, and getPassedTime throws until a later push sets it again.
        statusId = status.getStatus();
        startedAt = status.getStartedAt();
    }

    public void updateLiveStatus(FootballMatchLiveStatus status) {
        // Overwritten as is; any value other than the enabled string ends the live state for
        // isTranslationLive.
        liveStatus = status.getLiveStatus();
    }

    // ---- highlights

    public List<FootballMatchHighlight> getEvents() {
        return events;
    }

    public void setEvents(List<FootballMatchHighlight> events) {
        this.events = events;
    }

    public boolean hasEvents() {
        return events != null && !events.isEmpty();
    }

    public boolean containsHighlight(String highlightId) {
        // A null list or a null id gives false; ids are compared with equals, so a highlight whose
        // own id is null never matches.
        if (events != null && highlightId != null) {
            for (FootballMatchHighlight highlight : events) {
                if (highlightId.equals(highlight.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- lineups

    public FootballLineups getLineups() {
        return lineups;
    }

    public void setLineups(FootballLineups lineups) {
        this.lineups = lineups;
    }

    public String getHomeTeamFormation() {
        return homeTeamFormation;
    }

    public void setHomeTeamFormation(String homeTeamFormation) {
        this.homeTeamFormation = homeTeamFormation;
    }

    public String getAwayTeamFormation() {
        return awayTeamFormation;
    }

    public void setAwayTeamFormation(String awayTeamFormation) {
        this.awayTeamFormation = awayTeamFormation;
    }

    public List<FootballSubstitution> getSubstitutions() {
        return substitutions;
    }

    public void setSubstitutions(List<FootballSubstitution> substitutions) {
        this.substitutions = substitutions;
    }

    public FootballMatchEvents getMatchEvents() {
        return matchEvents;
    }

    public void setMatchEvents(FootballMatchEvents matchEvents) {
        this.matchEvents = matchEvents;
    }

    // ---- dates

    private Date requireWebStart() throws ParseException {
        // Unlike getWebStart, a missing start is an error here, so the formatting callers never
        // format a null date.
        if (webStart == null) {
            throw new ParseException("no start time", 0);
        }
        return parse(webStart);
    }

    private Date webStartOrNull() {
        try {
            // A null start and an unparsable start both end up as null.
            return getWebStart();
        } catch (ParseException e) {
            return null;
        }
    }

    private static Date parse(String time) throws ParseException {
        // A new SimpleDateFormat on each call, because its instances keep mutable state and are
        // not thread-safe. It uses the default time zone, so server times are read as device-local
        // times.
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(time);
    }

    private static String format(String pattern, Date date) {
        // Output uses the device locale, for example for its digits, while parsing stays on
        // Locale.US.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    // ---- Parcelable: a match travels to the player inside an Intent. Lineups, substitutions and
    // lineup events are not Parcelable and are not written; the player does not use them.

    protected FootballMatch(Parcel in) {
        // MediaEntity's part is read first, then each field in exactly writeToParcel's order; one
        // field out of place shifts every later read onto the wrong value.
        super(in);
        homeTeam = in.readString();
        awayTeam = in.readString();
        homeTeamId = in.readString();
        awayTeamId = in.readString();
        homeTeamLogo = in.readString();
        awayTeamLogo = in.readString();
        homeTeamScore = in.readString();
        awayTeamScore = in.readString();
        homeTeamPenalties = in.readString();
        awayTeamPenalties = in.readString();
        firstMatchHomeTeamScore = in.readString();
        firstMatchAwayTeamScore = in.readString();
        tournamentId = in.readString();
        subtournamentId = in.readString();
        tournamentName = in.readString();
        tournamentLogo = in.readString();
        tournamentPlayerImage = in.readString();
        tournamentType = in.readString();
        tournamentIndex = in.readString();
        roundId = in.readString();
        roundName = in.readString();
        liveId = in.readString();
        highlightId = in.readString();
        posterSmall = in.readString();
        webStart = in.readString();
        // readValue, paired with writeValue, brings a null status back as null, which a plain
        // readInt could not do.
        statusId = (Integer) in.readValue(Integer.class.getClassLoader());
        startedAt = in.readString();
        liveStatus = in.readString();
        liveTypeId = in.readInt();
        subscriptionPaid = in.readInt();
        homeTeamFormation = in.readString();
        awayTeamFormation = in.readString();
        // Booleans travel as 1 or 0.
        oneOfTeamsInFav = in.readInt() == 1;
        tournamentGroupName = in.readString();
        //noinspection unchecked
        events = in.readArrayList(FootballMatchHighlight.class.getClassLoader());
    }

    /**
     * Writes MediaEntity's part first, then these fields in the order the Parcel constructor reads
     * them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // MediaEntity's fields must come first because the Parcel constructor calls super(in)
        // before reading any of these.
        super.writeToParcel(dest, flags);
        dest.writeString(homeTeam);
        dest.writeString(awayTeam);
        dest.writeString(homeTeamId);
        dest.writeString(awayTeamId);
        dest.writeString(homeTeamLogo);
        dest.writeString(awayTeamLogo);
        dest.writeString(homeTeamScore);
        dest.writeString(awayTeamScore);
        dest.writeString(homeTeamPenalties);
        dest.writeString(awayTeamPenalties);
        dest.writeString(firstMatchHomeTeamScore);
        dest.writeString(firstMatchAwayTeamScore);
        dest.writeString(tournamentId);
        dest.writeString(subtournamentId);
        dest.writeString(tournamentName);
        dest.writeString(tournamentLogo);
        dest.writeString(tournamentPlayerImage);
        dest.writeString(tournamentType);
        dest.writeString(tournamentIndex);
        dest.writeString(roundId);
        dest.writeString(roundName);
        dest.writeString(liveId);
        dest.writeString(highlightId);
        dest.writeString(posterSmall);
        dest.writeString(webStart);
        // writeValue rather than writeInt, so a null statusId survives the round trip.
        dest.writeValue(statusId);
        dest.writeString(startedAt);
        dest.writeString(liveStatus);
        dest.writeInt(liveTypeId);
        dest.writeInt(subscriptionPaid);
        dest.writeString(homeTeamFormation);
        dest.writeString(awayTeamFormation);
        dest.writeInt(oneOfTeamsInFav ? 1 : 0);
        dest.writeString(tournamentGroupName);
        // Written last, to match the constructor's final readArrayList; each highlight goes in as
        // a Serializable value, which FootballMatchHighlight implements.
        dest.writeList(events);
    }

    /**
     * Android rebuilds a FootballMatch from a Parcel through this; createFromParcel delegates to
     * the Parcel constructor.
     */
    public static final Creator<FootballMatch> CREATOR = new Creator<FootballMatch>() {
        @Override
        public FootballMatch createFromParcel(Parcel source) {
            return new FootballMatch(source);
        }

        @Override
        public FootballMatch[] newArray(int size) {
            return new FootballMatch[size];
        }
    };
}
