/*
 * Loads one football match from the repository, shows its highlight events or an empty state, and
 * keeps the selected highlight row in step with player events from the bus. The fragment must call
 * subscribe first, because onViewCreated reads matchId, titleVisible and numberOfColumns.
 * onViewCreated then registers on the bus and starts the match stream, and onViewDestroyed stops
 * both. matchIsFree and positionForRestore are shared by the click listener, the stream callback
 * and the bus handlers. They decide whether a clicked row stays selected and which row comes back
 * when playback resumes.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.highlights

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe

import ua.solletec.olltv.application.OllTvApplication
import ua.solletec.olltv.entities.football.FootballMatchHighlight
import ua.solletec.olltv.player.ContentType
import ua.solletec.olltv.player.bus.BusWrapper
import ua.solletec.olltv.player.bus.events.CurrentHighlightPositionChangedEvent
import ua.solletec.olltv.player.bus.events.UpdateDetailedViewOnPlayButtonUpdateEvent
import ua.solletec.olltv.ui.common.fragments.football.footballcard.highlights.adapter.HighlightsAdapter

class MatchHighlightsPresenter(private val mvpView: MatchHighlightsContract.View) :
    MatchHighlightsContract.Presenter {
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * lateinit, so any call to onViewCreated before subscribe throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var matchId: String
    private var matchIsFree: Boolean = false
    private var titleVisible: Boolean = false
    private var numberOfColumns: Int = 1
    /**
     * Keeps the last selected row while the selection is cleared, so it can be selected again when
     * non-live playback resumes.
     */
    private var positionForRestore = 0

    private val onHighlightClickListener = object : HighlightsAdapter.OnHighlightClickListener {
        override fun onHighlightClicked(highlight: FootballMatchHighlight, position: Int) {
            // A row is marked selected only for free matches, but the click is always forwarded to
            // the view's listeners, so paid matches still report clicks.
            if (matchIsFree) {
                mvpView.setHighlightSelected(position)
                positionForRestore = position
            }
            mvpView.notifyListenersHighlightClicked(highlight, position)
        }
    }

    override fun subscribe(matchId: String, titleVisible: Boolean, numberOfColumns: Int) {
        this.matchId = matchId
        this.titleVisible = titleVisible
        this.numberOfColumns = numberOfColumns
    }

    override fun onViewCreated() {
        BusWrapper.register(this)
        mvpView.setTitleVisible(titleVisible)
        // The flowable may emit more than once, and each emission refreshes matchIsFree and
        // rebuilds the list.
        disposables.add(
            OllTvApplication.footballRepository.getMatchFlowable(matchId, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        matchIsFree = it.isFree
                        if (it.hasEvents()) {
                            mvpView.setNoHighlightsVisible(false)
                            mvpView.setHighlightsVisible(true)
                            mvpView.setupHighlightsList(
                                it.events,
                                it.isFree,
                                numberOfColumns,
                                onHighlightClickListener
                            )
                        } else {
                            mvpView.setNoHighlightsVisible(true)
                            mvpView.setHighlightsVisible(false)
                            // An empty list is still passed so the adapter drops any rows from an
                            // earlier emission that had events.
                            mvpView.setupHighlightsList(
                                ArrayList(),
                                it.isFree,
                                numberOfColumns,
                                onHighlightClickListener
                            )
                        }
                    },
                    {
                        // On error the list is left as it was and only hidden behind the empty
                        // state.
                        it.printStackTrace()
                        mvpView.setNoHighlightsVisible(true)
                        mvpView.setHighlightsVisible(false)
                    }
                )
        )
    }

    override fun unsubscribe() {
    }

    override fun onViewDestroyed() {
        // clear() rather than dispose() leaves the container usable if onViewCreated runs again
        // for a new view.
        disposables.clear()
        BusWrapper.unregister(this)
    }

    @Subscribe
    fun onUpdateBestListPosition(event: CurrentHighlightPositionChangedEvent) {
        mvpView.setHighlightSelected(event.currentPosition)
    }

    @Subscribe
    fun updateDetailedViewOnPlayButtonUpdate(event: UpdateDetailedViewOnPlayButtonUpdateEvent) {
        val selectedHighlight = mvpView.getSelectedHighlight()
        // Example: row 3 is selected and playback pauses, so 3 is saved and the selection becomes
        // -1. Later a non-live item starts playing, the selection is -1, and row 3 is selected
        // again. Live content always takes the clearing branch.
        if (event.isPlaying && event.currentItemContentType != ContentType.FootballLive) {
            if (selectedHighlight == -1) {
                mvpView.setHighlightSelected(positionForRestore)
            }
        } else {
            if (selectedHighlight != -1) {
                positionForRestore = selectedHighlight
            }
            mvpView.setHighlightSelected(-1)
        }
    }
}
