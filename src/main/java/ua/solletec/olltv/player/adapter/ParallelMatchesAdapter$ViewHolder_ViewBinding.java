/*
 * Fills the view fields of ParallelMatchesAdapter.ViewHolder from a row view and later clears
 * them. ButterKnife.bind finds this class from the holder's binary name plus the _ViewBinding
 * suffix and calls the constructor, which looks up each id in the source view. Each lookup throws
 * if its view is absent or has the wrong type. unbind may run only once per binding.
 */
package ua.solletec.olltv.player.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class ParallelMatchesAdapter$ViewHolder_ViewBinding implements Unbinder {

  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private ParallelMatchesAdapter.ViewHolder target;

  @UiThread
  public ParallelMatchesAdapter$ViewHolder_ViewBinding(ParallelMatchesAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted field description goes into the exception message when the id is missing or the
    // view is not of the requested class.
    target.mMatchTime = Utils.findRequiredViewAsType(source, R.id.parallel_match_time, "field 'mMatchTime'", TextView.class);
    // These ids come from the tv.utk.app resource class, so the inflated layout must carry ids
    // from both resource classes.
    target.mHomeTeam = Utils.findRequiredViewAsType(source, tv.utk.app.R.id.home_team, "field 'mHomeTeam'", TextView.class);
    target.mAwayTeam = Utils.findRequiredViewAsType(source, tv.utk.app.R.id.away_team, "field 'mAwayTeam'", TextView.class);
    target.mHomeTeamScore = Utils.findRequiredViewAsType(source, tv.utk.app.R.id.home_team_score, "field 'mHomeTeamScore'", TextView.class);
    target.mAwayTeamScore = Utils.findRequiredViewAsType(source, tv.utk.app.R.id.away_team_score, "field 'mAwayTeamScore'", TextView.class);
    target.mFirstMatchHomeTeamScored = Utils.findRequiredViewAsType(source, R.id.first_match_home_team_scored, "field 'mFirstMatchHomeTeamScored'", TextView.class);
    target.mFirstMatchAwayTeamScored = Utils.findRequiredViewAsType(source, R.id.first_match_away_team_scored, "field 'mFirstMatchAwayTeamScored'", TextView.class);
    // Only a plain View is needed here, so no type check is made, unlike the TextView and
    // ImageView lookups.
    target.mFirstMatchTwoDots = Utils.findRequiredView(source, R.id.two_dots_previous_match, "field 'mFirstMatchTwoDots'");
    target.mHomeTeamLogo = Utils.findRequiredViewAsType(source, tv.utk.app.R.id.home_team_logo, "field 'mHomeTeamLogo'", ImageView.class);
    target.mAwayTeamLogo = Utils.findRequiredViewAsType(source, tv.utk.app.R.id.away_team_logo, "field 'mAwayTeamLogo'", ImageView.class);
    target.mTournamentLogo = Utils.findRequiredViewAsType(source, R.id.tournament_logo, "field 'mTournamentLogo'", ImageView.class);
    target.mMatchIsFavourite = Utils.findRequiredView(source, R.id.match_is_favourite, "field 'mMatchIsFavourite'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ParallelMatchesAdapter.ViewHolder target = this.target;
    // A second unbind fails here instead of silently nulling fields of a holder that may have been
    // bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields, so even if clearing stops partway, a repeat call
    // still fails fast.
    this.target = null;

    // Nulling each field stops the holder from keeping the row's views reachable after unbinding.
    target.mMatchTime = null;
    target.mHomeTeam = null;
    target.mAwayTeam = null;
    target.mHomeTeamScore = null;
    target.mAwayTeamScore = null;
    target.mFirstMatchHomeTeamScored = null;
    target.mFirstMatchAwayTeamScored = null;
    target.mFirstMatchTwoDots = null;
    target.mHomeTeamLogo = null;
    target.mAwayTeamLogo = null;
    target.mTournamentLogo = null;
    target.mMatchIsFavourite = null;
  }
}
