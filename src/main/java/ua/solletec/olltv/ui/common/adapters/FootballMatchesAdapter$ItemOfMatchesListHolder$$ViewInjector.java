/*
 * Binds each child of a match list row to the field of the same role in
 * FootballMatchesAdapter.ItemOfMatchesListHolder, looking it up by resource id in the source and
 * casting it to the field's declared type. Required fields go through findRequiredView along with
 * a description naming the field. Optional ones, namely tournament name, penalty and first-leg
 * scores, both separators and the watermark, go through findOptionalView and may end up null,
 * which is why the adapter checks them before use. reset sets all eighteen fields back to null.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.view.View;

import butterknife.ButterKnife;

import ua.solletec.olltv.R;

public class FootballMatchesAdapter$ItemOfMatchesListHolder$$ViewInjector<T extends FootballMatchesAdapter.ItemOfMatchesListHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A required lookup, so the row layout must contain this id for injection to succeed.
        view = finder.findRequiredView(source, R.id.online_mark, "field 'onlineMark'");
        target.onlineMark = finder.castView(view, R.id.online_mark, "field 'onlineMark'");
        // An optional lookup passes null as its description; castView then receives a view that
        // may be null, leaving the field null for layouts without a tournament name.
        view = finder.findOptionalView(source, R.id.tournament_name, null);
        target.tournamentName = finder.castView(view, R.id.tournament_name, "field 'tournamentName'");
        view = finder.findRequiredView(source, R.id.match_is_favourite, "field 'matchIsFavourite'");
        // Assigned without castView because the field is declared as a plain View, so no narrowing
        // is needed.
        target.matchIsFavourite = view;
        view = finder.findRequiredView(source, R.id.home_team, "field 'homeTeam'");
        target.homeTeam = finder.castView(view, R.id.home_team, "field 'homeTeam'");
        view = finder.findRequiredView(source, R.id.home_team_logo, "field 'homeTeamLogo'");
        target.homeTeamLogo = finder.castView(view, R.id.home_team_logo, "field 'homeTeamLogo'");
        view = finder.findOptionalView(source, R.id.penalty_home_team_scored, null);
        target.penaltyHomeTeamScored = finder.castView(view, R.id.penalty_home_team_scored, "field 'penaltyHomeTeamScored'");
        view = finder.findOptionalView(source, R.id.penalty_away_team_scored, null);
        target.penaltyAwayTeamScored = finder.castView(view, R.id.penalty_away_team_scored, "field 'penaltyAwayTeamScored'");
        view = finder.findRequiredView(source, R.id.home_team_score, "field 'homeTeamScore'");
        target.homeTeamScore = finder.castView(view, R.id.home_team_score, "field 'homeTeamScore'");
        view = finder.findRequiredView(source, R.id.away_team_score, "field 'awayTeamScore'");
        target.awayTeamScore = finder.castView(view, R.id.away_team_score, "field 'awayTeamScore'");
        view = finder.findOptionalView(source, R.id.first_match_home_team_scored, null);
        target.firstMatchHomeTeamScored = finder.castView(view, R.id.first_match_home_team_scored, "field 'firstMatchHomeTeamScored'");
        view = finder.findOptionalView(source, R.id.first_match_away_team_scored, null);
        target.firstMatchAwayTeamScored = finder.castView(view, R.id.first_match_away_team_scored, "field 'firstMatchAwayTeamScored'");
        view = finder.findRequiredView(source, R.id.away_team_logo, "field 'awayTeamLogo'");
        target.awayTeamLogo = finder.castView(view, R.id.away_team_logo, "field 'awayTeamLogo'");
        view = finder.findRequiredView(source, R.id.away_team, "field 'awayTeam'");
        target.awayTeam = finder.castView(view, R.id.away_team, "field 'awayTeam'");
        view = finder.findRequiredView(source, R.id.time, "field 'time'");
        target.time = finder.castView(view, R.id.time, "field 'time'");
        // Both separators are optional here, yet the adapter sets their visibility whenever the
        // matching score views are present, so layouts are expected to include each separator
        // together with its score views.
        view = finder.findOptionalView(source, R.id.two_dots_previous_match, null);
        target.twoDotsPrevMatch = finder.castView(view, R.id.two_dots_previous_match, "field 'twoDotsPrevMatch'");
        view = finder.findOptionalView(source, R.id.two_dots_penalty, null);
        target.twoDotsPenalty = finder.castView(view, R.id.two_dots_penalty, "field 'twoDotsPenalty'");
        // Cast to FrameLayout because the adapter inflates a status badge layout into this
        // container.
        view = finder.findRequiredView(source, R.id.match_mark_container, "field 'matchMark'");
        target.matchMark = finder.castView(view, R.id.match_mark_container, "field 'matchMark'");
        view = finder.findOptionalView(source, R.id.tournament_watermark, null);
        target.tournamentWatermark = finder.castView(view, R.id.tournament_watermark, "field 'tournamentWatermark'");
    }

    @Override
    public void reset(T target) {
        // Nulls every field set in inject, so the holder keeps no references to the unbound row
        // views.
        target.onlineMark = null;
        target.tournamentName = null;
        target.matchIsFavourite = null;
        target.homeTeam = null;
        target.homeTeamLogo = null;
        target.penaltyHomeTeamScored = null;
        target.penaltyAwayTeamScored = null;
        target.homeTeamScore = null;
        target.awayTeamScore = null;
        target.firstMatchHomeTeamScored = null;
        target.firstMatchAwayTeamScored = null;
        target.awayTeamLogo = null;
        target.awayTeam = null;
        target.time = null;
        target.twoDotsPrevMatch = null;
        target.twoDotsPenalty = null;
        target.matchMark = null;
        target.tournamentWatermark = null;
    }
}
