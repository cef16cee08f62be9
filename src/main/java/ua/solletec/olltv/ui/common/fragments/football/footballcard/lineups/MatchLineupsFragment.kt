package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups

import android.os.Bundle
import android.support.constraint.Group
import android.support.v4.app.Fragment
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ua.solletec.olltv.R
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.adapter.LineupAdapter
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.adapter.SubstitutionPlayersAdapter
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.adapter.TeamAdaptersHolder
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.DetailedFootballLineup

/**
 * A simple [Fragment] subclass.
 * Use the [MatchLineupsFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class MatchLineupsFragment : Fragment(), MatchLineupsContract.View {

    /**
     * Created in onCreate, so one presenter outlives view recreation; only the view-bound
     * callbacks repeat.
     */
    private lateinit var presenter: MatchLineupsContract.Presenter

    private var homeTeamAdaptersHolder: TeamAdaptersHolder? = null
    private var awayTeamAdaptersHolder: TeamAdaptersHolder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        presenter = MatchLineupsPresenter(this)
        // Arguments come from newInstance; without them subscribe is skipped and the presenter has
        // no match id when onViewCreated runs.
        arguments?.let {
            presenter.subscribe(it.getString(EXTRA_MATCH_ID))
        }

    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_match_lineups, container, false)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Data loading starts only once a view exists, since results are written straight into it.
        presenter.onViewCreated()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Stops the presenter's updates for this view; the next onViewCreated subscribes again.
        presenter.onViewDestroyed()
        // Adapters are bound to the destroyed views; a new view needs new ones
        homeTeamAdaptersHolder = null
        awayTeamAdaptersHolder = null
    }


    override fun onDestroy() {
        super.onDestroy()

        presenter.unsubscribe()
    }

    override fun setLineupsPlaceholderVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden block takes no layout space.
        view!!.findViewById<Group>(R.id.groupLineupsPlaceholder).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setLineupsVisible(visible: Boolean) {
        view!!.findViewById<NestedScrollView>(R.id.lineupsScrollView).visibility = if (visible) View.VISIBLE else View.GONE
    }

    // Set each team to its own recycler view
    override fun setupLineups(detailedLineup: DetailedFootballLineup) {

        // Both holders are set together below and cleared together in onDestroyView, so either
        // both exist or neither.
        if (homeTeamAdaptersHolder != null && awayTeamAdaptersHolder != null) {
            // We are currently displaying some data -
            // just reuse adapters and update data
            homeTeamAdaptersHolder?.updateData(detailedLineup.homeTeam)
            awayTeamAdaptersHolder?.updateData(detailedLineup.awayTeam)

        } else {
            // We are not currently displaying anything - create adapters
            // and attach them to views

            // Setup non-scrolling layout managers (starting lineups)
            view!!.findViewById<RecyclerView>(R.id.rvHomeLineup).apply {
                layoutManager = createNonScrollableLinearLayoutManager(LinearLayoutManager.VERTICAL)
                // Scroll gestures go to the enclosing NestedScrollView instead of this list.
                isNestedScrollingEnabled = false
            }

            view!!.findViewById<RecyclerView>(R.id.rvAwayLineup).apply {
                layoutManager = createNonScrollableLinearLayoutManager(LinearLayoutManager.VERTICAL)
                isNestedScrollingEnabled = false
            }


            // Create, init and set adapters
            val homeTeamLineupAdapter = LineupAdapter(detailedLineup.homeTeam.teamLineup, true)
            val awayTeamLineupAdapter = LineupAdapter(detailedLineup.awayTeam.teamLineup, false)
            view!!.findViewById<RecyclerView>(R.id.rvHomeLineup).adapter = homeTeamLineupAdapter
            view!!.findViewById<RecyclerView>(R.id.rvAwayLineup).adapter = awayTeamLineupAdapter

            // Setup non-scrolling layout managers (substitute players)
            view!!.findViewById<RecyclerView>(R.id.rvHomeSubstitutePlayers).apply {
                // Substitute lists keep nested scrolling, but their layout manager still refuses
                // vertical scroll.
                layoutManager = createNonScrollableLinearLayoutManager(LinearLayoutManager.VERTICAL)
            }

            view!!.findViewById<RecyclerView>(R.id.rvAwaySubstitutePlayers).apply {
                layoutManager = createNonScrollableLinearLayoutManager(LinearLayoutManager.VERTICAL)
            }


            // Create, init and set adapters (substitute players)
            val homeTeamSubstitutionsAdapter = SubstitutionPlayersAdapter(detailedLineup.homeTeam.teamSubsPlayers, true)
            val awayTeamSubstitutionsAdapter = SubstitutionPlayersAdapter(detailedLineup.awayTeam.teamSubsPlayers, false)
            view!!.findViewById<RecyclerView>(R.id.rvHomeSubstitutePlayers).adapter = homeTeamSubstitutionsAdapter
            view!!.findViewById<RecyclerView>(R.id.rvAwaySubstitutePlayers).adapter = awayTeamSubstitutionsAdapter

            // Persist adapters
            homeTeamAdaptersHolder = TeamAdaptersHolder(
                    homeTeamLineupAdapter,
                    homeTeamSubstitutionsAdapter
            )
            awayTeamAdaptersHolder = TeamAdaptersHolder(
                    awayTeamLineupAdapter,
                    awayTeamSubstitutionsAdapter
            )

        }

    }

    /**
     * Called on every emission with lineups, including updates that reuse the existing adapters.
     */
    override fun setTeamFormations(detailedLineup: DetailedFootballLineup) {
        view!!.findViewById<TextView>(R.id.tvHomeTeamFormation).text = detailedLineup.homeTeam.teamFormation
        view!!.findViewById<TextView>(R.id.tvAwayTeamFormation).text = detailedLineup.awayTeam.teamFormation
    }

    /**
     * Returns modification of [LinearLayoutManager] which disables vertical
     * scrolling. Useful for embedding RecyclerViews to scrollable parents.
     */
    private fun createNonScrollableLinearLayoutManager(linearLayoutManagerOrientation: Int): LinearLayoutManager {
        return object : LinearLayoutManager(context, linearLayoutManagerOrientation, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
    }

    companion object {
        /**
         * Same key is written by newInstance and read in onCreate.
         */
        private const val EXTRA_MATCH_ID = "extra.MATCH_ID"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment MatchLineupsFragment.
         */
        @JvmStatic
        fun newInstance(matchId: String) =
                MatchLineupsFragment().apply {
                    arguments = Bundle().apply {
                        putString(EXTRA_MATCH_ID, matchId)
                    }
                }
    }
}
