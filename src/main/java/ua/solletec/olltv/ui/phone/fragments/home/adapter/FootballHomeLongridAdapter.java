/*
 * Binds the home-screen football cards. setItems replaces the matches and redraws, while setColors
 * only stores the colour sets for the next bind. onBindViewHolder fills the teams, the tournament,
 * a start time or score and the live badge, loads both logos with Picasso, then colours the card.
 * Each ViewHolder records its layout's background and text colours when it is created. applyColors
 * restores those defaults before any tournament colours, so a recycled card starts from its own
 * look on every bind.
 */
package ua.solletec.olltv.ui.phone.fragments.home.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.ui.phone.fragments.home.HomeScreenConstants;
import ua.solletec.olltv.utils.StringUtils;

/**
 * The football row of the home screen: a card per match with both teams, the score or the start
 * time, painted in its tournament's colours once they are known.
 */
public class FootballHomeLongridAdapter extends RecyclerView.Adapter<FootballHomeLongridAdapter.ViewHolder> {

    /**
     * Receives the match of the tapped card.
     */
    public interface IOnMatchClickListener {
        void onMatchClick(FootballMatch match);
    }

    private final Activity mActivity;
    private final IOnMatchClickListener mListener;
    /**
     * Held by reference: setItems stores the given list, and getMatchesList returns that same
     * list.
     */
    private List<FootballMatch> mMatches = new ArrayList<>();
    private List<Map<String, String>> mColors = new ArrayList<>();

    public FootballHomeLongridAdapter(Activity activity, IOnMatchClickListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void setItems(List<FootballMatch> matches) {
        // Null is stored as an empty list, so getItemCount and binding need no null checks.
        mMatches = matches != null ? matches : new ArrayList<FootballMatch>();
        notifyDataSetChanged();
    }

    public List<FootballMatch> getMatchesList() {
        return mMatches;
    }

    /**
     * Colour sets keyed "key.tournament", "key.background", "key.text" and "key.secondary", one per
     * tournament.
     */
    public void setColors(List<Map<String, String>> colors) {
        // There is no notify here, so cards already on screen keep their colours until they are
        // bound again.
        mColors = colors != null ? colors : new ArrayList<Map<String, String>>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_football_longrid, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FootballMatch match = mMatches.get(position);
        holder.homeTeam.setText(match.getHomeTeam());
        holder.awayTeam.setText(match.getAwayTeam());
        holder.tournament.setText(match.getTournamentName());
        // A match that hasn't started shows its start time instead of a score. If the time can't
        // be parsed, the field is left blank.
        if (match.isTranslationNotStarted()) {
            String start = "";
            try {
                start = match.getFormattedWebStart();
            } catch (ParseException e) {
                // no start time to show
            }
            holder.score.setText(start);
        } else {
            // A missing score counts as zero: a home score of "2" with a null away score is
            // formatted from "2" and "0".
            holder.score.setText(holder.itemView.getContext().getString(R.string.football_score,
                    StringUtils.nullOrEmpty(match.getHomeTeamScore()) ? "0" : match.getHomeTeamScore(),
                    StringUtils.nullOrEmpty(match.getAwayTeamScore()) ? "0" : match.getAwayTeamScore()));
        }
        holder.live.setVisibility(match.isTranslationLive() ? View.VISIBLE : View.GONE);
        loadLogo(match.getHomeTeamLogo(), holder.homeLogo);
        loadLogo(match.getAwayTeamLogo(), holder.awayLogo);
        // Colour sets are matched by the match's tournament index, which is compared with each
        // set's KEY_TOURNAMENT value.
        applyColors(holder, match.getTournamentIndex());
        // The listener captures this bind's match, so a recycled card reports the match it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onMatchClick(match);
            }
        });
    }

    private void loadLogo(String url, ImageView view) {
        // A null or empty url sets the placeholder directly, so the card doesn't keep a previous
        // match's logo.
        if (!StringUtils.nullOrEmpty(url)) {
            Picasso.with(mActivity).load(url).placeholder(R.drawable.poster_placeholder).into(view);
        } else {
            view.setImageResource(R.drawable.poster_placeholder);
        }
    }

    private void applyColors(ViewHolder holder, String tournament) {
        // Resets the card first, because a recycled holder may still carry the previous
        // tournament's colours. newDrawable gives each bind its own background drawable built from
        // the stored state.
        holder.itemView.setBackgroundDrawable(holder.defaultBackground != null ? holder.defaultBackground.newDrawable() : null);
        holder.homeTeam.setTextColor(holder.defaultHomeTeamColors);
        holder.awayTeam.setTextColor(holder.defaultAwayTeamColors);
        holder.score.setTextColor(holder.defaultScoreColors);
        holder.tournament.setTextColor(holder.defaultTournamentColors);
        // The first set whose tournament equals the match's index wins. A match with a null index,
        // or with no matching set, keeps the defaults.
        for (Map<String, String> colors : mColors) {
            if (tournament != null && tournament.equals(colors.get(HomeScreenConstants.KEY_TOURNAMENT))) {
                try {
                    // Colours are applied in order, so a bad value stops the work midway. With a
                    // valid background but no text entry, trim on null throws after the background
                    // is set, which leaves a coloured card with default text. Values are trimmed
                    // first, so " #FFFFFF " parses.
                    holder.itemView.setBackgroundColor(Color.parseColor(colors.get(HomeScreenConstants.KEY_BACKGROUND).trim()));
                    int text = Color.parseColor(colors.get(HomeScreenConstants.KEY_TEXT).trim());
                    holder.homeTeam.setTextColor(text);
                    holder.awayTeam.setTextColor(text);
                    holder.score.setTextColor(text);
                    holder.tournament.setTextColor(Color.parseColor(colors.get(HomeScreenConstants.KEY_SECONDARY).trim()));
                } catch (IllegalArgumentException | NullPointerException e) {
                    // a colour the file does not give keeps the card's default
                }
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mMatches.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView homeTeam;
        final TextView awayTeam;
        final TextView score;
        final TextView tournament;
        final ImageView homeLogo;
        final ImageView awayLogo;
        final View live;
        /**
         * Kept as constant state rather than as the drawable itself, so each reset can build a new
         * drawable from it.
         */
        final Drawable.ConstantState defaultBackground;
        final ColorStateList defaultHomeTeamColors;
        final ColorStateList defaultAwayTeamColors;
        final ColorStateList defaultScoreColors;
        final ColorStateList defaultTournamentColors;

        ViewHolder(View itemView) {
            super(itemView);
            homeTeam = itemView.findViewById(R.id.tvHomeTeam);
            awayTeam = itemView.findViewById(R.id.tvAwayTeam);
            score = itemView.findViewById(R.id.tvScore);
            tournament = itemView.findViewById(R.id.tvTournament);
            homeLogo = itemView.findViewById(R.id.ivHomeTeamLogo);
            awayLogo = itemView.findViewById(R.id.ivAwayTeamLogo);
            live = itemView.findViewById(R.id.tvLive);
            // Read here, before any bind changes them, so they hold the layout's own look.
            Drawable background = itemView.getBackground();
            defaultBackground = background != null ? background.getConstantState() : null;
            defaultHomeTeamColors = homeTeam.getTextColors();
            defaultAwayTeamColors = awayTeam.getTextColors();
            defaultScoreColors = score.getTextColors();
            defaultTournamentColors = tournament.getTextColors();
        }
    }
}
