/*
 * Pairs the highlights screen with its presenter. The fragment implementing View calls subscribe
 * in onCreate, then onViewCreated and onViewDestroyed around each view, and unsubscribe in
 * onDestroy. The presenter drives visibility, list setup and selection back through View.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.highlights

import ua.solletec.olltv.entities.football.FootballMatchHighlight
import ua.solletec.olltv.ui.common.fragments.football.footballcard.highlights.adapter.HighlightsAdapter

interface MatchHighlightsContract {

    interface View {

        fun setTitleVisible(visible: Boolean)

        fun setNoHighlightsVisible(visible: Boolean)

        fun setHighlightsVisible(visible: Boolean)

        fun setupHighlightsList(highlights: MutableList<FootballMatchHighlight>,
                                matchFree: Boolean,
                                numberOfColumns: Int,
                                onHighlightClickListener: HighlightsAdapter.OnHighlightClickListener)

        fun setHighlightSelected(position: Int)

        /**
         * The fragment returns -1 when it has no list adapter.
         */
        fun getSelectedHighlight(): Int

        /**
         * Passes a click on to outside listeners; this is separate from the adapter click listener
         * handed to setupHighlightsList.
         */
        fun notifyListenersHighlightClicked(highlight: FootballMatchHighlight, position: Int)

    }

    interface Presenter {

        fun onViewCreated()

        fun onViewDestroyed()

        /**
         * titleVisible and numberOfColumns come from the fragment's arguments.
         */
        fun subscribe(matchId: String, titleVisible: Boolean, numberOfColumns: Int)

        fun unsubscribe()

    }

}
