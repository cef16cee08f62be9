/*
 * Binds a football match schedule into list rows, with date header rows between groups of matches.
 * The adapter passes its constructor arguments to AbstractFootballMatchesAdapter and supplies two
 * view holders: HeaderVH for date rows and FootballMatchVH for match rows. The base class decides
 * which holder a position gets, and both holders then call bind(position). Match rows read the
 * item, fill team names, scores, logos and status text, and then pick a status badge layout and an
 * online-mark drawable from the match's translation flags.
 */
package ua.solletec.olltv.ui.common.adapters.temp

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso

import java.text.ParseException
import java.util.regex.Pattern

import ua.solletec.olltv.R
import ua.solletec.olltv.inflate
import ua.solletec.olltv.setVisibleOrGone
import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.manager.feature.AppFactory
import ua.solletec.olltv.manager.feature.IFeatureManager
import ua.solletec.olltv.ui.common.view.MatchStatusProgressLayout
import ua.solletec.olltv.utils.FloatingButtonsManager
import ua.solletec.olltv.utils.FootballUtils
import ua.solletec.olltv.utils.StringUtils

/**
 * With the defaults the adapter starts with an empty match list and an empty set of favourite team
 * names. The list and set are handed to the base class, which owns them.
 */
class FootballMatchesAdapter(
    isTablet: Boolean,
	floatingButtonsManager: FloatingButtonsManager? = null,
    matches: MutableList<FootballMatch> = mutableListOf(),
    footballFavouritesTeams: MutableSet<String> = mutableSetOf(),
    onItemClickListener: AbstractFootballMatchesAdapter.OnItemClickListener? = null
) : AbstractFootballMatchesAdapter<FootballMatchesAdapter.FootballMatchVH>(
    isTablet,
	floatingButtonsManager,
    matches,
    footballFavouritesTeams,
    onItemClickListener
) {

    /**
     * Header row showing the schedule date taken from the match at the same position in matches.
     */
    private inner class HeaderVH(itemView: View) : BindableViewHolder(itemView) {
        private val tvScheduleDate: TextView? = itemView.findViewById(R.id.schedule_date)

        /**
         * When the date can't be parsed, the label is made INVISIBLE rather than GONE, so the
         * header keeps its height and the rows below don't shift.
         */
        override fun bind(position: Int) {
            try {
                tvScheduleDate?.text = extractDate(itemView.context, matches[position])
                tvScheduleDate?.visibility = View.VISIBLE
            } catch (e: ParseException) {
                tvScheduleDate?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Caches every child view once per inflated row, so bind only sets values on views it already
     * holds.
     */
    inner class FootballMatchVH(pItemView: View) : AbstractFootballMatchesAdapter.MatchVH(pItemView) {

        /**
         * Each view is nullable because findViewById returns null when the inflated layout lacks
         * that id. Every use goes through a safe call, so a layout without, for example, the
         * penalty or watermark views still binds.
         */
        private var ivOnlineMark: ImageView?
        private var tvTournamentName: TextView?
        private var ivMatchIsFavourite: View?

        private var tvHomeTeam: TextView?
        private var ivHomeTeamLogo: ImageView?

        private var tvPenaltyHomeTeamScored: TextView?
        private var tvPenaltyAwayTeamScored: TextView?

        private var tvHomeTeamScore: TextView?
        private var tvAwayTeamScore: TextView?

        private var tvFirstMatchHomeTeamScored: TextView?
        private var tvFirstMatchAwayTeamScored: TextView?

        private var ivAwayTeamLogo: ImageView?
        private var tvAwayTeam: TextView?

        private var tvTime: TextView?

        private var tvTwoDotsPrevMatch: TextView?
        private var tvTwoDotsPenalty: TextView?

        private var matchMarkFrame: FrameLayout?
        private var ivTournamentWatermark: ImageView?
        private var ivNoCommentator: ImageView?
        private var ivSdQuality: ImageView?

        init {
            ivOnlineMark = itemView.findViewById(R.id.online_mark)
            tvTournamentName = itemView.findViewById(tv.utk.app.R.id.tournament_name)
            ivMatchIsFavourite = itemView.findViewById(R.id.match_is_favourite)

            tvHomeTeam = itemView.findViewById(tv.utk.app.R.id.home_team)
            ivHomeTeamLogo = itemView.findViewById(tv.utk.app.R.id.home_team_logo)

            tvPenaltyHomeTeamScored = itemView.findViewById(R.id.penalty_home_team_scored)
            tvPenaltyAwayTeamScored = itemView.findViewById(R.id.penalty_away_team_scored)

            tvHomeTeamScore = itemView.findViewById(tv.utk.app.R.id.home_team_score)
            tvAwayTeamScore = itemView.findViewById(tv.utk.app.R.id.away_team_score)

            tvFirstMatchHomeTeamScored = itemView.findViewById(R.id.first_match_home_team_scored)
            tvFirstMatchAwayTeamScored = itemView.findViewById(R.id.first_match_away_team_scored)

            ivAwayTeamLogo = itemView.findViewById(tv.utk.app.R.id.away_team_logo)
            tvAwayTeam = itemView.findViewById(tv.utk.app.R.id.away_team)

            tvTime = itemView.findViewById(R.id.time)

            tvTwoDotsPrevMatch = itemView.findViewById(R.id.two_dots_previous_match)
            tvTwoDotsPenalty = itemView.findViewById(R.id.two_dots_penalty)

            matchMarkFrame = itemView.findViewById(tv.utk.app.R.id.match_mark_container)
            ivTournamentWatermark = itemView.findViewById(R.id.tournament_watermark)
            ivNoCommentator = itemView.findViewById(R.id.iv_no_commentator)
            ivSdQuality = itemView.findViewById(R.id.iv_sd_quality)
        }

        override fun bind(position: Int) {
            // Nothing is bound when getItemAt gives null, so a recycled row then keeps whatever
            // the previous item left in it.
            val pItem = getItemAt(position)
            val context = itemView.context

            if(pItem != null) {

                tvTournamentName?.text = pItem.getTournamentName()

                var strMatchStatus = ""
                // The status text falls back to an empty string on a parse error, so tvTime is
                // cleared rather than showing the previous item's time.
                try {
                    strMatchStatus = FootballUtils.getMatchStatusText(context, pItem, false)
                } catch (e: ParseException) {
                    Log.e(TAG, "fillViewHolder: can't parse date", e)
                }
                tvTime?.text =  strMatchStatus


                formatAndSetTeamName(pItem.awayTeam, tvAwayTeam)
                tvAwayTeamScore?.text = pItem.awayTeamScore
                // fit() makes Picasso wait until the ImageView is measured and scale the logo to
                // its bounds, and centerInside keeps the logo's aspect ratio inside those bounds.
                Picasso
                    .with(context)
                    .load(pItem.awayTeamLogo)
                    .fit()
                    .centerInside()
                    .into(ivAwayTeamLogo)

                formatAndSetTeamName(pItem.homeTeam, tvHomeTeam)
                tvHomeTeamScore?.text = pItem.homeTeamScore
                Picasso
                    .with(context)
                    .load(pItem.homeTeamLogo)
                    .fit()
                    .centerInside()
                    .into(ivHomeTeamLogo)


                // Only the away first-match score is checked for null, and the home score is
                // copied as it is. The separator between the two scores is shown only on this
                // branch.
                if (pItem.firstMatchAwayTeamScore != null) {
                    tvFirstMatchAwayTeamScored?.text = pItem.firstMatchAwayTeamScore
                    tvFirstMatchHomeTeamScored?.text = pItem.firstMatchHomeTeamScore

                    tvTwoDotsPrevMatch?.visibility = View.VISIBLE
                } else {
                    // Writing the stub text in the else branch matters for recycled rows. Without
                    // it, a match with no first leg would still show the previous match's
                    // first-leg scores.
                    tvFirstMatchAwayTeamScored?.text = TEXT_STUB
                    tvFirstMatchHomeTeamScored?.text = TEXT_STUB

                    tvTwoDotsPrevMatch?.visibility = View.GONE
                }

                if (pItem.awayTeamPenalties != null) {
                    tvPenaltyAwayTeamScored?.text = pItem.awayTeamPenalties
                    tvPenaltyHomeTeamScored?.text = pItem.homeTeamPenalties

                    tvTwoDotsPenalty?.visibility = View.VISIBLE
                } else {
                    tvPenaltyAwayTeamScored?.text = TEXT_STUB
                    tvPenaltyHomeTeamScored?.text = TEXT_STUB

                    tvTwoDotsPenalty?.visibility = View.GONE
                }

                // A result of 0 means no mark. The view is then made INVISIBLE, which keeps its
                // space, so rows with and without a mark line up.
                val drawableForOnlineMark = getOnlineMarkDrawableResId(pItem)
                if(drawableForOnlineMark != 0) {
                    Picasso
                        .with(context)
                        .load(drawableForOnlineMark)
                        .into(ivOnlineMark)

                    ivOnlineMark?.visibility = View.VISIBLE
                } else {
                    ivOnlineMark?.visibility = View.INVISIBLE
                }

                val layoutForMatchMark = getMatchMarkLayoutResId(pItem)
                // Rows are reused, so the old badge must be removed before a new one is inflated
                // into the frame. Otherwise badges from earlier bindings would pile up.
                matchMarkFrame?.removeAllViews()

                if(layoutForMatchMark != 0) {
                    context.inflate(layoutForMatchMark, matchMarkFrame, true)
                    matchMarkFrame?.visibility = View.VISIBLE
                } else {
                    matchMarkFrame?.visibility = View.INVISIBLE
                }

                ivMatchIsFavourite?.setVisibleOrGone(pItem.isFavourite)

                // The image request is cancelled when there is no logo, so a load still pending
                // for the row's previous item can't later drop the wrong watermark into this row.
                if(ivTournamentWatermark != null && !StringUtils.nullOrEmpty(pItem.tournamentLogo)) {
                    Picasso
                        .with(context)
                        .load(pItem.tournamentLogo)
                        .into(ivTournamentWatermark)
                } else {
                    ivTournamentWatermark?.let { Picasso.with(context).cancelRequest(it) }
                    ivTournamentWatermark?.setImageDrawable(null)
                }
                val featureManager: IFeatureManager = AppFactory.getFeatureManager()
                // When this flag is off, ivSdQuality and ivNoCommentator are left untouched by
                // this method.
                if(featureManager.isNeedToShowUEFAStreamIcons) {
                    setupUEFAStreamIcons(pItem, ivSdQuality, ivNoCommentator)
                }
            }
        }

        /**
         * A null name returns early and leaves the view's previous text in place. For example,
         * "Arsenal" matches \w+ and is limited to one line, while "Real Madrid" has a space and
         * may wrap to two.
         */
        private fun formatAndSetTeamName(name: String?, tvName: TextView?) {
            if (name == null) return
            if(tvName != null) {
                if(isOneWord(name)) {
                    tvName.maxLines = 1
                } else {
                    tvName.maxLines = 2
                }
                tvName.text = name
            }
        }

        /**
         * The checks run in this order, so if several flags are true, not-started wins over
         * finished and finished wins over live. When none is true the method returns 0 and the
         * frame is hidden.
         */
        private fun getMatchMarkLayoutResId(pItem: FootballMatch): Int {
            var result = 0
            if(pItem.isTranslationNotStarted) {
                result = R.layout.match_mark_list_item_soon
            } else
            if(pItem.isTranslationFinished) {
                result = R.layout.match_mark_list_item_best
            } else
            if(pItem.isTranslationLive) {
                result = R.layout.match_mark_list_item_live
            }
            return result
        }

        /**
         * The branches go not started → 0, finished with a highlight id → record circle, finished
         * without one → 0, and live → live circle. So a finished match shows a mark only when
         * there is a highlight to watch.
         */
        private fun getOnlineMarkDrawableResId(pItem: FootballMatch): Int {
            var result = 0
            if (pItem.isTranslationNotStarted) {
                //do nothing
            } else
            if (pItem.isTranslationFinished) {
                if(!StringUtils.nullOrEmpty(pItem.highlightId)) {
                    result = R.drawable.circle_rec
                }
            } else
            if (pItem.isTranslationLive) {
                result = R.drawable.circle_live
            }
            return result
        }

        /**
         * @param name string value for checking
         * @return true if the name consists of one word,
         * in which there are no spaces, punctuation marks and dashes
         */
        private fun isOneWord(name: String): Boolean {
            // Without the UNICODE_CHARACTER_CLASS flag, \w matches only ASCII letters, digits and
            // underscore. So "Dnipro-1" and any name written in Cyrillic letters fail the match
            // and get two lines. The pattern is compiled again on every call.
            val pattern = Pattern.compile("\\w+")
            val matcher = pattern.matcher(name)

            return matcher.matches()
        }

        /**
         * This holder exposes no progress layout, so the base class always gets null here for
         * match rows.
         */
        override val matchStatusProgressLayout: MatchStatusProgressLayout? get() {
            return null
        }
    }

    /**
     * Every row built here uses the item_of_matches_list layout, whatever value the second
     * parameter carries.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): FootballMatchVH {
        return FootballMatchVH(parent.inflate(R.layout.item_of_matches_list))
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): BindableViewHolder {
        return HeaderVH(parent.inflate(R.layout.item_of_matches_date))
    }

    companion object {
        /**
         * Tag used by Log.e when the match status date can't be parsed.
         */
        private val TAG = FootballMatchesAdapter::class.java.simpleName
        /**
         * Text written into the first-leg and penalty score views when the match has no such
         * score.
         */
        private const val TEXT_STUB = ""
    }
}
