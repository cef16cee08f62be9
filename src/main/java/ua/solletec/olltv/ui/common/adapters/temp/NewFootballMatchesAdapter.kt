/*
 * Builds the rows of a football match list: one match row per match plus date header rows, on top
 * of AbstractFootballMatchesAdapter, which holds the matches, the favourite team ids and the
 * floating buttons manager. onCreateViewHolder always makes a FootballMatchVH and
 * onCreateHeaderViewHolder a HeaderVH. Each bind reads a FootballMatch by position and fills in
 * names, logos, a centre section showing either kickoff time or score, a live or best mark, a
 * favourite marker, a tournament watermark and a live progress timer. Every view is looked up as
 * nullable, so a layout can leave any of them out and bind skips that step. A long press builds a
 * new FloatingButtonsLongClickListener for the row under the finger.
 */
package ua.solletec.olltv.ui.common.adapters.temp

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso

import java.text.ParseException

import ua.solletec.olltv.BuildConfig
import ua.solletec.olltv.R
import ua.solletec.olltv.inflate
import ua.solletec.olltv.setVisibleOrGone
import ua.solletec.olltv.datalayer.ApiParamsHolder
import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.entities.football.status.FootballStatus
import ua.solletec.olltv.manager.feature.AppFactory
import ua.solletec.olltv.manager.feature.IFeatureManager
import ua.solletec.olltv.player.ContentType
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener
import ua.solletec.olltv.ui.common.view.MatchStatusProgressLayout
import ua.solletec.olltv.utils.FloatingButtonsManager
import ua.solletec.olltv.utils.StringUtils

/**
 * Every argument but isTablet has a default, so a caller can pass only isTablet and fill the list
 * later; all values go straight to the base constructor.
 */
