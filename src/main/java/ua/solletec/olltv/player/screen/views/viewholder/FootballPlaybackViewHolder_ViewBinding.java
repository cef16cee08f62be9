/*
 * Fills every view field of a FootballPlaybackViewHolder from the source layout and nulls them all
 * on unbind(). Required fields go through the findRequired... calls, which throw
 * IllegalStateException naming the field when a view is absent or of the wrong class. Optional
 * fields use findOptionalViewAsType or a raw findViewById and stay null when absent. The set of
 * fields must match the holder's annotations one for one, both here and in unbind().
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class FootballPlaybackViewHolder_ViewBinding implements Unbinder {
  private FootballPlaybackViewHolder target;

  @UiThread
  public FootballPlaybackViewHolder_ViewBinding(FootballPlaybackViewHolder target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredView(source, R.id.player_control_playbar_football_root, "field 'mRoot'");
    target.mLiveIndicator = Utils.findRequiredViewAsType(source, R.id.live_indicator_with_time, "field 'mLiveIndicator'", TextView.class);
    // This is a raw findViewById with no cast. Because mRecordedIndicator is typed View, any view
    // under recorded_indicator fits, and a missing one leaves null.
    target.mRecordedIndicator = source.findViewById(R.id.recorded_indicator);
    target.mLiveIcon = Utils.findRequiredView(source, R.id.live_icon, "field 'mLiveIcon'");
    // findOptionalViewAsType returns null when the id is absent, but it still throws if the view
    // it finds is not a ViewGroup.
    target.mEventTypeIcon = Utils.findOptionalViewAsType(source, R.id.football_event_type_icon, "field 'mEventTypeIcon'", ViewGroup.class);
    // These ids resolve through tv.utk.app.R, matching the holder's annotations. The other ids use
    // ua.solletec.olltv.R.
    target.mHomeTeam = Utils.findRequiredViewAsType(source, tv.utk.app.R.id.home_team, "field 'mHomeTeam'", TextView.class);
    target.mAwayTeam = Utils.findRequiredViewAsType(source, tv.utk.app.R.id.away_team, "field 'mAwayTeam'", TextView.class);
    target.mHomeTeamScore = Utils.findRequiredViewAsType(source, tv.utk.app.R.id.home_team_score, "field 'mHomeTeamScore'", TextView.class);
    target.mAwayTeamScore = Utils.findRequiredViewAsType(source, tv.utk.app.R.id.away_team_score, "field 'mAwayTeamScore'", TextView.class);
    target.mFirstMatchHomeTeamScore = Utils.findRequiredViewAsType(source, R.id.first_match_home_team_scored, "field 'mFirstMatchHomeTeamScore'", TextView.class);
    target.mFirstMatchAwayTeamScore = Utils.findRequiredViewAsType(source, R.id.first_match_away_team_scored, "field 'mFirstMatchAwayTeamScore'", TextView.class);
    // Bound as a plain View, with no class check.
    target.mFirstMatchTwoDots = Utils.findRequiredView(source, R.id.two_dots_first_match, "field 'mFirstMatchTwoDots'");
    target.mHomeTeamLogo = Utils.findRequiredViewAsType(source, tv.utk.app.R.id.home_team_logo, "field 'mHomeTeamLogo'", ImageView.class);
    target.mAwayTeamLogo = Utils.findRequiredViewAsType(source, tv.utk.app.R.id.away_team_logo, "field 'mAwayTeamLogo'", ImageView.class);
    target.mCurrentTime = Utils.findRequiredViewAsType(source, R.id.current_time, "field 'mCurrentTime'", TextView.class);
    target.mTotalTime = Utils.findRequiredViewAsType(source, R.id.total_time, "field 'mTotalTime'", TextView.class);
    // The view must be a SeekBar; the cast check rejects a plain ProgressBar under this id.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.media_controller_progress, "field 'mProgressBar'", SeekBar.class);
    // Tournament name and logo are optional, so either may be null afterwards, which the holder
    // exposes through hasTournamentName() and hasTournamentLogo().
    target.mTournamentName = Utils.findOptionalViewAsType(source, tv.utk.app.R.id.tournament_name, "field 'mTournamentName'", TextView.class);
    target.mTournamentLogo = Utils.findOptionalViewAsType(source, R.id.tournament_logo, "field 'mTournamentLogo'", ImageView.class);
    target.mStatusInfoContainer = Utils.findRequiredView(source, R.id.status_info_container, "field 'mStatusInfoContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FootballPlaybackViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields means a second unbind() throws at the check above
    // instead of running again.
    this.target = null;

    // Each field set in the constructor is nulled here, so the holder no longer references views
    // of the old layout.
    target.mRoot = null;
    target.mLiveIndicator = null;
    target.mRecordedIndicator = null;
    target.mLiveIcon = null;
    target.mEventTypeIcon = null;
    target.mHomeTeam = null;
    target.mAwayTeam = null;
    target.mHomeTeamScore = null;
    target.mAwayTeamScore = null;
    target.mFirstMatchHomeTeamScore = null;
    target.mFirstMatchAwayTeamScore = null;
    target.mFirstMatchTwoDots = null;
    target.mHomeTeamLogo = null;
    target.mAwayTeamLogo = null;
    target.mCurrentTime = null;
    target.mTotalTime = null;
    target.mProgressBar = null;
    target.mTournamentName = null;
    target.mTournamentLogo = null;
    target.mStatusInfoContainer = null;
  }
}
