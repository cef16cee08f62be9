/*
 * Loads one football match and shows a standings table for it and, for cup tournaments, the other
 * matches of its round. onViewCreated fetches the match off the main thread, then picks the group
 * table when the match has a subtournamentId, or the whole tournament table otherwise, and starts
 * the round-matches request at the same time. The table and round requests can finish in either
 * order, and the playoffMatchesShown flag lets showPlaceholder keep the round list in the
 * placeholder's place. subscribe must run before onViewCreated, and onViewDestroyed drops every
 * pending request.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.scoretable

import android.util.Log

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import ua.solletec.olltv.application.OllTvApplication
import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.entities.football.tournament.TournamentTableItem
import ua.solletec.olltv.ui.common.fragments.football.footballcard.scoretable.utils.MatchGroupTeamsFilter

class MatchTournamentTablePresenter(private val mvpView: MatchTournamentTableContract.View) : MatchTournamentTableContract.Presenter {

    /**
     * Set only by subscribe; reading it in onViewCreated before subscribe throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var matchId: String

    /**
     * Collects every request started here so onViewDestroyed can dispose them together; clear,
     * unlike dispose, leaves the container usable for the next onViewCreated.
     */
    private val disposables = CompositeDisposable()

    /**
     * True once the cup round matches are shown on the current view.
     */
    private var playoffMatchesShown = false

    override fun subscribe(matchId: String) {
        this.matchId = matchId
    }

    override fun onViewCreated() {
        // Reset because a recreated view starts without the round list.
        playoffMatchesShown = false
        disposables.add(OllTvApplication.footballRepository.getMatch(matchId, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ match ->
                    if (isGroupMatch(match)) {
                        setupGroupTable(match)

                    } else {
                        setupTournamentTable(match)
                    }
                    // Runs right after the table request is started, not after it completes, so
                    // both requests are in flight together.
                    setupPlayoffMatches(match)
                }, {
                    showPlaceholder()
                }))
    }

    private fun isGroupMatch(match: FootballMatch): Boolean {
        return match.subtournamentId != null
    }

    private fun setupTournamentTable(match: FootballMatch) {
        disposables.add(OllTvApplication.footballRepository.getTournamentTable(match.tournamentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ dataResponse ->
                    val tournamentItems = dataResponse.data
                    mvpView.setupTournamentTable(tournamentItems, match.homeTeamId, match.awayTeamId)
                    setupTournamentTableVisibility(tournamentItems)
                }, {
                    showPlaceholder()
                }))
    }

    private fun setupGroupTable(match: FootballMatch) {
        disposables.add(OllTvApplication.footballRepository.getTournamentTable(match.subtournamentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ dataResponse ->
                    val tournamentGroupedItems = dataResponse.data
                    val matchGroupTeamsFilter = MatchGroupTeamsFilter()
                    // The group holding this match; null means the match fits no group in the
                    // response, and the placeholder is shown.
                    val matchTournamentGroup = matchGroupTeamsFilter.getMatchTournamentGroup(tournamentGroupedItems, match)
                    if (matchTournamentGroup != null) {
                        val teams = matchGroupTeamsFilter.filterTournamentTeamsByGroup(tournamentGroupedItems, matchTournamentGroup)
                        mvpView.setupTournamentTable(teams, match.homeTeamId, match.awayTeamId, matchTournamentGroup)
                        setupTournamentTableVisibility(teams)

                    } else {
                        showPlaceholder()
                    }
                }, {
                    // Unlike the other table handler, this one logs the error before falling back
                    // to the placeholder.
                    e -> Log.e(TAG, "setupGroupTable", e)
                    showPlaceholder() }))
    }

    private fun setupPlayoffMatches(match: FootballMatch) {
        // Only the exact type string "cup" gets a round list; any other type hides it.
        if (match.tournamentType == "cup") {
            // Uses the group's id when the match has a subtournament, otherwise the tournament's,
            // together with the match's roundId.
            disposables.add(OllTvApplication.footballRepository.getTournamentRoundMatches(
                    if (match.subtournamentId != null) match.subtournamentId else match.tournamentId, match.roundId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ footballMatches ->
                        val matchesSortedByRoundAndDate = footballMatches.matchesList
                        // Drops the open match itself so only the other matches are listed; every
                        // entry with the same id is removed.
                        removeMatchFromList(matchesSortedByRoundAndDate, match)
                        // Sorts in place, so the response's own list is reordered before the view
                        // receives it.
                        matchesSortedByRoundAndDate.sortWith(MatchesByRoundAndDateComparator())
                        mvpView.setupTournamentMatchesTable(matchesSortedByRoundAndDate)
                        mvpView.setMatchesTableVisible(true)
                        playoffMatchesShown = true
                        // Hides the table placeholder even while the table request is still
                        // pending; a later table failure leaves this list in its place.
                        mvpView.setTournamentTablePlaceholderVisible(false)
                    }) { throwable ->
                        throwable.printStackTrace()
                        // On failure the flag stays false, so a later table failure still shows
                        // the placeholder.
                        mvpView.setMatchesTableVisible(false)
                    })
        } else {
            mvpView.setMatchesTableVisible(false)
        }
    }

    /**
     * Goes through the iterator because removing inside a for-each over the list would throw
     * ConcurrentModificationException.
     */
    private fun removeMatchFromList(footballMatches: MutableList<FootballMatch>, match: FootballMatch) {
        val iterator = footballMatches.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().id == match.id) {
                iterator.remove()
            }
        }
    }

    /**
     * An empty table counts as no data and gets the placeholder instead of an empty table.
     */
    private fun setupTournamentTableVisibility(tournamentItems: List<TournamentTableItem>) {
        if (tournamentItems.isNotEmpty()) {
            showTable()
        } else {
            showPlaceholder()
        }
    }

    private fun showTable() {
        mvpView.setTournamentTablePlaceholderVisible(false)
        mvpView.setTournamentTableVisible(true)
    }

    private fun showPlaceholder() {
        // Example: in a cup match whose round list loaded first and whose table request then
        // fails, the placeholder stays hidden, the table is hidden and the round list stays
        // visible.
        mvpView.setTournamentTablePlaceholderVisible(!playoffMatchesShown)
        mvpView.setTournamentTableVisible(false)
        // Cup matches already shown stay in the placeholder's place, so a table failure ends the
        // same whichever callback arrived first.
        mvpView.setMatchesTableVisible(playoffMatchesShown)
    }

    /**
     * Disposes the in-flight requests so their callbacks never reach a destroyed view.
     */
    override fun onViewDestroyed() {
        disposables.clear()
    }

    override fun unsubscribe() {
    }

    companion object {
        private val TAG = MatchTournamentTablePresenter::class.java.simpleName
    }

    /**
     * Orders by roundId, then by webStart within a round; compareValues puts a null webStart
     * before any set one.
     */
    private inner class MatchesByRoundAndDateComparator : Comparator<FootballMatch> {

        override fun compare(o1: FootballMatch, o2: FootballMatch): Int {
            var res = o1.roundId.compareTo(o2.roundId)
            if (res == 0) {
                res = compareValues(o1.webStart, o2.webStart)
            }
            return res
        }
    }
}
