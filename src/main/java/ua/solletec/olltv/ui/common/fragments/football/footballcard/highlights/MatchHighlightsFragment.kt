/*
 * Shows a match's highlights as a grid list and reports clicks on them to one outside listener.
 * newInstance packs the match id, a title flag and a column count into arguments, and onCreate
 * hands them to MatchHighlightsPresenter. The presenter then calls back through the View methods
 * to toggle visibility, fill the list and change the selection. The list adapter belongs to a
 * single view: it is built by the first setupHighlightsList after that view is created and dropped
 * in onDestroyView.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.highlights

import android.os.Bundle
import android.support.constraint.Group
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlin.jvm.JvmStatic
import ua.solletec.olltv.R
import ua.solletec.olltv.application.DeviceDetector
import ua.solletec.olltv.entities.football.FootballMatchHighlight
import ua.solletec.olltv.ui.common.fragments.football.footballcard.highlights.adapter.HighlightsAdapter

class MatchHighlightsFragment : Fragment(), MatchHighlightsContract.View {

    companion object {
        private const val EXTRA_MATCH_ID = "extra.MATCH_ID"
        private const val EXTRA_IS_TITLE_VISIBLE = "extra.IS_TITLE_VISIBLE"
        private const val EXTRA_NUMBER_OF_COLUMNS = "extra.NUMBER_OF_COLUMNS"

        /**
         * The defaults give a one-column list with no title, which is what the phone pager's
         * highlights page uses.
         */
        @JvmStatic
        fun newInstance(matchId: String,
                        isTitleVisible: Boolean = false,
                        numberOfColumns: Int = 1): MatchHighlightsFragment {
            val fragment = MatchHighlightsFragment()
            val args = Bundle()
            args.putString(EXTRA_MATCH_ID, matchId)
            args.putBoolean(EXTRA_IS_TITLE_VISIBLE, isTitleVisible)
            args.putInt(EXTRA_NUMBER_OF_COLUMNS, numberOfColumns)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var presenter: MatchHighlightsContract.Presenter

    private var highlightsAdapter: HighlightsAdapter? = null

    private var onHighlightClickListener: OnHighlightClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This runs in onCreate, before any view exists, so subscribe is called while view is
        // still null; the visibility and list setters dereference view with !! and need it to
        // exist.
        presenter = MatchHighlightsPresenter(this)

        arguments?.apply {
            val matchId = getString(EXTRA_MATCH_ID)
            val isTitleVisible = getBoolean(EXTRA_IS_TITLE_VISIBLE)
            val numberOfColumns = getInt(EXTRA_NUMBER_OF_COLUMNS)
            presenter.subscribe(matchId, isTitleVisible, numberOfColumns)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_match_highlights, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.onViewCreated()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared before the presenter is told, so that the next view's first setupHighlightsList
        // builds a fresh adapter instead of swapping data into one bound to the destroyed
        // RecyclerView.
        highlightsAdapter = null
        presenter.onViewDestroyed()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribe()
    }

    override fun setTitleVisible(visible: Boolean) {
        view!!.findViewById<TextView>(R.id.highlightsTitleText).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setNoHighlightsVisible(visible: Boolean) {
        view!!.findViewById<Group>(R.id.groupNoHighlights).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setHighlightsVisible(visible: Boolean) {
        view!!.findViewById<RecyclerView>(R.id.rvHighlights).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setupHighlightsList(highlights: MutableList<FootballMatchHighlight>,
                                     matchFree: Boolean,
                                     numberOfColumns: Int,
                                     onHighlightClickListener: HighlightsAdapter.OnHighlightClickListener) {
        val adapter = highlightsAdapter
        // The first call for each view builds the layout manager and adapter. Later calls only
        // swap data, so their numberOfColumns and click listener are ignored.
        if (adapter == null) {
            val isTablet = DeviceDetector().isTablet(context)
            view!!.findViewById<RecyclerView>(R.id.rvHighlights).apply {
                layoutManager = GridLayoutManager(this@MatchHighlightsFragment.context, numberOfColumns, RecyclerView.VERTICAL, false)
                highlightsAdapter = HighlightsAdapter(highlights, matchFree, isTablet)
                highlightsAdapter?.setOnHighlightClickListener(onHighlightClickListener)
                this.adapter = highlightsAdapter
            }
        } else {
            adapter.swapData(highlights, matchFree)
        }
    }

    override fun setHighlightSelected(position: Int) {
        // -1 means no selection; it is passed through to the adapter and skips the scroll.
        highlightsAdapter?.selectedPosition = position
        if (position != -1) {
            view!!.findViewById<RecyclerView>(R.id.rvHighlights)?.smoothScrollToPosition(position)
        }
    }

    override fun getSelectedHighlight(): Int {
        // Also -1 while no list has been built for the current view.
        return highlightsAdapter?.selectedPosition ?: -1
    }

    /**
     * Null when no list has been built for the current view.
     */
    fun getHighlightPosition(id: String): Int? {
        return highlightsAdapter?.getHighlightPositionById(id)
    }

    /**
     * Reaches only the single listener set through setOnHighlightClickListener, which the pager
     * adapter sets right after newInstance.
     */
    override fun notifyListenersHighlightClicked(highlight: FootballMatchHighlight, position: Int) {
        onHighlightClickListener?.onHighlightClicked(highlight, position)
    }

    fun setOnHighlightClickListener(onHighlightClickListener: OnHighlightClickListener) {
        this.onHighlightClickListener = onHighlightClickListener
    }

    /**
     * Implemented inside FootballMatchPagerAdapter, which forwards clicks to its own events
     * listener.
     */
    interface OnHighlightClickListener {
        fun onHighlightClicked(highlight: FootballMatchHighlight, position: Int)
    }
}
