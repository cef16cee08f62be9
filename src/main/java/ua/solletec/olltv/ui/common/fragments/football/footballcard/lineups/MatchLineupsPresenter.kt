/*
 * Loads a football match by id from the application's repository, maps it to a detailed lineup on
 * the io scheduler and sends the result to the view on the main thread. subscribe stores the match
 * id and must run before onViewCreated, which opens the stream. onViewDestroyed clears the stream
 * so no updates reach a destroyed view. Each emission shows formations and lineups; when an
 * emission has no lineups, or the stream fails, the placeholder is shown instead.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import ua.solletec.olltv.application.OllTvApplication
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.DetailedFootballLineup
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.datacomposer.FootballMatchToDetailedLineupMapper

class MatchLineupsPresenter(private val mvpView: MatchLineupsContract.View) : MatchLineupsContract.Presenter {

    companion object {
        internal val TAG: String = MatchLineupsPresenter::class.java.simpleName
    }

    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Because this is lateinit, reading it in onViewCreated before subscribe has set it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var matchId: String

    override fun subscribe(matchId: String) {
        this.matchId = matchId
    }

    override fun onViewCreated() {
        val mapper = FootballMatchToDetailedLineupMapper()

        disposables.add(
                OllTvApplication.footballRepository
                        .getMatchFlowable(matchId, false)
                        .subscribeOn(Schedulers.io())
                        .map(mapper)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                Consumer { lineup -> handleLineups(lineup) },
                                Consumer { throwable ->
                                    mvpView.setLineupsPlaceholderVisible(true)
                                    mvpView.setLineupsVisible(false)
                                }
                        )
        )
    }

    override fun onViewDestroyed() {
        // clear rather than dispose keeps the container usable, so a recreated view can subscribe
        // again.
        disposables.clear()
    }

    private fun handleLineups(detailedLineup: DetailedFootballLineup) {
        // Any emission without lineups falls back to the placeholder, even after lineups were
        // already shown.
        if (detailedLineup.hasLineups()) {
            // Show lineups...
            mvpView.setTeamFormations(detailedLineup)

            mvpView.setupLineups(detailedLineup)
            mvpView.setLineupsPlaceholderVisible(false)
            mvpView.setLineupsVisible(true)

        }
        else {
            // Hide lineups...
            mvpView.setLineupsPlaceholderVisible(true)
            mvpView.setLineupsVisible(false)
        }
    }


    override fun unsubscribe() {
    }
}