open class NewFootballMatchesAdapter constructor(isTablet : Boolean, floatingButtonsManager : FloatingButtonsManager? = null,
                                                          matches : MutableList<FootballMatch> = ArrayList<FootballMatch>(), footballFavouritesTeams : MutableSet<String> = LinkedHashSet<String>(),
                                                          onItemClickListener : AbstractFootballMatchesAdapter.OnItemClickListener? = null) : AbstractFootballMatchesAdapter<AbstractFootballMatchesAdapter.MatchVH>(isTablet, floatingButtonsManager, matches, footballFavouritesTeams, onItemClickListener) {


    companion object {

        /**
         * Tag for the debug log line written in loadProgressBar.
         */
        private val TAG = NewFootballMatchesAdapter::class.java.getSimpleName()
        /**
         * Shown in the first-match and penalty score views when either side's value is null.
         */
        private val TEXT_STUB = ""
    }

    /**
     * viewType is ignored: every non-header item gets the same match row layout.
     */
    override fun onCreateViewHolder(parent : ViewGroup, viewType : Int) : AbstractFootballMatchesAdapter.MatchVH {
        return FootballMatchVH(parent.inflate(R.layout.new_item_of_matches_list))
    }

    /**
     * Date headers come through this separate factory, not through onCreateViewHolder.
     */
    override fun onCreateHeaderViewHolder(parent : ViewGroup) : BindableViewHolder {
        return HeaderVH(parent.inflate(R.layout.new_item_of_matches_date))
    }


    /**
     * Inner, so bind and the long-press handler can read the adapter's footballFavouritesTeams,
     * floatingButtonsManager and matches; open, so subclasses can override setTournamentName.
     */
    open inner class FootballMatchVH(itemView: View) : AbstractFootballMatchesAdapter.MatchVH(itemView) {

        protected var tvTournamentName: TextView?
        private var matchIsFavourite: View?
        private var tvHomeTeam: TextView?
        internal var ivHomeTeamLogo: ImageView?
        private var tvPenaltyScore: TextView?
        private var tvHomeTeamScore: TextView?
        private var tvAwayTeamScore: TextView?
        private var tvFirstMatchScore: TextView?
        internal var ivAwayTeamLogo: ImageView?
        private var tvAwayTeam: TextView?
        private var tvTwoDots: TextView?
        private var matchMarkFrame: FrameLayout?
        private var ivTournamentWatermark: ImageView?
        override val matchStatusProgressLayout: MatchStatusProgressLayout?
        private var ivNoCommentator: ImageView?
        private var ivSdQuality: ImageView?

        init {
            // Each id is looked up once per holder. A missing id leaves its field null, and the
            // matching step in bind is skipped.
            tvTournamentName = itemView.findViewById(R.id.tournament_name) as TextView?
            matchIsFavourite = itemView.findViewById(R.id.match_is_favourite)
            tvHomeTeam = itemView.findViewById(R.id.home_team) as TextView?
            ivHomeTeamLogo = itemView.findViewById(R.id.home_team_logo) as ImageView?
            tvPenaltyScore = itemView.findViewById(R.id.penalty_score) as TextView?
            tvHomeTeamScore = itemView.findViewById(R.id.home_team_score) as TextView?
            tvAwayTeamScore = itemView.findViewById(R.id.away_team_score) as TextView?
            tvFirstMatchScore = itemView.findViewById(R.id.first_match_score) as TextView?
            ivAwayTeamLogo = itemView.findViewById(R.id.away_team_logo) as ImageView?
            tvAwayTeam = itemView.findViewById(R.id.away_team) as TextView?
            tvTwoDots = itemView.findViewById(R.id.two_dots) as TextView?
            matchMarkFrame = itemView.findViewById(R.id.match_mark_container) as FrameLayout?
            ivTournamentWatermark = itemView.findViewById(R.id.tournament_watermark) as ImageView?
            matchStatusProgressLayout = itemView.findViewById(R.id.match_status_progress) as MatchStatusProgressLayout?
            ivNoCommentator = itemView.findViewById(R.id.iv_no_commentator) as ImageView?
            ivSdQuality = itemView.findViewById(R.id.iv_sd_quality) as ImageView?
        }

        /**
         * If getItemAt returns null, nothing is rebound, and the recycled row keeps what it showed
         * before.
         */
        override fun bind(position: Int) {
            val match = getItemAt(position)
            val context = itemView.getContext()
            if (match != null) {
                setTournamentName(match)
                if (tvAwayTeam != null) {
                    tvAwayTeam!!.setText(match.awayTeam)
                }
                if (ivAwayTeamLogo != null) {
                    // Posted so it runs after layout, when getWidth is the measured width. Before
                    // layout it is 0 and the fallback dimension is used. resize with height 0 lets
                    // Picasso keep the logo's aspect ratio, e.g. width 96 gives resize(96, 0).
                    ivAwayTeamLogo!!.post {
                        val width: Float
                        width = if (ivAwayTeamLogo != null) ivAwayTeamLogo!!.getWidth().toFloat() else 0.toFloat()
                        val iconSize = if (width != 0f) width else context.getResources().getDimension(R.dimen.item_match_list_logo_w)
                        Picasso.with(context).load(match.awayTeamLogo)
                                .placeholder(R.drawable.football_team_logo_placeholder_grey).resize(iconSize.toInt(), 0)
                                .into(ivAwayTeamLogo)
                    }
                }
                if (tvHomeTeam != null) {
                    tvHomeTeam!!.setText(match.homeTeam)
                }
                // Also installs the long-press listener, so the listener is replaced on every
                // bind.
                loadCentralSection(context, match, position)
                if (ivHomeTeamLogo != null) {
                    ivHomeTeamLogo!!.post {
                        val width = if (ivHomeTeamLogo != null) ivHomeTeamLogo!!.width.toFloat() else 0.toFloat()
                        val iconSize = if (width != 0f) width else context.resources.getDimension(R.dimen.item_match_list_logo_w)
                        Picasso.with(context).load(match.homeTeamLogo)
                                .placeholder(R.drawable.football_team_logo_placeholder_grey).resize(iconSize.toInt(), 0)
                                .into(ivHomeTeamLogo)
                    }
                }
                if (tvFirstMatchScore != null) {
                    // Needs both first-match scores. Home 2 and away 1 give "2 : 1"; if either is
                    // null, TEXT_STUB is shown.
                    val firstMatchScore = if (match.firstMatchAwayTeamScore != null && match.firstMatchHomeTeamScore != null) match.firstMatchHomeTeamScore +
                            " : " + match.firstMatchAwayTeamScore
                    else
                        TEXT_STUB
                    tvFirstMatchScore!!.setText(firstMatchScore)
                }
                if (tvPenaltyScore != null) {
                    // Like the first-match score, with the penalties label appended, e.g. home 4,
                    // away 3 gives "4 : 3 " followed by the label text.
                    val penaltyScore = if (match.awayTeamPenalties != null && match.homeTeamPenalties != null) match.homeTeamPenalties +
                            " : " + match.awayTeamPenalties +
                            " " + context.resources.getString(R.string.text_penalties)
                    else
                        TEXT_STUB
                    tvPenaltyScore!!.setText(penaltyScore)
                }
                val matchMarkLayoutResId = getMatchMarkLayoutResId(match)
                if (matchMarkFrame != null) {
                    // Cleared first so a recycled row drops the previous match's mark and repeated
                    // binds don't stack marks.
                    matchMarkFrame!!.removeAllViews()
                }
                // 0 means no mark. INVISIBLE, not GONE, keeps the frame's space so the row layout
                // doesn't shift.
                if (matchMarkLayoutResId != 0) {
                    context.inflate(matchMarkLayoutResId, matchMarkFrame, true)
                    if (matchMarkFrame != null) {
                        matchMarkFrame!!.visibility = View.VISIBLE
                    }
                } else {
                    if (matchMarkFrame != null) {
                        matchMarkFrame!!.visibility = View.INVISIBLE
                    }
                }
                // The row counts as favourite if the match itself is flagged or either team id is
                // in the favourites set.
                val isFavouriteTeam = footballFavouritesTeams.contains(match.homeTeamId) || footballFavouritesTeams.contains(match.awayTeamId)
                if (matchIsFavourite != null) {
                    matchIsFavourite!!.setVisibleOrGone(match.isFavourite || isFavouriteTeam)
                }
                // With no logo, any pending request is cancelled so a late image for the previous
                // match can't land in this recycled view, then the image is cleared.
                if (ivTournamentWatermark != null && !StringUtils.nullOrEmpty(match.tournamentLogo)) {
                    Picasso.with(context).load(match.tournamentLogo).into(ivTournamentWatermark)
                } else if (ivTournamentWatermark != null) {
                    Picasso.with(context).cancelRequest(ivTournamentWatermark!!)
                    ivTournamentWatermark!!.setImageDrawable(null)
                }
                loadProgressBar(match)
                // Stream icons are set up only when the feature manager enables them; otherwise
                // ivSdQuality and ivNoCommentator are left as they were.
                val featureManager: IFeatureManager = AppFactory.getFeatureManager()
                if (featureManager.isNeedToShowUEFAStreamIcons) {
                    setupUEFAStreamIcons(match, ivSdQuality, ivNoCommentator)
                }
            }
        }

        /**
         * Hook that subclasses override to show the tournament name differently.
         */
        protected open fun setTournamentName(match: FootballMatch) {
            if (tvTournamentName != null) {
                tvTournamentName!!.setText(match.tournamentName)
            }
        }

        private fun loadProgressBar(footballMatch: FootballMatch) {
            if (matchStatusProgressLayout != null) {
                matchStatusProgressLayout!!.setFootballMatch(footballMatch)
                Log.d(TAG, "load progress bar for match " + footballMatch.homeTeam + " " + footballMatch.awayTeam)
                // status is only force-unwrapped after isTranslationLive is true, because && stops
                // at the first false operand.
                val status = footballMatch.statusId
                // The timer runs only for live matches that have started and not yet ended
                if ((
                                footballMatch.isTranslationLive
                                        && status!! > FootballStatus.NotStarted.id()
                                        && status < FootballStatus.Ended.id()
                                )
                ) {
                    // A timer runnable is created before start on every bind of a live row.
                    matchStatusProgressLayout!!.createTimerRunnable()
                    matchStatusProgressLayout!!.start()
                    matchStatusProgressLayout!!.visibility = View.VISIBLE
                } else {
                    // INVISIBLE keeps the layout's space for non-live rows.
                    matchStatusProgressLayout!!.visibility = View.INVISIBLE
                }
            }
        }

        /**
         * Finished is checked first, so it wins if both flags are set. A match that is neither
         * finished nor live gets 0, meaning no mark.
         */
        private fun getMatchMarkLayoutResId(footballMatch: FootballMatch): Int {
            var layoutId = 0
            if (footballMatch.isTranslationFinished) {
                layoutId = R.layout.match_mark_list_item_best
            } else if (footballMatch.isTranslationLive) {
                layoutId = R.layout.match_mark_list_item_live
            }
            return layoutId
        }

        /**
         * Not started: hours go in the home score view and minutes in the away score view, joined
         * by ":", in the time text style. Bold is used only for the "vf" flavor. Otherwise both
         * scores and " : " use the main score style, always in bold. Each branch sets size,
         * colour, typeface and text, because a recycled row may switch between the two states.
         */
        private fun loadCentralSection(context : Context, match : FootballMatch, position : Int) {
            if (match.isTranslationNotStarted) {
                val tf : Typeface
                if (BuildConfig.FLAVOR == "vf") {
                    tf = Typeface.DEFAULT_BOLD
                } else {
                    tf = Typeface.DEFAULT
                }
                tvAwayTeamScore?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.item_match_list_time_ts))
                tvAwayTeamScore?.setTextColor(context.resources.getColor(R.color.item_match_list_time_tc))
                tvAwayTeamScore?.setTypeface(tf)
                tvAwayTeamScore?.setText(match.formattedWebStartMinutes)
                tvHomeTeamScore?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.item_match_list_time_ts))
                tvHomeTeamScore?.setTextColor(context.resources.getColor(R.color.item_match_list_time_tc))
                tvHomeTeamScore?.setTypeface(tf)
                tvHomeTeamScore?.setText(match.formattedWebStartHours)
                tvTwoDots?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.item_match_list_time_ts))
                tvTwoDots?.setTextColor(context.resources.getColor(R.color.item_match_list_time_tc))
                tvTwoDots?.setTypeface(tf)
                tvTwoDots?.setText(":")
            } else {
                tvHomeTeamScore?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.item_match_list_score_main_ts))
                tvHomeTeamScore?.setTextColor(context.resources.getColor(R.color.item_match_list_score_main_tc))
                tvHomeTeamScore?.setTypeface(Typeface.DEFAULT_BOLD)
                tvHomeTeamScore?.setText(match.homeTeamScore)
                tvAwayTeamScore?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.item_match_list_score_main_ts))
                tvAwayTeamScore?.setTextColor(context.resources.getColor(R.color.item_match_list_score_main_tc))
                tvAwayTeamScore?.setTypeface(Typeface.DEFAULT_BOLD)
                tvAwayTeamScore?.setText(match.awayTeamScore)
                tvTwoDots?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.item_match_list_score_main_ts))
                tvTwoDots?.setTextColor(context.resources.getColor(R.color.item_match_list_score_main_tc))
                tvTwoDots?.setTypeface(Typeface.DEFAULT_BOLD)
                tvTwoDots?.setText(" : ")
            }
            // The match comes from this bind, but the position is read from adapterPosition at
            // press time. A new listener object is built for each press.
            itemView.setOnLongClickListener {
                val position = adapterPosition
                val access = ApiParamsHolder.getHolder().getAuthorizationStatus()
                val longClick = FloatingButtonsLongClickListener(
                    this@NewFootballMatchesAdapter,
                    true, false,
                    access,
                    ContentType.NewFootball, floatingButtonsManager)
                longClick.setPosition(position)
                // Playable only once the translation has started, and then only if events are
                // null, events are non-empty, or the translation isn't finished. A finished match
                // with an empty event list is not playable; a finished one with null events is.
                if (!match.isTranslationNotStarted && (match.getEvents() == null || match.getEvents().size != 0 || !match.isTranslationFinished))
                    longClick.setIsPlayable(true)
                else
                    longClick.setIsPlayable(false)
                // Passes the item at the press-time position to the listener, together with the
                // shared favourites set.
                longClick.setItemAtPosition(getItem(position))
                longClick.setFootballFavTeams(footballFavouritesTeams)
                longClick.onLongClick(it)
            }
        }
    }

    /**
     * Shows the schedule date above a group of matches.
     */
    open inner class HeaderVH(itemView: View) : BindableViewHolder(itemView) {

        private val tvScheduleDate: TextView?

        init {
            tvScheduleDate = itemView.findViewById(R.id.schedule_date) as TextView?
        }

        /**
         * Reads matches[position] directly, not through getItemAt. If extractDate throws
         * ParseException, the date is hidden with INVISIBLE, so the header keeps its height.
         */
        override fun bind(position: Int) {
            try {
                if (tvScheduleDate != null) {
                    tvScheduleDate.setText(extractDate(itemView.context, matches[position]))
                    tvScheduleDate.setVisibility(View.VISIBLE)
                }
            } catch (e: ParseException) {
                if (tvScheduleDate != null) {
                    tvScheduleDate.setVisibility(View.INVISIBLE)
                }
            }

        }
    }
}
