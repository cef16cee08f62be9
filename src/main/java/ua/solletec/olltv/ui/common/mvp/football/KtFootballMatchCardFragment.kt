/*
 * Abstract fragment that shows a football match card: team names and logos, a score or kickoff
 * time, a countdown, status marks, a live progress bar and a pager of match tabs, placed under a
 * mini player with a poster and play button. It is the view side of FootballMatchPresenter:
 * lifecycle callbacks are forwarded to the presenter, and the presenter then drives the screen
 * through the FootballMatchView methods below, mostly by looking up views in the fragment's root
 * each time. onAttach requires the host activity to provide the navigation, search and
 * ToolbarController interfaces, and onDetach drops them again. onViewCreated gives the presenter a
 * time offset and starts the match load. Subclasses supply the stream icons, logo-hiding event
 * handling and back handling.
 */
package ua.solletec.olltv.ui.common.mvp.football

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.squareup.picasso.Picasso

import org.jetbrains.annotations.Nullable

import ua.solletec.olltv.R
import ua.solletec.olltv.setVisibleOrGone
import ua.solletec.olltv.entities.SubscriptionEntity
import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.entities.football.FootballMatchHighlight
import ua.solletec.olltv.entities.football.status.FootballStatus
import ua.solletec.olltv.event.BackFromScreenEvent
import ua.solletec.olltv.manager.feature.AppFactory
import ua.solletec.olltv.player.ContentType
import ua.solletec.olltv.player.bus.events.HideFootballLogoEvent
import ua.solletec.olltv.player.fragment.PlayerWithDescriptionFragment
import ua.solletec.olltv.player.model.FootballPlayerModel
import ua.solletec.olltv.ui.common.activity.ActionBarActivity
import ua.solletec.olltv.ui.common.fragments.CommonFragment
import ua.solletec.olltv.ui.common.fragments.football.footballcard.FootballMatchPagerAdapter
import ua.solletec.olltv.ui.common.view.LockableNestedScrollView
import ua.solletec.olltv.ui.common.view.MatchStatusProgressLayout
import ua.solletec.olltv.utils.ApplicationUtils
import ua.solletec.olltv.utils.FragmentUtils

