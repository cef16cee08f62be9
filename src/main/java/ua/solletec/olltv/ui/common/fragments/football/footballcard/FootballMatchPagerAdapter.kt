/*
 * Supplies the pages of a football match card to a view pager: on phones highlights, lineups and
 * tournament table, on tablets only lineups and table. getItem and getPageTitle map each position
 * to a fragment and a title in the same device-dependent order. getCount decides how many of those
 * positions are reachable, and it always trims from the end, where the table page sits. When the
 * highlights page is built, its fragment is stored in highlightsFragment and given a private
 * listener that forwards highlight clicks to the optional eventsListener.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard

import android.content.res.Resources
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import ua.solletec.olltv.R
import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.entities.football.FootballMatchHighlight
import ua.solletec.olltv.ui.common.fragments.football.footballcard.highlights.MatchHighlightsFragment
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.MatchLineupsFragment
import ua.solletec.olltv.ui.common.fragments.football.footballcard.scoretable.MatchTournamentTableFragment

/**
 * onlyHighlightsWithoutTabs takes precedence over tournamentTableFragmentEnabled in getCount.
 */
class FootballMatchPagerAdapter(
        private val resources: Resources,
        supportFragmentManager: FragmentManager,
        private var footballMatch: FootballMatch,
        private var eventsListener: FootballMatchPagerEventsListener? = null,
        private val tournamentTableFragmentEnabled: Boolean = true,
        private val onlyHighlightsWithoutTabs: Boolean
) : FragmentStatePagerAdapter(supportFragmentManager) {

    /**
     * Page counts before the table page is dropped; phones have one page more because only they
     * show highlights.
     */
    companion object {
        private const val NUMBER_OF_TABS_PHONE = 3
        private const val NUMBER_OF_TABS_TABLET = 2
    }

    /**
     * Null until getItem builds position 0 on a phone, and never set on tablets.
     */
    var highlightsFragment: MatchHighlightsFragment? = null

    /**
     * Read once at construction, so getCount, getItem and getPageTitle all use the same layout.
     */
    private val isTablet = resources.getBoolean(R.bool.isTablet)

    override fun getItem(position: Int): Fragment? {
        return if (isTablet) {
            when (position) {
                0 -> MatchLineupsFragment.newInstance(footballMatch.id)
                1 -> MatchTournamentTableFragment.newInstance(footballMatch.id)
                else -> throw UnsupportedOperationException("Unsupported position")
            }
        } else {
            when (position) {
                0 -> {
                    // The newest instance is stored before it is returned, and the listener is
                    // attached here because the fragment has no other way to reach this adapter.
                    highlightsFragment = MatchHighlightsFragment.newInstance(footballMatch.id)
                    highlightsFragment?.setOnHighlightClickListener(onHighlightClickListener)
                    highlightsFragment
                }
                1 -> MatchLineupsFragment.newInstance(footballMatch.id)
                2 -> MatchTournamentTableFragment.newInstance(footballMatch.id)
                else -> throw UnsupportedOperationException("Unsupported position")
            }
        }
    }

    override fun getCount(): Int {
        return when {
            // Worked cases: a phone with the table enabled gives 3 pages, and with the table
            // disabled gives 2 (highlights, lineups). With onlyHighlightsWithoutTabs a phone gives
            // 1 (highlights), while a tablet gives 0 because tablet pages start with lineups.
            onlyHighlightsWithoutTabs -> if (isTablet) 0 else 1
            tournamentTableFragmentEnabled -> getCountByDeviceType(isTablet)
            else -> getCountByDeviceType(isTablet) - 1
        }
    }

    /**
     * Positions must match getItem's order, so both methods have to change together.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return if (isTablet) {
            when (position) {
                0 -> resources.getString(R.string.match_card_tab_lineups)
                1 -> getTournamentTabTitle()
                else -> throw UnsupportedOperationException("Unsupported position")
            }
        } else {
            when (position) {
                0 -> resources.getString(R.string.match_card_tab_highlights)
                1 -> resources.getString(R.string.match_card_tab_lineups)
                2 -> getTournamentTabTitle()
                else -> throw UnsupportedOperationException("Unsupported position")
            }
        }
    }

    private fun getTournamentTabTitle(): String {
        return when {
            // A league match with a subtournament id and group name "A" gets the group format
            // string filled with "A". A league match without a subtournament id falls through to
            // the cup check and then to the generic title.
            footballMatch.isLeagueTournamentMatch &&
                    !footballMatch.subtournamentId.isNullOrEmpty() -> {
                if (!footballMatch.tournamentGroupName.isNullOrEmpty()) {
                    String.format(resources.getString(R.string.match_card_tournament_group),
                            footballMatch.tournamentGroupName)
                } else {
                    resources.getString(R.string.match_card_tab_tournament_table)
                }
            }
            footballMatch.isCupTournamentMatch -> footballMatch.roundName
            else                               -> resources.getString(R.string.match_card_tab_tournament_table)
        }
    }

    private fun getCountByDeviceType(tablet: Boolean): Int {
        return if (tablet) NUMBER_OF_TABS_TABLET else NUMBER_OF_TABS_PHONE
    }

    /**
     * The adapter writes no page state of its own for the pager to restore.
     */
    override fun saveState(): Parcelable? {
        return null
    }

    /**
     * Does nothing while eventsListener is null.
     */
    private val onHighlightClickListener = object : MatchHighlightsFragment.OnHighlightClickListener {
        override fun onHighlightClicked(highlight: FootballMatchHighlight, position: Int) {
            eventsListener?.onHighlightClicked(highlight, position)
        }
    }

    /**
     * Tells the screen hosting the pager which highlight was clicked and at which list position.
     */
    interface FootballMatchPagerEventsListener {
        fun onHighlightClicked(highlight: FootballMatchHighlight, position: Int)
    }
}
