/*
 * Holds the views of the football playback bar: team names, scores and logos, first-match scores,
 * live and recorded markers, times and the seek bar. The constructor hands itself to
 * ButterKnife.bind, which fills every annotated field from the given root, and the accessors
 * return those fields unchanged. Four fields are optional and stay null when the layout lacks
 * them. The has...() methods let callers test for that before using those views.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import tv.utk.app.R;

public class FootballPlaybackViewHolder {

    @BindView(ua.solletec.olltv.R.id.player_control_playbar_football_root)
    View mRoot;

    @BindView(ua.solletec.olltv.R.id.live_indicator_with_time)
    TextView mLiveIndicator;

    @Nullable
    @BindView(ua.solletec.olltv.R.id.recorded_indicator)
    View mRecordedIndicator;

    @BindView(ua.solletec.olltv.R.id.live_icon)
    View mLiveIcon;

    @Nullable
    @BindView(ua.solletec.olltv.R.id.football_event_type_icon)
    ViewGroup mEventTypeIcon;

    /**
     * Team, score and logo ids come from tv.utk.app.R, the rest from ua.solletec.olltv.R. The binding
     * resolves each id from the same class.
     */
    @BindView(R.id.home_team)
    TextView mHomeTeam;
    @BindView(R.id.away_team)
    TextView mAwayTeam;

    @BindView(R.id.home_team_score)
    TextView mHomeTeamScore;
    @BindView(R.id.away_team_score)
    TextView mAwayTeamScore;

    /**
     * The two first-match scores and the view between them are required, so every layout bound
     * here must contain all three.
     */
    @BindView(ua.solletec.olltv.R.id.first_match_home_team_scored)
    TextView mFirstMatchHomeTeamScore;
    @BindView(ua.solletec.olltv.R.id.first_match_away_team_scored)
    TextView mFirstMatchAwayTeamScore;
    @BindView(ua.solletec.olltv.R.id.two_dots_first_match)
    View mFirstMatchTwoDots;

    @BindView(R.id.home_team_logo)
    ImageView mHomeTeamLogo;
    @BindView(R.id.away_team_logo)
    ImageView mAwayTeamLogo;

    @Nullable
    @BindView(R.id.tournament_name)
    TextView mTournamentName;

    @Nullable
    @BindView(ua.solletec.olltv.R.id.tournament_logo)
    ImageView mTournamentLogo;

    @BindView(ua.solletec.olltv.R.id.current_time)
    TextView mCurrentTime;

    @BindView(ua.solletec.olltv.R.id.total_time)
    TextView mTotalTime;

    @BindView(ua.solletec.olltv.R.id.media_controller_progress)
    SeekBar mProgressBar;

    @BindView(ua.solletec.olltv.R.id.status_info_container)
    View mStatusInfoContainer;

    /**
     * All lookups happen here, once. The Unbinder that bind returns is not kept, so nothing in
     * this class ever nulls the fields.
     */
    public FootballPlaybackViewHolder(View root) {
        ButterKnife.bind(this, root);
    }

    public TextView liveIndicator() {
        return mLiveIndicator;
    }

    /**
     * Returns null when the layout has no recorded_indicator; check hasRecordedIndicator() first.
     */
    public View recordedIndicator() {
        return mRecordedIndicator;
    }

    public View liveIcon() {
        return mLiveIcon;
    }

    /**
     * Null when the layout lacks the event type icon; see hasEventTypeIcon().
     */
    public ViewGroup eventTypeIcon() {
        return mEventTypeIcon;
    }

    public TextView homeTeam() {
        return mHomeTeam;
    }

    public TextView awayTeam() {
        return mAwayTeam;
    }

    public TextView homeTeamScore() {
        return mHomeTeamScore;
    }

    public TextView awayTeamScore() {
        return mAwayTeamScore;
    }

    public TextView firstMatchHomeTeamScore() {
        return mFirstMatchHomeTeamScore;
    }

    public View firstMatchTwoDots() {
        return mFirstMatchTwoDots;
    }

    public TextView firstMatchAwayTeamScore() {
        return mFirstMatchAwayTeamScore;
    }

    public ImageView homeTeamLogo() {
        return mHomeTeamLogo;
    }

    public ImageView awayTeamLogo() {
        return mAwayTeamLogo;
    }

    /**
     * Like tournamentLogo(), this may return null in layouts without that view.
     */
    public TextView tournamentName() {
        return mTournamentName;
    }

    public ImageView tournamentLogo() {
        return mTournamentLogo;
    }

    public TextView currentTime() {
        return mCurrentTime;
    }

    public TextView totalTime() {
        return mTotalTime;
    }

    public SeekBar progressBar() {
        return mProgressBar;
    }

    public View statusInfoContainer() {
        return mStatusInfoContainer;
    }

    public View root() {
        return mRoot;
    }

    /**
     * Each has...() check reflects the lookup done at construction, so a view added to the root
     * later is not picked up.
     */
    public boolean hasRecordedIndicator() {
        return mRecordedIndicator != null;
    }

    public boolean hasEventTypeIcon() {
        return mEventTypeIcon != null;
    }

    public boolean hasTournamentName() {
        return mTournamentName != null;
    }

    public boolean hasTournamentLogo() {
        return mTournamentLogo != null;
    }
}