abstract class KtFootballMatchCardFragment
    : PlayerWithDescriptionFragment<FootballMatchView, FootballMatchPresenter>(),
        FootballMatchView {

    private var layoutManager: LinearLayoutManager? = null

    // Read once, when the fragment is constructed; later changes to the feature manager are not
    // seen by this instance. It gates the toolbar hide-on-scroll toggling in onResume and onPause.
    private val needToShowLineupsAndTournamentTable = AppFactory.getFeatureManager().isNeedToShowLineupsAndTournamentTable

    val TAG = "KtFootballMatchCardFr"

    private var mSearchBehaviorConfigurator: CommonFragment.SearchBehaviorConfigurator? = null
    // Updated on every showBackToTranslationButton call. The click listener attached there is
    // never removed, so it checks this flag to ignore clicks after the button has been hidden
    // again.
    var mBackToTranslationVisible = false

    private var mArrowHolder: CommonFragment.NavigationArrowHolder? = null

    private var toolbarController: ToolbarController? = null

    override fun setInitButtonListener() {
        // The listener has to be re-attached whenever inflateMiniPlayerStub replaces the initPlay
        // button, because the new view has no listener.
        initPlayButton.setOnClickListener { presenter.onPlayButtonClick() }
    }


    // Builds the card content and the mini player area in the inherited view. The old root_view is
    // removed first so that repeated calls do not stack duplicate cards. Because inflate attaches
    // to parent, it returns the parent, so the card is found again by id.
    override fun inflateDetailedView(parent: ViewGroup?): View {
        removeOldView(parent, R.id.root_view)

        val root = mInflater.inflate(R.layout.new_fragment_football_match_card, parent, true)
        val contentWrapper = root.findViewById<ViewGroup>(R.id.root_view)
        val contentWrapperLayoutParams = contentWrapper.layoutParams as RelativeLayout.LayoutParams

        // Places the card content under the nested scroll area inside the RelativeLayout parent.
        contentWrapperLayoutParams.addRule(RelativeLayout.BELOW, tv.utk.app.R.id.nested_scroll)

        inflateMiniPlayerStub(view.findViewById<RelativeLayout>(R.id.scrollable_relative))
        inflateFavIcon(view.findViewById<RelativeLayout>(R.id.scrollable_relative))
        fitVideoPlayerHeight()

        var scrollableRelative = view.findViewById<RelativeLayout>(R.id.scrollable_relative)

        // These height assignments run after fitVideoPlayerHeight, so they override any height it
        // set on these two views; both end up with the mini_player_height dimension.
        scrollableRelative.layoutParams.height = resources.getDimension(R.dimen.mini_player_height).toInt()
        var nestedScroll = view.findViewById<LockableNestedScrollView>(R.id.nested_scroll)
        nestedScroll.layoutParams.height = resources.getDimension(R.dimen.mini_player_height).toInt()

        return contentWrapper
    }

    // Swaps in a fresh stub, removing the previous one first. It refreshes the inherited poster
    // and initPlayButton references so that loadPoster and the click handler act on the new views.
    override fun inflateMiniPlayerStub(parent: ViewGroup?) {
        removeOldView(parent, R.id.mini_player_stub_root)
        miniPlayerStubRoot = mInflater.inflate(R.layout.football_mini_player_stub, parent, true)
                .findViewById<View>(R.id.mini_player_stub_root) as ViewGroup
        poster = miniPlayerStubRoot.findViewById<View>(R.id.poster) as ImageView
        initPlayButton = miniPlayerStubRoot.findViewById(tv.utk.app.R.id.initPlay)
        setInitButtonListener()
    }

    override fun getContentType(): ContentType {
        return presenter.contentType
    }

    // Exposes the flag captured at construction to subclasses.
    protected fun getNeedToShowLineupsAndTournamentTable(): Boolean {
        return needToShowLineupsAndTournamentTable
    }

    override fun createPresenter(): FootballMatchPresenter {
        return FootballMatchPresenter()
    }

    /* **********************************************************************************

    Lifecycle methods.

     **********************************************************************************/

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mArrowHolder?.updateToggleToArrow()
        (activity as ActionBarActivity).setIsContentFragment(true)
        mSearchBehaviorConfigurator?.showBackToolbarWithSearch("", true)

        // The stored offset, 0 if it was never saved, is assigned before onCreate and
        // loadMatchInfo, so it is already in place when they run.
        this.presenter.timeDiff = view.context.getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE).getLong("prefs.time.diff", 0)
        this.presenter.onCreate(view.context, null)
        // The match key comes from the fragment arguments under the
        // FootballMatchCardFragment.FOOTBALL_MENU key.
        this.presenter.loadMatchInfo(FragmentUtils.getStringParam(arguments, "FootballMatchCardFragment.FOOTBALL_MENU"))
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)

        // Both casts throw ClassCastException if the host activity does not implement these
        // interfaces. The ToolbarController cast below wraps that failure in a message naming the
        // context.
        mArrowHolder = activity as CommonFragment.NavigationArrowHolder
        mSearchBehaviorConfigurator = activity as CommonFragment.SearchBehaviorConfigurator

        try {
            toolbarController = context as ToolbarController
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement ToolbarController")
        }

    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the activity references taken in onAttach, so the nullable calls elsewhere become
        // no-ops while the fragment is detached.
        toolbarController = null
        mArrowHolder = null
        mSearchBehaviorConfigurator = null
    }

    override fun onDestroyView() {
        super.onDestroyView()

        presenter.onViewDestroyed()
        (activity as ActionBarActivity).setIsContentFragment(false)
    }

    override fun onResume() {
        super.onResume()

        presenter.onResume()

        // Paired with onPause: hide-on-scroll is enabled only while the fragment is resumed, and
        // only when the feature flag is set.
        if (needToShowLineupsAndTournamentTable) {
            toolbarController?.setHideToolbarOnScrollEventEnabled(true)
        }
    }

    override fun onPause() {
        super.onPause()

        presenter.onPause()

        if (needToShowLineupsAndTournamentTable) {
            toolbarController?.setHideToolbarOnScrollEventEnabled(false)
        }


    }

    override fun onDestroy() {
        // The presenter is torn down before the base class runs its own destroy logic.
        if (presenter != null) {
            presenter.onDestroy()
        }

        super.onDestroy()
    }

    /* **********************************************************************************

    PlayerFragment methods.

     **********************************************************************************/

    override fun showBars() {
        // The player bars stay hidden until the presenter reports that the broadcast has started.
        if (!presenter.isTranslationNotStarted) {
            super.showBars()
        }
    }

    override fun loadPoster(imgUrl: String?) {
        // Blank URLs are skipped, so "" and "   " both leave the current poster in place.
        if (imgUrl != null && imgUrl.trim().isNotEmpty()) {
            Picasso.with(context).load(imgUrl).into(poster)

        }

    }

    override fun getPauseTimeMillis(): Long {
        // Reports 0 when there is no playback controller.
        return if (mPlaybackController != null) {
            mPlaybackController!!.getPauseTime()
        } else {
            0
        }
    }

    override fun pauseResumeProgressBar(progressBarState: MatchStatusProgressLayout.ProgressBarState) {
        view.findViewById<MatchStatusProgressLayout>(R.id.match_status_progress).setState(progressBarState)
    }

    /* **********************************************************************************

    FootballMatchView methods.

     **********************************************************************************/

    override fun updateTimerVisibilityMatch(visibility: Int) {
        // The overlay, the title and every countdown field get the same visibility, so the timer
        // always appears or disappears as one unit.
        view.findViewById<ImageView>(R.id.transparent_foreground).visibility = visibility

        view.findViewById<TextView>(R.id.match_start_title).visibility = visibility

        view.findViewById<TextView>(R.id.match_start_hours).visibility = visibility
        view.findViewById<TextView>(R.id.match_start_two_dots_left).visibility = visibility
        view.findViewById<TextView>(R.id.match_start_minutes).visibility = visibility
        view.findViewById<TextView>(R.id.match_start_two_dots_right).visibility = visibility
        view.findViewById<TextView>(R.id.match_start_seconds).visibility = visibility
    }

    // Clears the mark container and inflates nothing, so the upcoming state shows no mark.
    override fun setSoonMatchMark() {
        val frameLayout = view.findViewById<FrameLayout>(R.id.match_mark_container)
        frameLayout.removeAllViews()
    }

    override fun setBestMatchMark() {
        val frameLayout = view.findViewById<FrameLayout>(R.id.match_mark_container)
        // The container is cleared before each inflate, so only one mark, best or live, is shown
        // at a time.
        frameLayout.removeAllViews()
        getLayoutInflater(null).inflate(R.layout.match_mark_card_best, frameLayout)
    }

    override fun setLiveMatchMark() {
        val frameLayout = view.findViewById<FrameLayout>(R.id.match_mark_container)
        frameLayout.removeAllViews()
        getLayoutInflater(null).inflate(R.layout.match_mark_card_live, frameLayout)
    }

    override fun hideMatchMark() {
        val frameLayout = view.findViewById<FrameLayout>(R.id.match_mark_container)
        // Only the container's visibility changes here; its content stays, so showMatchMark brings
        // back the last mark that was set.
        frameLayout.visibility = View.GONE
    }

    override fun showMatchMark() {
        val frameLayout = view.findViewById<FrameLayout>(R.id.match_mark_container)
        frameLayout.visibility = View.VISIBLE
    }

    abstract override fun setupUEFAStreamIcons(footballMatch: FootballMatch)


    override fun setPlayButtonVisible(visible: Boolean) {
        view.findViewById<ImageButton>(R.id.initPlay).setVisibleOrGone(visible)

    }

    override fun setStartInHoursVisible(visible: Boolean) {
        view.findViewById<RelativeLayout>(R.id.match_card_match_start_hours_container).setVisibleOrGone(visible)
    }

    override fun setStartInDaysVisible(visible: Boolean) {
        view.findViewById<LinearLayout>(R.id.match_card_match_start_days_container).setVisibleOrGone(visible)
    }

    override fun setTournamentName(tournamentName: String?) {
        val tournamentNameTextView: TextView = view.findViewById(R.id.tournament_name)
        tournamentNameTextView.text = tournamentName
    }

    // Fills the match header. Before kickoff, the score slots show the start time in the time
    // style: the home slot gets the hours and the away slot the minutes, joined by ":", so hours
    // "19" and minutes "30" read 19:30. After kickoff they show the scores in bold with a spaced "
    // : ". If the fragment is detached, nothing happens.
    override fun showMainData(awayTeam: String?, awayTeamScore: String?, homeTeam: String?,
                              homeTeamScore: String?, awayTeamLogo: String?, homeTeamLogo: String?,
                              matchTime: String?, isTranslationNotStarted: Boolean, formatedWebStartHours: String?,
                              formatedWebStartMinutes: String?, firstMatchAwayTeamScore: String?,
                              firstMatchHomeTeamScore: String?, awayTeamPenalties: String?,
                              homeTeamPenalties: String?) {

        val fragmentContext = context ?: return

        if (isTranslationNotStarted) {
            view.findViewById<TextView>(R.id.away_team_score).setTextSize(TypedValue.COMPLEX_UNIT_PX, context!!.resources.getDimension(R.dimen.item_match_list_time_ts))
            view.findViewById<TextView>(R.id.away_team_score).setTextColor(context!!.resources.getColor(R.color.item_match_list_time_tc))
            view.findViewById<TextView>(R.id.away_team_score).typeface = Typeface.DEFAULT

            view.findViewById<TextView>(R.id.home_team_score).setTextSize(TypedValue.COMPLEX_UNIT_PX, context!!.resources.getDimension(R.dimen.item_match_list_time_ts))
            view.findViewById<TextView>(R.id.home_team_score).setTextColor(context!!.resources.getColor(R.color.item_match_list_time_tc))
            view.findViewById<TextView>(R.id.home_team_score).typeface = Typeface.DEFAULT

            view.findViewById<TextView>(R.id.two_dots).setTextSize(TypedValue.COMPLEX_UNIT_PX, context!!.resources.getDimension(R.dimen.item_match_list_time_ts))
            view.findViewById<TextView>(R.id.two_dots).setTextColor(context!!.resources.getColor(R.color.item_match_list_time_tc))
            view.findViewById<TextView>(R.id.two_dots).typeface = Typeface.DEFAULT

            view.findViewById<TextView>(R.id.two_dots).text = ":"
            view.findViewById<TextView>(R.id.home_team_score).text = formatedWebStartHours
            view.findViewById<TextView>(R.id.away_team_score).text = formatedWebStartMinutes

        } else {//match started
            view.findViewById<TextView>(R.id.away_team_score).setTextSize(TypedValue.COMPLEX_UNIT_PX, context!!.resources.getDimension(R.dimen.item_match_list_score_main_ts))
            view.findViewById<TextView>(R.id.away_team_score).setTextColor(context!!.resources.getColor(R.color.item_match_list_score_main_tc))
            view.findViewById<TextView>(R.id.away_team_score).typeface = Typeface.DEFAULT_BOLD

            view.findViewById<TextView>(R.id.home_team_score).setTextSize(TypedValue.COMPLEX_UNIT_PX, context!!.resources.getDimension(R.dimen.item_match_list_score_main_ts))
            view.findViewById<TextView>(R.id.home_team_score).setTextColor(context!!.resources.getColor(R.color.item_match_list_score_main_tc))
            view.findViewById<TextView>(R.id.home_team_score).typeface = Typeface.DEFAULT_BOLD

            view.findViewById<TextView>(R.id.two_dots).setTextSize(TypedValue.COMPLEX_UNIT_PX, context!!.resources.getDimension(R.dimen.item_match_list_score_main_ts))
            view.findViewById<TextView>(R.id.two_dots).setTextColor(context!!.resources.getColor(R.color.item_match_list_score_main_tc))
            view.findViewById<TextView>(R.id.two_dots).typeface = Typeface.DEFAULT_BOLD

            view.findViewById<TextView>(R.id.two_dots).text = " : "
            view.findViewById<TextView>(R.id.home_team_score).text = homeTeamScore
            view.findViewById<TextView>(R.id.away_team_score).text = awayTeamScore
        }

        view.findViewById<TextView>(R.id.home_team).text = homeTeam
        view.findViewById<TextView>(R.id.away_team).text = awayTeam

        // The first-leg line is written only when both scores are present, giving home first, e.g.
        // "2 : 1". Otherwise the view keeps its previous text.
        if (firstMatchAwayTeamScore != null && firstMatchHomeTeamScore != null) {
            view.findViewById<TextView>(R.id.first_match_score).text = firstMatchHomeTeamScore + " : " + firstMatchAwayTeamScore
        }

        // When both are present, the penalty line becomes home, then away, then the localized
        // suffix, e.g. "4 : 3" followed by a space and the text_penalties string.
        if (awayTeamPenalties != null && homeTeamPenalties != null) {
            var textPenalties = " " + context!!.resources.getString(R.string.text_penalties)
            view.findViewById<TextView>(R.id.penalty_score).text = homeTeamPenalties + " : " + awayTeamPenalties + textPenalties
        }

        // The logo load waits for a layout pass so the home logo's width is measured. Each
        // listener removes itself on its first callback, so it loads once per showMainData call.
        // Every call adds new listeners.
        view.findViewById<ImageView>(R.id.away_team_logo).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {

                if (view.findViewById<ImageView>(R.id.away_team_logo) == null)
                    return


                // API 16 and later use removeOnGlobalLayoutListener; older platforms only have the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= 16)
                    view.findViewById<ImageView>(R.id.away_team_logo).viewTreeObserver.removeOnGlobalLayoutListener(this)
                else
                    view.findViewById<ImageView>(R.id.away_team_logo).viewTreeObserver.removeGlobalOnLayoutListener(this)

                // Both logos are resized to the home logo's width with a target height of 0, which
                // tells Picasso to keep the aspect ratio. This keeps the two crests the same
                // width.
                Picasso.with(fragmentContext).load(awayTeamLogo).placeholder(R.drawable.football_team_logo_placeholder_grey)
                        .resize(view.findViewById<ImageView>(R.id.home_team_logo).width, 0).into(view.findViewById<ImageView>(R.id.away_team_logo))
            }
        })

        view.findViewById<ImageView>(R.id.home_team_logo).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {

                if (view.findViewById<ImageView>(R.id.home_team_logo) == null)
                    return

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                    view.findViewById<ImageView>(R.id.home_team_logo).viewTreeObserver.removeOnGlobalLayoutListener(this)
                else
                    view.findViewById<ImageView>(R.id.home_team_logo).viewTreeObserver.removeGlobalOnLayoutListener(this)


                Picasso.with(fragmentContext).load(homeTeamLogo).placeholder(R.drawable.football_team_logo_placeholder_grey)
                        .resize(view.findViewById<ImageView>(R.id.home_team_logo).width, 0).into(view.findViewById<ImageView>(R.id.home_team_logo))
            }
        })
        setZeroHeight()

        // Marks the inherited loaded flag only after the header has been filled.
        mDataIsLoaded = true
    }

    // If the activity's app bar is already collapsed, the first header line and the current-minute
    // label are set to zero height. requestLayout is needed because changing layoutParams alone
    // does not trigger a new measure.
    private fun setZeroHeight() {
        if (ApplicationUtils.isAppBarCollapsed(context, (view.findViewById<MatchStatusProgressLayout>(R.id.match_status_progress).context as FragmentActivity).findViewById<View>(R.id.appbar))) {
            MatchInfoInitValuesSingleton.getInstance(view)
            view.findViewById<RelativeLayout>(R.id.first_line).layoutParams.height = 0
            view.findViewById<RelativeLayout>(R.id.first_line).requestLayout()
            view.findViewById<TextView>(R.id.current_minute).layoutParams.height = 0
            view.findViewById<TextView>(R.id.current_minute).requestLayout()
        }
    }

    override fun showBackToTranslationButton(show: Boolean) {
        // The flag is stored before the context check, so it stays current even while the fragment
        // is detached.
        mBackToTranslationVisible = show

        val fragmentContext = context?: return

        // Showing the button tints the info block and hides both header lines, so the block acts
        // as a single back-to-live button.
        if (show) {
            view.findViewById<LinearLayout>(R.id.match_card_match_info).setBackgroundColor(fragmentContext.resources.getColor(R.color.back_to_translation_tc))
            view.findViewById<LinearLayout>(R.id.back_to_translation).visibility = View.VISIBLE
            view.findViewById<RelativeLayout>(R.id.first_line).visibility = View.INVISIBLE
            view.findViewById<RelativeLayout>(R.id.second_line).visibility = View.INVISIBLE
            view.findViewById<LinearLayout>(R.id.match_card_match_info).setOnClickListener {
                if (mBackToTranslationVisible) {
                    // A click switches the player model back to live content before the presenter
                    // reacts. The cast assumes the model is a FootballPlayerModel.
                    this@KtFootballMatchCardFragment.mPlayerModel!!.setCurrentItemContentType(ContentType.FootballLive)
                    (this@KtFootballMatchCardFragment.mPlayerModel as FootballPlayerModel).isLive = true
                    presenter.onBackToTranslationClick()
                }
            }
        } else {
            view.findViewById<LinearLayout>(R.id.match_card_match_info).setBackgroundColor(fragmentContext.resources.getColor(R.color.transparent))
            view.findViewById<LinearLayout>(R.id.back_to_translation).visibility = View.INVISIBLE
            view.findViewById<RelativeLayout>(R.id.first_line).visibility = View.VISIBLE
            view.findViewById<RelativeLayout>(R.id.second_line).visibility = View.VISIBLE
        }
    }

    // The pager adapter is built only while an activity is attached. Tab visibility is updated in
    // either case, and the tabs are hidden when only highlights are to be shown.
    override fun configureFragments(match: FootballMatch, tournamentTableEnabled: Boolean, onlyHighlightsWithoutTabs: Boolean) {
        val activity = activity

        if (activity != null) {
            val viewPager = view.findViewById<ViewPager>(R.id.matchCardViewPager)
            viewPager.adapter = FootballMatchPagerAdapter(activity.resources, childFragmentManager,
                    match, object : FootballMatchPagerAdapter.FootballMatchPagerEventsListener {
                override fun onHighlightClicked(highlight: FootballMatchHighlight, position: Int) {
                    // A highlight tapped in any pager page is routed through openHighlight with
                    // the highlight's id.
                    openHighlight(highlight.id)
                }
            }, tournamentTableEnabled, onlyHighlightsWithoutTabs)
            // Keeps two pages on each side of the current one alive, so switching tabs does not
            // recreate their child fragments.
            view.findViewById<ViewPager>(R.id.matchCardViewPager).offscreenPageLimit = 2
        }

        view.findViewById<TabLayout>(R.id.matchCardTabLayout).setVisibleOrGone(!onlyHighlightsWithoutTabs)

    }


    fun openHighlight(@Nullable highlightId: String?) {
        // Null or empty ids, or a missing player model, are ignored. Otherwise the player is
        // switched to recorded content and the presenter is asked to play that highlight.
        if (highlightId != null && highlightId!!.length != 0 && this!!.mPlayerModel != null) {
            this.mPlayerModel!!.setCurrentItemContentType(ContentType.FootballRecorded)
            presenter.onBestListItemClick(highlightId)
            // Records the start as if the play button had been pressed.
            this.initPlayButtonClicked = true
        }
    }

    override fun processAboutClick() {

    }

    override fun setPhoneMessage(upsell_phone_string: Int) {

    }


    override fun setTimerHours(@Nullable hours: String?) {
        view.findViewById<TextView>(R.id.match_start_hours).text = hours
    }

    override fun setTimerMinutes(@Nullable minutes: String?) {
        view.findViewById<TextView>(R.id.match_start_minutes).text = minutes
    }

    override fun setTimerSeconds(@Nullable seconds: String?) {
        view.findViewById<TextView>(R.id.match_start_seconds).text = seconds
    }

    // The colons take the same colour as the digits, so the whole countdown changes colour
    // together.
    override fun setTimerColor(color: Int) {
        view.findViewById<TextView>(R.id.match_start_hours).setTextColor(color)
        view.findViewById<TextView>(R.id.match_start_two_dots_left).setTextColor(color)
        view.findViewById<TextView>(R.id.match_start_minutes).setTextColor(color)
        view.findViewById<TextView>(R.id.match_start_two_dots_right).setTextColor(color)
        view.findViewById<TextView>(R.id.match_start_seconds).setTextColor(color)
    }

    override fun setMatchCardDaysBeforeStart(@Nullable days: String?) {
        view.findViewById<TextView>(R.id.match_card_days_before_start).text = days
    }

    override fun setMatchCardMatchStartDate(@Nullable date: String?) {
        view.findViewById<TextView>(R.id.match_card_match_start_date).text = date
    }

    abstract fun onHideFootballLogoEvent(event: HideFootballLogoEvent)

    // Does nothing while detached, because there is no activity to post to.
    override fun runOnUiThread(@Nullable runnable: Runnable?) {
        activity?.runOnUiThread(runnable)
    }

    override fun setHomeTeamScore(@Nullable homeTeamScore: String?) {
        view.findViewById<TextView>(R.id.home_team_score).text = homeTeamScore
    }

    override fun setAwayTeamScore(@Nullable awayTeamScore: String?) {
        view.findViewById<TextView>(R.id.away_team_score).text = awayTeamScore
    }

    // In portrait, the title goes to the toolbar holder, with null shown as an empty string. In
    // landscape, it is written straight into the activity's custom_title view.
    override fun setTitle(@Nullable title: String?) {
        mSearchBehaviorConfigurator?.setTitle(title)

        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mToolbarHolder?.showBackToolbarWithSearch(title ?: "", true)
        } else {
            val titleView = activity?.findViewById<View>(tv.utk.app.R.id.custom_title) as TextView
            titleView?.text = title
        }
    }

    // The progress layout is given the match, then its timer is created and started, in that
    // order, before visibility is decided from the match state.
    override fun loadMatchProgressBar(@Nullable footballMatch: FootballMatch?) {
        view.findViewById<MatchStatusProgressLayout>(R.id.match_status_progress).setFootballMatch(footballMatch)
        view.findViewById<MatchStatusProgressLayout>(R.id.match_status_progress).createTimerRunnable()
        view.findViewById<MatchStatusProgressLayout>(R.id.match_status_progress).start()
        updateMatchProgressBarVisibility(footballMatch)
    }

    // Expects a non-null match with statusId and isTranslationLive set, since the !! operators
    // throw otherwise. The bar is visible only for a live broadcast whose status id lies strictly
    // between NotStarted and Ended. A status equal to either bound hides it. INVISIBLE keeps the
    // space it takes up.
    override fun updateMatchProgressBarVisibility(@Nullable footballMatch: FootballMatch?) {
        val status = footballMatch?.statusId!!
        val translationLive = footballMatch?.isTranslationLive!!

        if (translationLive && status > FootballStatus.NotStarted.id() && status < FootballStatus.Ended.id()) {
            view.findViewById<MatchStatusProgressLayout>(R.id.match_status_progress).visibility = View.VISIBLE
        } else {
            view.findViewById<MatchStatusProgressLayout>(R.id.match_status_progress).visibility = View.INVISIBLE
        }
    }

    override fun showUpsellLayout(@Nullable subscription: SubscriptionEntity?) {

    }

    override fun setProgressVisible(visible: Boolean) {

        // In landscape the player's own loader is used. In portrait the top spinner is toggled,
        // and the safe call skips it if the layout has none.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLoaderOfPlayerVisible(visible)
        } else {

            if (visible) {
                view.findViewById<ProgressBar>(R.id.progress_circle_top)?.visibility = View.VISIBLE
            } else {
                view.findViewById<ProgressBar>(R.id.progress_circle_top)?.visibility = View.GONE
            }

        }

    }

    override fun updateInfoIfNeeded() {

    }

    override fun setFavouriteVisible(visible: Boolean) {
        // Does nothing until the inherited favourite icon has been inflated.
        favIcon?.let {
            it.setVisibleOrGone(visible)
        }
    }


    // Without a media entity nothing changes. Otherwise the entity is treated as a FootballMatch,
    // and the icon shows if either the match itself or one of its teams is a favourite.
    override fun updateFavIconVisibility() {
        if (mMediaEntity == null ) {
            return
        }
        val match = mMediaEntity as FootballMatch

        if (!match.isFavourite && !match.isOneOfTeamsInFav) {
            hideFavIcon()
        } else {
            showFavIcon()
        }
    }

    // Overridden only to make the inherited method public.
    public override fun hideToolbar() {
        super.hideToolbar()
    }

    // Drops the mini player stub, marks playback as started and forces landscape orientation.
    protected fun hideFootballLogo() {
        removeStub()
        setPlaybackIsStarted(true)
        setOrientation(Configuration.ORIENTATION_LANDSCAPE)
    }

    abstract fun onBackPressed(onBackPressed: BackFromScreenEvent)

    // Stores the purchased match first, so it is kept even when there is no player. When both the
    // player model and the controller exist, the paid flag and subscription are copied onto the
    // current video.
    override fun onFootballPurchase(footballModel: FootballModel) {
        mMediaEntity = footballModel.footballMatch

        if (this.mPlayerModel == null || this.mPlaybackController == null) {
            return
        }

        val playerModel = mPlayerModel as FootballPlayerModel
        val currentVideo = playerModel!!.currentVideo
        if (currentVideo != null) {
            currentVideo.setSubscriptionPaid(footballModel.footballMatch.isSubscriptionPaid())
        }
        val currentVideo1 = playerModel!!.currentVideo
        if (currentVideo1 != null) {
            currentVideo1.subscription = footballModel.footballMatch.subscription
        }

        // The paid flag is an Int, and only the value 1 reinitialises the playback controller with
        // the updated match. Any other value leaves the controller as it is.
        if (footballModel.footballMatch.isSubscriptionPaid() == 1) {
            if (this.mPlaybackController != null) {
                this.mPlaybackController!!.initController(mMediaEntity)
            }
        }
        // Runs whenever the player model and controller are present, whatever the paid flag is.
        updateModelSubscription()
    }


    // Must be implemented by the host context. onAttach enforces this, and onResume and onPause
    // use it to switch hide-on-scroll for the toolbar.
    interface ToolbarController {
        fun setHideToolbarOnScrollEventEnabled(hideToolbarOnScrollEnabled: Boolean)
    }
}
