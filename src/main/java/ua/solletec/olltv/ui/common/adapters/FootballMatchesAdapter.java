/*
 * Backs a sticky-header list of football matches: each row shows teams, scores, logos, status
 * marks and a favourite marker, and each header shows the day and month of the match start. Data
 * arrives through swapData, which keeps the caller's list by reference; addDataToTop and, in
 * favourites mode, notifyDataSetChanged change that same list. getView and getHeaderView recycle
 * views through holders kept in view tags and store the first Context they see in mContext, which
 * fillViewHolder and convertDate then use. getHeaderId turns a start date into a yyyyMMdd number,
 * so the header library groups matches from the same day under one header.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.utils.DateUtils;
import ua.solletec.olltv.utils.FootballUtils;
import ua.solletec.olltv.utils.StringUtils;

public class FootballMatchesAdapter extends BaseAdapter implements SwapDataAdapter, StickyListHeadersAdapter {

    private static final String TAG = FootballMatchesAdapter.class.getSimpleName();
    /**
     * Kept by reference and null until swapData runs; getCount reports zero while it is null.
     */
    List<FootballMatch> mMatchesList;
    /**
     * Refers to the holder of the header bound most recently; each getHeaderView call reassigns
     * it.
     */
    private HeaderViewHolder mHeaderViewHolder;
    private boolean mIsTablet;
    /**
     * When true, only favourite matches remain, enforced by pruning in notifyDataSetChanged.
     */
    private final boolean mIsFav;
    /**
     * Set lazily from the first parent or header view and used for Picasso loads, badge inflation
     * and month text.
     */
    private Context mContext;

    public FootballMatchesAdapter(boolean isTablet, boolean isFav) {
        mIsTablet = isTablet;
        mIsFav = isFav;
    }

    @Override
    public int getCount() {
        return mMatchesList != null ? mMatchesList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no null guard, so swapData must have run before items are
        // requested.
        return mMatchesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemOfMatchesListHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ItemOfMatchesListHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_matches_list, parent, false);
            viewHolder = new ItemOfMatchesListHolder(convertView);
            convertView.setTag(viewHolder);
        }
        // Must be set before fillViewHolder, because that method loads images and inflates badges
        // through mContext rather than through its context argument.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        fillViewHolder(mMatchesList.get(position), viewHolder, parent.getContext());
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // In favourites mode, matches no longer marked favourite are removed from the shared list
        // before observers are notified. Iterating from the end stops remove(i) from shifting
        // entries not yet visited: flags [fav, not, not] remove index 2, then index 1, leaving one
        // row.
        if (mIsFav && mMatchesList != null && !mMatchesList.isEmpty()) {
            for (int i = mMatchesList.size() - 1; i >= 0; i--) {
                if (!mMatchesList.get(i).isFavourite()) {
                    mMatchesList.remove(i);
                }
            }
        }
        super.notifyDataSetChanged();
    }

    private void fillViewHolder(FootballMatch footballMatch, ItemOfMatchesListHolder viewHolder, Context context) {

        if (viewHolder.tournamentName != null) {
            viewHolder.tournamentName.setText(footballMatch.getTournamentName());
        }

        // An unparsable status date leaves the time text empty instead of failing the row.
        String time = "";
        try {
            time = FootballUtils.getMatchStatusText(context, footballMatch, false);
        } catch (ParseException e) {
            Log.e(TAG, "fillViewHolder: can't parse date", e);
        }
        viewHolder.time.setText(time);

        viewHolder.awayTeam.setText(footballMatch.getAwayTeam());
        viewHolder.awayTeamScore.setText(footballMatch.getAwayTeamScore());
        Picasso.with(mContext)
                .load(footballMatch.getAwayTeamLogo())
                .fit()
                .centerInside()
                .into(viewHolder.awayTeamLogo);
        viewHolder.homeTeam.setText(footballMatch.getHomeTeam());
        viewHolder.homeTeamScore.setText(footballMatch.getHomeTeamScore());
        Picasso.with(mContext)
                .load(footballMatch.getHomeTeamLogo())
                .fit()
                .centerInside()
                .into(viewHolder.homeTeamLogo);
        // First-leg scores appear only when both optional score views exist and the match has a
        // first-leg away score; otherwise the texts are blanked and the separator hidden, so a
        // recycled row keeps no stale values.
        if (viewHolder.firstMatchAwayTeamScored != null
                && viewHolder.firstMatchHomeTeamScored != null
                && footballMatch.getFirstMatchAwayTeamScore() != null) {
            viewHolder.firstMatchAwayTeamScored.setText(footballMatch.getFirstMatchAwayTeamScore());
            viewHolder.firstMatchHomeTeamScored.setText(footballMatch.getFirstMatchHomeTeamScore());
            viewHolder.twoDotsPrevMatch.setVisibility(View.VISIBLE);
        } else if (viewHolder.firstMatchAwayTeamScored != null
                && viewHolder.firstMatchHomeTeamScored != null) {
            viewHolder.firstMatchAwayTeamScored.setText("");
            viewHolder.firstMatchHomeTeamScored.setText("");
            viewHolder.twoDotsPrevMatch.setVisibility(View.GONE);
        }
        // The penalty scores follow the same pattern, keyed on the away team's penalty value.
        if (viewHolder.penaltyAwayTeamScored != null
                && viewHolder.penaltyHomeTeamScored != null
                && footballMatch.getAwayTeamPenalties() != null) {
            viewHolder.penaltyAwayTeamScored.setText(footballMatch.getAwayTeamPenalties());
            viewHolder.penaltyHomeTeamScored.setText(footballMatch.getHomeTeamPenalties());
            viewHolder.twoDotsPenalty.setVisibility(View.VISIBLE);
        } else if (viewHolder.penaltyAwayTeamScored != null
                && viewHolder.penaltyHomeTeamScored != null) {
            viewHolder.penaltyAwayTeamScored.setText("");
            viewHolder.penaltyHomeTeamScored.setText("");
            viewHolder.twoDotsPenalty.setVisibility(View.GONE);
        }

        // A zero from getOnlineMark means no indicator; INVISIBLE rather than GONE keeps the space
        // the mark takes in the row.
        int onlineMarkDrawable = getOnlineMark(footballMatch);
        if (onlineMarkDrawable != 0) {
            Picasso.with(mContext)
                    .load(onlineMarkDrawable)
                    .into(viewHolder.onlineMark);
            viewHolder.onlineMark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.onlineMark.setVisibility(View.INVISIBLE);
        }

        int matchMarkDrawable = getMatchMark(footballMatch);
        // Emptied on every bind because inflate appends to the container, so a recycled row would
        // otherwise stack badges.
        viewHolder.matchMark.removeAllViews();
        if (matchMarkDrawable != 0) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(matchMarkDrawable, viewHolder.matchMark);
            viewHolder.matchMark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.matchMark.setVisibility(View.INVISIBLE);
        }

        if (footballMatch.isFavourite()) {
            viewHolder.matchIsFavourite.setVisibility(View.VISIBLE);
        } else {
            viewHolder.matchIsFavourite.setVisibility(View.GONE);
        }

        // When there is no logo, any pending Picasso load is cancelled before the image is
        // cleared, so a request started for an earlier match cannot land on this recycled row
        // later.
        if (viewHolder.tournamentWatermark != null && !StringUtils.nullOrEmpty(footballMatch.getTournamentLogo())) {
            Picasso.with(mContext).load(footballMatch.getTournamentLogo()).into(viewHolder.tournamentWatermark);
        } else if (viewHolder.tournamentWatermark != null) {
            Picasso.with(mContext).cancelRequest(viewHolder.tournamentWatermark);
            viewHolder.tournamentWatermark.setImageDrawable(null);
        }
    }

    /**
     * Returns a badge layout resource: soon before the broadcast, best after it, live during it,
     * and 0 when none of these states holds. The checks run in that order, so the first true state
     * wins.
     */
    private int getMatchMark(FootballMatch footballMatch) {
        int matchMarkDrawable;
        if (footballMatch.isTranslationNotStarted()) {
            matchMarkDrawable = R.layout.match_mark_list_item_soon;
        } else if (footballMatch.isTranslationFinished()) {
            matchMarkDrawable = R.layout.match_mark_list_item_best;
        } else if (footballMatch.isTranslationLive()) {
            matchMarkDrawable = R.layout.match_mark_list_item_live;
        } else {
            matchMarkDrawable = 0;
        }
        return matchMarkDrawable;
    }

    /**
     * Returns a drawable for the small indicator: none before the start, circle_rec after the
     * finish only when a highlight id is present, circle_live during the broadcast, and 0
     * otherwise.
     */
    private int getOnlineMark(FootballMatch footballMatch) {
        int onlineMarkDrawable;
        if (footballMatch.isTranslationNotStarted()) {
            onlineMarkDrawable = 0;
        } else if (footballMatch.isTranslationFinished()) {
            if (!StringUtils.nullOrEmpty(footballMatch.getHighlightId())) {
                onlineMarkDrawable = R.drawable.circle_rec;
            } else {
                onlineMarkDrawable = 0;
            }
        } else if (footballMatch.isTranslationLive()) {
            onlineMarkDrawable = R.drawable.circle_live;
        } else {
            onlineMarkDrawable = 0;
        }
        return onlineMarkDrawable;
    }

    @Override
    public void swapData(Object data) {
        // Performs an unchecked cast of whatever the caller passes and sends no notification, so
        // callers must follow it with notifyDataSetChanged to refresh rows and, in favourites
        // mode, to prune them.
        mMatchesList = (List<FootballMatch>) data;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup viewGroup) {
        int correctId = getCorrectId(position);
        if (view != null) {
            mHeaderViewHolder = (HeaderViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_of_matches_date, viewGroup, false);
            mHeaderViewHolder = new HeaderViewHolder(view);
            view.setTag(mHeaderViewHolder);
        }

        if (mContext == null) {
            mContext = view.getContext();
        }

        // If the start date cannot be parsed, the header text is hidden but keeps its space; a
        // null start date gives an empty but visible header.
        try {
            String date = extractDate(mMatchesList.get(correctId));
            mHeaderViewHolder.getScheduleDate().setText(date);
            mHeaderViewHolder.getScheduleDate().setVisibility(View.VISIBLE);
        } catch (ParseException e) {
            mHeaderViewHolder.getScheduleDate().setVisibility(View.INVISIBLE);
            Log.e(TAG, "Can't parse channel date", e);
        }
        return view;
    }

    private int getCorrectId(int position) {
        // Clamps positions past the end to the last index (size 5 and position 7 give 4);
        // positions inside the list pass through unchanged.
        return position >= mMatchesList.size() ? mMatchesList.size() - 1 : position;
    }

    private String extractDate(FootballMatch match) throws ParseException {
        String date = "";
        if (match.getWebStart() != null) {
            Date currentDate = match.getWebStart();
            // Month and day are two-digit strings; convertDate joins the day with the text
            // DateUtils.monthIntToString returns for the month under mContext.
            String currentMonth = (String) DateFormat.format("MM", currentDate);
            String currentDay = (String) DateFormat.format("dd", currentDate);
            date = convertDate(currentDay, currentMonth);
        }
        return date;
    }

    private String convertDate(String currentDay, String currentMonth) {
        return currentDay + " " + DateUtils.monthIntToString(mContext, currentMonth);
    }

    @Override
    public long getHeaderId(int position) {
        return getMatchDateId(position);
    }

    private long getMatchDateId(int position) {
        // Zero is the id for matches with no start date or an unparsable one, so such rows share
        // one header group.
        long dateId = 0;
        try {
            int correctedPosition = getCorrectId(position);
            FootballMatch footballMatch = mMatchesList.get(correctedPosition);
            if (footballMatch != null && footballMatch.getWebStart() != null) {
                Date currentDate = footballMatch.getWebStart();
                String year = (String) DateFormat.format("yyyy", currentDate);
                String currentMonth = (String) DateFormat.format("MM", currentDate);
                String currentDay = (String) DateFormat.format("dd", currentDate);
                // Joining a four-digit year, a two-digit month and a two-digit day gives an
                // eight-digit yyyyMMdd number. It fits in an int, sorts in date order and is the
                // same for every match on one day.
                dateId = Integer.parseInt(year + currentMonth + currentDay);
            }
        } catch (ParseException e) {
            Log.e(TAG, "Can't parse start date ", e);
        }
        return dateId;
    }

    public void addDataToTop(List<FootballMatch> matchesList) {
        // Prepends to the list set by swapData, so swapData must have run first; the caller is
        // responsible for notifying observers.
        mMatchesList.addAll(0, matchesList);
    }

    public class ItemOfMatchesListHolder {
        @InjectView(R.id.online_mark)
        ImageView onlineMark;
        @InjectView(R.id.tournament_name) @Optional
        TextView tournamentName;
        @InjectView(R.id.match_is_favourite)
        View matchIsFavourite;
        @InjectView(R.id.home_team)
        TextView homeTeam;
        @InjectView(R.id.home_team_logo)
        ImageView homeTeamLogo;
        @InjectView(R.id.penalty_home_team_scored) @Optional
        TextView penaltyHomeTeamScored;
        @InjectView(R.id.penalty_away_team_scored) @Optional
        TextView penaltyAwayTeamScored;
        @InjectView(R.id.home_team_score)
        TextView homeTeamScore;
        @InjectView(R.id.away_team_score)
        TextView awayTeamScore;
        @InjectView(R.id.first_match_home_team_scored) @Optional
        TextView firstMatchHomeTeamScored;
        @InjectView(R.id.first_match_away_team_scored) @Optional
        TextView firstMatchAwayTeamScored;
        @InjectView(R.id.away_team_logo)
        ImageView awayTeamLogo;
        @InjectView(R.id.away_team)
        TextView awayTeam;
        @InjectView(R.id.time)
        TextView time;
        @InjectView(R.id.two_dots_previous_match) @Optional
        TextView twoDotsPrevMatch;
        @InjectView(R.id.two_dots_penalty) @Optional
        TextView twoDotsPenalty;
        @InjectView(R.id.match_mark_container)
        FrameLayout matchMark;
        @InjectView(R.id.tournament_watermark) @Optional
        ImageView tournamentWatermark;

        public ItemOfMatchesListHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Holds the date view of a header row and is kept in that header view's tag.
     */
    protected static class HeaderViewHolder {
        @InjectView(R.id.schedule_date)
        protected TextView mScheduleDate;

        public HeaderViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

        public TextView getScheduleDate() {
            return mScheduleDate;
        }
    }
}
