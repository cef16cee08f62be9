/*
 * Renders football matches played in parallel as rows with a status or time text, team names and
 * scores, a first-match score when available, a favourite marker, and team and tournament logos
 * loaded by Picasso. New rows are inflated, bound through ButterKnife into a ViewHolder, and the
 * holder is stored as the row's tag. Recycled rows reuse the holder from that tag. The constructor
 * passes no list, so items must be added later.
 */
package ua.solletec.olltv.player.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.text.ParseException;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.utils.FootballUtils;

@SuppressWarnings("WeakerAccess")
public class ParallelMatchesAdapter extends ArrayAdapter<FootballMatch> {

    /**
     * Caches the row's child views so each bind reuses them instead of searching the view tree
     * again.
     */
    protected static class ViewHolder {
        @BindView(R.id.parallel_match_time)
        TextView mMatchTime;
        /**
         * Some ids come from tv.utk.app.R and others from ua.solletec.olltv.R. All of them must exist
         * in the inflated layout, or binding throws.
         */
        @BindView(tv.utk.app.R.id.home_team)
        TextView mHomeTeam;
        @BindView(tv.utk.app.R.id.away_team)
        TextView mAwayTeam;
        @BindView(tv.utk.app.R.id.home_team_score)
        TextView mHomeTeamScore;
        @BindView(tv.utk.app.R.id.away_team_score)
        TextView mAwayTeamScore;

        @BindView(R.id.first_match_home_team_scored)
        TextView mFirstMatchHomeTeamScored;
        @BindView(R.id.first_match_away_team_scored)
        TextView mFirstMatchAwayTeamScored;
        @BindView(R.id.two_dots_previous_match)
        View mFirstMatchTwoDots;

        @BindView(tv.utk.app.R.id.home_team_logo)
        ImageView mHomeTeamLogo;
        @BindView(tv.utk.app.R.id.away_team_logo)
        ImageView mAwayTeamLogo;
        @BindView(R.id.tournament_logo)
        ImageView mTournamentLogo;

        @BindView(R.id.match_is_favourite)
        View mMatchIsFavourite;

        /**
         * Binding fails with an exception if any required id is absent from the view.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private static final String TAG = ParallelMatchesAdapter.class.getCanonicalName();

    public ParallelMatchesAdapter(Context context) {
        // getView below inflates rows itself, so this layout and text id serve only ArrayAdapter
        // paths not overridden here, such as getDropDownView.
        super(context, R.layout.item_of_football_parallel_matches, tv.utk.app.R.id.home_team);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final FootballMatch data = getItem(position);

        final ViewHolder holder;

        // A recycled view must have been made by this adapter, or the tag is not a ViewHolder and
        // the cast fails.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_football_parallel_matches, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // On a parse failure the error is only logged and the time view keeps its old text, which
        // on a recycled row belongs to the previous match.
        try {
            holder.mMatchTime.setText(FootballUtils.getMatchStatusText(convertView.getContext(), data, false));
        } catch (ParseException e) {
            Log.e(TAG, "unable to parse parallel match time", e);
        }

        holder.mHomeTeam.setText(data.getHomeTeam());
        holder.mAwayTeam.setText(data.getAwayTeam());
        holder.mHomeTeamScore.setText(data.getHomeTeamScore());
        holder.mAwayTeamScore.setText(data.getAwayTeamScore());

        // The home score, away score and separator of the first match are shown or hidden together
        // from one flag.
        final boolean firstMatchScoreAvailable = data.previousMatchScoreAvailable();
        holder.mFirstMatchHomeTeamScored.setVisibility(firstMatchScoreAvailable ? View.VISIBLE : View.GONE);
        holder.mFirstMatchAwayTeamScored.setVisibility(firstMatchScoreAvailable ? View.VISIBLE : View.GONE);
        holder.mFirstMatchTwoDots.setVisibility(firstMatchScoreAvailable ? View.VISIBLE : View.GONE);
        // Texts are written only when shown; the hidden views may keep stale text, but they are
        // GONE.
        if (firstMatchScoreAvailable) {
            holder.mFirstMatchHomeTeamScored.setText(data.getFirstMatchHomeTeamScore());
            holder.mFirstMatchAwayTeamScored.setText(data.getFirstMatchAwayTeamScore());
        }

        // Set in both directions because recycled rows keep the previous match's visibility.
        holder.mMatchIsFavourite.setVisibility(data.isFavourite() ? View.VISIBLE : View.GONE);

        // Each load targets the holder's ImageView, so Picasso drops any pending request from the
        // row's earlier match; unlike the other adapters, no placeholder is given.
        Picasso.with(convertView.getContext()).load(data.getHomeTeamLogo()).into(holder.mHomeTeamLogo);
        Picasso.with(convertView.getContext()).load(data.getAwayTeamLogo()).into(holder.mAwayTeamLogo);
        Picasso.with(convertView.getContext()).load(data.getTournamentLogo()).into(holder.mTournamentLogo);

        return convertView;
    }
}
