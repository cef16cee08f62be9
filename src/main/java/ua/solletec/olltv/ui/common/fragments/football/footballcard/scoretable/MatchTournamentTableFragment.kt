/*
 * Hosts the tournament table for one match. It creates its presenter in onCreate and subscribes it
 * to the match id from its arguments, then forwards view creation, view destruction and final
 * destruction to it. The presenter calls back through the View methods to toggle the placeholder
 * group and the two RecyclerViews, and to bind the team standings and the list of tournament
 * matches. Both lists use vertical layout managers that refuse vertical scrolling, and nested
 * scrolling is off, so neither list scrolls by itself. Tapping a match opens its match card, as an
 * activity on tablets or a pushed fragment on phones.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.scoretable

import android.os.Bundle
import android.support.constraint.Group
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ca.barrenechea.widget.recyclerview.decoration.DividerDecoration
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration
import ua.solletec.olltv.R
import ua.solletec.olltv.clearItemDecorations
import ua.solletec.olltv.application.DeviceDetector
import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.entities.football.tournament.TournamentTableItem
import ua.solletec.olltv.ui.common.adapters.temp.AbstractFootballMatchesAdapter
import ua.solletec.olltv.ui.common.fragments.football.footballcard.scoretable.adapter.MatchTournamentTableAdapter
import ua.solletec.olltv.ui.common.fragments.football.footballcard.scoretable.adapter.TeamTournamentTableAdapter
import ua.solletec.olltv.ui.common.mvp.football.KtFootballMatchCardFragmentPhone
import ua.solletec.olltv.ui.phone.activity.NewFootballActivityPhone
import ua.solletec.olltv.ui.tablet.activity.MatchCardActivity

class MatchTournamentTableFragment : Fragment(), MatchTournamentTableContract.View {

    /**
     * Assigned in onCreate before any lifecycle call is forwarded, and every forwarding method
     * below relies on it being set.
     */
    private lateinit var presenter: MatchTournamentTableContract.Presenter

    companion object {

        private val EXTRA_MATCH_ID = "extra.MATCH_ID"
        private val TAG = MatchTournamentTableFragment::class.java.simpleName

        /**
         * Keeping the match id in the arguments makes it available again in onCreate when the
         * system recreates the fragment.
         */
        @JvmStatic
        fun newInstance(matchId: String) =
            MatchTournamentTableFragment().apply {
                arguments = Bundle().apply { putString(EXTRA_MATCH_ID, matchId) }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribing here rather than in onViewCreated keeps the subscription across view destroy
        // and recreate cycles, until onDestroy.
        presenter = MatchTournamentTablePresenter(this)
        // If there are no arguments, the presenter is created but never subscribed.
        arguments?.let {
            val matchId = it.getString(EXTRA_MATCH_ID)
            presenter.subscribe(matchId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        return inflater.inflate(R.layout.fragment_match_tournament_table, container, false)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The View methods below look up widgets on the fragment's view, so they can only be
        // called between this notification and onViewDestroyed.
        presenter.onViewCreated()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onViewDestroyed()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribe()
    }

    override fun setTournamentTablePlaceholderVisible(visible: Boolean) {
        // A constraint Group shows or hides all of its member views together. GONE instead of
        // INVISIBLE means the hidden parts take no layout space.
        view!!.findViewById<Group>(R.id.groupTournamentTablePlaceholder).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setTournamentTableVisible(visible: Boolean) {
        view!!.findViewById<RecyclerView>(R.id.rvTournamentTable).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setMatchesTableVisible(visible: Boolean) {
        view!!.findViewById<RecyclerView>(R.id.rvMatchesTournamentTable).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setupTournamentTable(tournamentTableItems: List<TournamentTableItem>, homeTeamId: String, awayTeamId: String, group: String?) {
        val adapter = TeamTournamentTableAdapter(tournamentTableItems, homeTeamId, awayTeamId, group)
        view!!.findViewById<RecyclerView>(R.id.rvTournamentTable).adapter = adapter
        // The adapter and layout manager are replaced on each call, so calling this again rebinds
        // the table from scratch.
        view!!.findViewById<RecyclerView>(R.id.rvTournamentTable).layoutManager = createNonScrollableLinearLayoutManager(LinearLayoutManager.VERTICAL)
        view!!.findViewById<RecyclerView>(R.id.rvTournamentTable).isNestedScrollingEnabled = false
    }

    override fun setupTournamentMatchesTable(footballMatches: List<FootballMatch>) {
        // Device type only chooses what a tap does. Both branches build the same adapter from the
        // same list.
        val adapter = if (DeviceDetector().isTablet(context)) {
            createTabletAdapter(footballMatches)
        } else {
            createPhoneAdapter(footballMatches)
        }
        // This is set before the adapter is attached below, because RecyclerView refuses to change
        // this setting once the adapter has registered observers.
        adapter.setHasStableIds(true)
        val decoration = DividerDecoration.Builder(activity)
                .setHeight(R.dimen.default_divider_height)
                .setColorResource(R.color.divider_color)
                .build()
        // Decorations are cleared before the divider and the sticky headers are added, so a second
        // call does not add them twice.
        view!!.findViewById<RecyclerView>(R.id.rvMatchesTournamentTable).clearItemDecorations()
        view!!.findViewById<RecyclerView>(R.id.rvMatchesTournamentTable).addItemDecoration(decoration)
        // The sticky header decoration takes its header views from the same adapter that supplies
        // the rows.
        val headersDecor = StickyHeaderDecoration(adapter)
        view!!.findViewById<RecyclerView>(R.id.rvMatchesTournamentTable).addItemDecoration(headersDecor)
        view!!.findViewById<RecyclerView>(R.id.rvMatchesTournamentTable).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.rvMatchesTournamentTable).adapter = adapter
        view!!.findViewById<RecyclerView>(R.id.rvMatchesTournamentTable).layoutManager = createNonScrollableLinearLayoutManager(LinearLayoutManager.VERTICAL)
        view!!.findViewById<RecyclerView>(R.id.rvMatchesTournamentTable).isNestedScrollingEnabled = false
    }

    /**
     * On phones, tapping a match pushes a match card fragment into the hosting activity.
     */
    private fun createPhoneAdapter(footballMatches: List<FootballMatch>) =
        MatchTournamentTableAdapter(
            false,
            null,
            footballMatches as MutableList<FootballMatch>,
            mutableSetOf(),
            object : AbstractFootballMatchesAdapter.OnItemClickListener {
                override fun onItemClicked(item: FootballMatch, position: Int) {
                    pushFragment(KtFootballMatchCardFragmentPhone.newInstance(item))
                }
            })

    /**
     * On tablets, tapping a match opens its card in a separate activity started from this
     * fragment's activity.
     */
    private fun createTabletAdapter(footballMatches: List<FootballMatch>) =
        MatchTournamentTableAdapter(
            false,
            null,
            footballMatches as MutableList<FootballMatch>,
            mutableSetOf(),
            object : AbstractFootballMatchesAdapter.OnItemClickListener {
                override fun onItemClicked(item: FootballMatch, position: Int) {
                    MatchCardActivity.startFootballMatchCardActivity(activity, item)
                }
            })

    /**
     * The orientation is passed through with reverseLayout false. Only vertical scrolling is
     * disabled.
     */
    private fun createNonScrollableLinearLayoutManager(orientation: Int): LinearLayoutManager =
            object : LinearLayoutManager(context, orientation, false) {
                override fun canScrollVertically() = false
            }

    /**
     * This assumes the host is NewFootballActivityPhone. Only the phone click path calls it.
     */
    private fun pushFragment(fragment: Fragment) {
        (activity as NewFootballActivityPhone).loadFragment(fragment)
    }
}
