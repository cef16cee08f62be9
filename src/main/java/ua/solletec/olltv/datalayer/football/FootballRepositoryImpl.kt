/*
 * Serves football data from a remote source, caching single matches and merging realtime push
 * updates into them. List and tournament queries go straight to `remote`. `getMatchFlowable` hands
 * out one `Flowable` per match id. Each subscription registers its emitter with both push
 * listeners and then loads the match through `getMatch`. A remote load stores the result in
 * `matches` and broadcasts it to every registered emitter of that id. Push callbacks change the
 * cached `FootballMatch` in place and emit the result of `FootballMatch.copy` of it. Each listener
 * adds itself to the app's realtime service when it gains an emitter and removes itself once no
 * match id has emitters left.
 */
package ua.solletec.olltv.datalayer.football

import android.annotation.SuppressLint
import android.util.Log
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.ConcurrentHashMap
import ua.solletec.olltv.application.OllTvApplication
import ua.solletec.olltv.datalayer.football.datasource.remote.FootballRemoteDataSource
import ua.solletec.olltv.datalayer.websocket.service.football.listener.FootballMatchEventsListener
import ua.solletec.olltv.datalayer.websocket.service.football.listener.FootballMatchLineupsEventsListener
import ua.solletec.olltv.entities.DataResponse
import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.entities.football.FootballMatchHighlight
import ua.solletec.olltv.entities.football.FootballMatchesList
import ua.solletec.olltv.entities.football.cup.FootballCupRound
import ua.solletec.olltv.entities.football.event.FootballMatchLiveStatus
import ua.solletec.olltv.entities.football.event.FootballMatchStatus
import ua.solletec.olltv.entities.football.event.FootballPushCard
import ua.solletec.olltv.entities.football.event.FootballPushGoal
import ua.solletec.olltv.entities.football.event.FootballPushLineups
import ua.solletec.olltv.entities.football.event.FootballPushSubstitutions
import ua.solletec.olltv.entities.football.event.GoalInfo
import ua.solletec.olltv.entities.football.lineup.event.FootballMatchEvents
import ua.solletec.olltv.entities.football.tournament.TournamentTableItem

class FootballRepositoryImpl(
    private val remote: FootballRemoteDataSource
) : FootballRepository {

    /**
     * Both anonymous listeners log under this tag; the `FlowableOnSubscribe` in
     * `createMatchFlowable` declares its own `TAG` that shadows it.
     */
    val TAG = "FootballRepositoryImpl"

    /**
     * Cache of matches keyed by the id the remote returned, written only in `getMatchFromRemote`;
     * push handlers change these instances directly rather than replacing them.
     */
    val matches = ConcurrentHashMap<String, FootballMatch>()
    /**
     * One `Flowable` per match id; the `fromRemote` value of the first `getMatchFlowable` call for
     * an id is fixed into the stored `Flowable`, and later calls for that id get it back whatever
     * flag they pass.
     */
    private val flowables = ConcurrentHashMap<String, Flowable<FootballMatch>>()

    /**
     * Handles lineup, substitution, goal-event and card pushes; it keeps its own emitter registry
     * separate from `matchPushEventsListener`.
     */
    private val lineupsPushEventsListener =
        object : FootballMatchLineupsEventsListener {

            // Emitters per match id; the linked set notifies in subscription order and holds a
            // given emitter only once.
            private val matchEmitters = ConcurrentHashMap<String, MutableSet<FlowableEmitter<FootballMatch>>>()

            @Synchronized
            fun addEmitter(emitter: FlowableEmitter<FootballMatch>, id: String) {
                Log.d(TAG, "addEmitter($emitter)")
                if (!matchEmitters.containsKey(id)) {
                    matchEmitters[id] = linkedSetOf()
                }
                matchEmitters[id]?.add(emitter)
                addListener()
            }

            @Synchronized
            fun removeEmitter(emitter: FlowableEmitter<FootballMatch>, id: String) {
                // The id key is dropped when its last emitter leaves, so later pushes for that id
                // fail `hasEmitterAndMatch`; the service listener is removed only once no id at
                // all remains.
                if (!matchEmitters.containsKey(id)) return
                val emitters = matchEmitters[id] ?: return
                if (emitters.isEmpty()) return
                emitters.remove(emitter)
                if (emitters.isEmpty()) {
                    matchEmitters.remove(id)
                    removeListenerIfNeed()
                }
            }

            @Synchronized
            private fun removeListenerIfNeed() {
                if (matchEmitters.isEmpty()) {
                    OllTvApplication.getFootballRealtimeService().removeRealTimeServiceListener(this)
                }
            }

            @Synchronized
            private fun addListener() {
                if (!matchEmitters.isEmpty()) {
                    OllTvApplication.getFootballRealtimeService().addRealTimeServiceListener(this)
                }
            }

            // Lineups and both formations are replaced wholesale, not merged.
            override fun onLineupsReceived(lineupsEvent: FootballPushLineups) {
                // Pushes are ignored unless the match is already cached and has at least one
                // subscriber, so nothing is recorded for matches that have not been fetched.
                if (!hasEmitterAndMatch(lineupsEvent.matchId)) return
                val match = matches[lineupsEvent.matchId] ?: return
                match.lineups = lineupsEvent.lineups
                match.homeTeamFormation = lineupsEvent.homeTeamFormation
                match.awayTeamFormation = lineupsEvent.awayTeamFormation
                notifyEmitters(match)
            }

            override fun onSubstitutionEventReceived(substitutionsEvent: FootballPushSubstitutions) {
                // Substitutions are replaced as a whole list by each push.
                Log.d(TAG, "onSubstitutionEventReceived: $substitutionsEvent")
                if (!hasEmitterAndMatch(substitutionsEvent.matchId)) return

                val match = matches[substitutionsEvent.matchId] ?: return
                match.substitutions = substitutionsEvent.substitutions
                notifyEmitters(match)
            }

            // Goals are appended. With no `matchEvents`, the push creates one holding an empty
            // card list and a goal list of just this event. With `matchEvents` but null `goals`, a
            // new one-item list is set. Otherwise the goal is added after the earlier ones.
            override fun onGoalEventReceived(goalEvent: FootballPushGoal) {
                Log.d(TAG, "onGoalEventReceived: $goalEvent")
                if (!hasEmitterAndMatch(goalEvent.matchId)) return

                val match = matches[goalEvent.matchId] ?: return
                if (match.matchEvents == null) {
                    match.matchEvents = FootballMatchEvents(arrayListOf(), mutableListOf(goalEvent))
                } else {
                    if (match.matchEvents!!.goals == null) {
                        match.matchEvents!!.goals = mutableListOf(goalEvent)
                    } else {
                        match.matchEvents!!.goals?.add(goalEvent)
                    }
                }
                notifyEmitters(match)
            }

            override fun onCardEventReceived(cardEvent: FootballPushCard) {
                Log.d(TAG, "onCardEventReceived: $cardEvent")
                if (!hasEmitterAndMatch(cardEvent.matchId)) return

                val match = matches[cardEvent.matchId]!!
                // The `FootballMatchEvents` constructor takes cards first and goals second, the
                // reverse placement of the goal handler above.
                if (match.matchEvents == null) {
                    match.matchEvents = FootballMatchEvents(mutableListOf(cardEvent), arrayListOf())
                } else {
                    if (match.matchEvents!!.cards == null) {
                        match.matchEvents!!.cards = mutableListOf(cardEvent)
                    } else {
                        match.matchEvents!!.cards?.add(cardEvent)
                    }
                }
                notifyEmitters(match)
            }

            // Both checks are needed: a cached match with no subscribers, or subscribers whose
            // match has not loaded, both return false.
            private fun hasEmitterAndMatch(matchId: String?): Boolean {
                return matchId != null &&
                        matches.containsKey(matchId) &&
                        matchEmitters.containsKey(matchId)
            }

            // Runs under the listener's own monitor, the same one the `@Synchronized` methods use,
            // so the set can't change mid-loop. One copy is shared by all emitters of the id.
            // Cancelled emitters are skipped here but stay in the set until their cancellable
            // calls `removeEmitter`.
            fun notifyEmitters(footballMatch: FootballMatch) {
                synchronized(this) {
                    val emitters = matchEmitters[footballMatch.id] ?: return
                    val copy = FootballMatch.copy(footballMatch)
                    emitters.forEach { emitter ->
                        if (!emitter.isCancelled) {
                            emitter.onNext(copy)
                        }
                    }
                }
            }
        }

    /**
     * Handles score, highlight, live-status and status pushes, with its own registry of the same
     * shape as the lineups listener.
     */
    private val matchPushEventsListener =
        object : FootballMatchEventsListener {

            private val matchEmitters = ConcurrentHashMap<String, MutableSet<FlowableEmitter<FootballMatch>>>()

            @Synchronized
            fun addEmitter(emitter: FlowableEmitter<FootballMatch>, id: String) {
                Log.d(TAG, "addEmitter($emitter)")
                if (!matchEmitters.containsKey(id)) {
                    matchEmitters[id] = linkedSetOf()
                }
                matchEmitters[id]?.add(emitter)
                addListener()
            }

            @Synchronized
            fun removeEmitter(emitter: FlowableEmitter<FootballMatch>, id: String) {
                if (!matchEmitters.containsKey(id)) return
                val emitters = matchEmitters[id] ?: return
                if (emitters.isEmpty()) return
                emitters.remove(emitter)
                if (emitters.isEmpty()) {
                    matchEmitters.remove(id)
                    removeListenerIfNeed()
                }
            }

            @Synchronized
            private fun removeListenerIfNeed() {
                if (matchEmitters.isEmpty()) {
                    OllTvApplication.getFootballRealtimeService().removeRealTimeServiceListener(this)
                }
            }

            @Synchronized
            private fun addListener() {
                if (!matchEmitters.isEmpty()) {
                    OllTvApplication.getFootballRealtimeService().addRealTimeServiceListener(this)
                }
            }

            // Score changes are applied through `updateScore` on the cached match rather than by
            // appending to `matchEvents`.
            override fun onGoal(goalInfo: GoalInfo) {
                Log.d(TAG, "onGoal: $goalInfo")
                if (!hasEmitterAndMatch(goalInfo.matchId)) return

                val match = matches[goalInfo.matchId] ?: return
                match.updateScore(goalInfo)
                notifyEmitters(match)
            }

            // Highlights are de-duplicated by id. With events [A], a push of A changes nothing and
            // emits nothing. A push of B makes [A, B] and emits. A match with no events gets a new
            // list holding only the pushed one.
            override fun onHighlightReceived(event: FootballMatchHighlight) {
                Log.d(TAG, "onHighlightReceived: $event")
                if (!hasEmitterAndMatch(event.matchId)) return

                val match = matches[event.matchId] ?: return
                if (match.hasEvents()) {
                    if (!match.containsHighlight(event.id)) {
                        match.events!!.add(event)
                        notifyEmitters(match)
                    }
                } else {
                    match.events = mutableListOf(event)
                    notifyEmitters(match)
                }
            }

            override fun onMatchLiveStatusChanged(liveStatus: FootballMatchLiveStatus) {
                Log.d(TAG, "onMatchLiveStatusChanged: $liveStatus")
                if (!hasEmitterAndMatch(liveStatus.matchId)) return

                val match = matches[liveStatus.matchId] ?: return
                match.updateLiveStatus(liveStatus)
                notifyEmitters(match)
            }

            override fun onMatchStatusChanged(status: FootballMatchStatus) {
                Log.d(TAG, "onMatchStatusChanged: $status")
                if (!hasEmitterAndMatch(status.matchId)) return

                val match = matches[status.matchId] ?: return
                match.updateStatus(status)
                notifyEmitters(match)
            }

            // Only logged; no match state changes and nothing is emitted.
            override fun onMessageReceived(eventType: String) {
                Log.d(TAG, "onMessageReceived: $eventType")
            }

            private fun hasEmitterAndMatch(matchId: String?): Boolean {
                return matchId != null &&
                        matches.containsKey(matchId) &&
                        matchEmitters.containsKey(matchId)
            }

            // Like the lineups listener, this sends a copy rather than the shared cached
            // instance.
            fun notifyEmitters(footballMatch: FootballMatch) {
                synchronized(this) {
                    val emitters = matchEmitters[footballMatch.id] ?: return
                    val copy = FootballMatch.copy(footballMatch)
                    emitters.forEach { emitter ->
                        if (!emitter.isCancelled) {
                            emitter.onNext(copy)
                        }
                    }
                }
            }
        }

    /**
     * All match-list queries pass through to `remote` without touching the cache.
     */
    override fun getMatches(): Single<FootballMatchesList> {
        return remote.getMatches()
    }

    override fun getMatches(page: Int): Single<FootballMatchesList> {
        return remote.getMatches(page)
    }

    override fun getMatches(type: String, page: Int): Single<FootballMatchesList> {
        return remote.getMatches(type, page)
    }

    override fun getMatches(
        type: String,
        id: String,
        page: Int
    ): Single<FootballMatchesList> {
        return remote.getMatches(type, id, page)
    }

    /**
     * Returns the stored `Flowable` for `id` if present, otherwise creates one and stores it, so
     * repeat callers for an id share it.
     */
    override fun getMatchFlowable(id: String, fromRemote: Boolean): Flowable<FootballMatch> =
        if (flowables.containsKey(id)) flowables[id]!! else createMatchFlowable(id, fromRemote).also { flowables[id] = it }

    /**
     * `Flowable.create` runs `subscribe` once per subscriber, so each subscriber gets its own
     * emitter registered in both listeners. `LATEST` keeps only the newest undelivered match when
     * the downstream is slow.
     */
    private fun createMatchFlowable(id: String, fromRemote: Boolean) =
        Flowable.create(object : FlowableOnSubscribe<FootballMatch> {
            private val TAG = "MatchFlowable"

            @SuppressLint("CheckResult")
            override fun subscribe(emitter: FlowableEmitter<FootballMatch>) {
                Log.d(TAG, "subscribe(emitter)")
                // An emitter cancelled before setup is completed and nothing is registered or
                // fetched.
                if (emitter.isCancelled) {
                    emitter.onComplete()
                    return
                }

                // Registering before the fetch lets the broadcast from `getMatchFromRemote` reach
                // this emitter as well as any other subscribers of the same id.
                lineupsPushEventsListener.addEmitter(emitter, id)
                matchPushEventsListener.addEmitter(emitter, id)

                // Holds the fetch subscription so cancelling the emitter also disposes an
                // in-flight request.
                val request = CompositeDisposable()
                // Unregister the emitter from the push listeners once the subscriber cancels
                emitter.setCancellable {
                    lineupsPushEventsListener.removeEmitter(emitter, id)
                    matchPushEventsListener.removeEmitter(emitter, id)
                    request.dispose()
                }

                // `tryOnError` is used so an error arriving after cancellation is not thrown
                // through the emitter; the emitter is never completed here, since push updates
                // keep coming.
                request.add(getMatch(id, fromRemote)
                        .subscribe({ emitter.onNext(it) }, { emitter.tryOnError(it) }))
            }
    }, BackpressureStrategy.LATEST)

    /**
     * The cache is used only when `fromRemote` is false and the id is present. Example:
     * `getMatch("7", false)` with "7" cached emits the copy at once. `getMatch("7", true)` always
     * goes to the remote, even if "7" is cached.
     */
    override fun getMatch(id: String, fromRemote: Boolean): Single<FootballMatch> {
        return if (!fromRemote && matches.containsKey(id)) {
            // The caller gets the result of `FootballMatch.copy`, not the cached instance that
            // push handlers keep changing.
            Single.just(matches[id]!!)
                .map<FootballMatch> { FootballMatch.copy(it) }
        } else {
            getMatchFromRemote(id)
        }
    }

    /**
     * The result overwrites any cached entry under `match.id` before it is broadcast. The caller
     * receives a further `FootballMatch.copy` result, separate from the one sent to emitters.
     */
    private fun getMatchFromRemote(id: String): Single<FootballMatch> {
        Log.d(TAG, "getMatchFromRemote: id=$id")

        return remote.getMatch(id)
                .doOnSuccess { match ->
                    matches[match.id] = match
                    notifyListenersMatchUpdated(match)
                }
                .map<FootballMatch> { FootballMatch.copy(it) }
    }

    /**
     * `createMatchFlowable` registers every emitter with both listeners, so each subscriber of
     * this id gets one `onNext` from each of these two calls.
     */
    private fun notifyListenersMatchUpdated(match: FootballMatch) {
        lineupsPushEventsListener.notifyEmitters(match)
        matchPushEventsListener.notifyEmitters(match)
    }

    /**
     * Tournament tables, cup trees and round or group match lists pass straight to `remote` and
     * are not cached.
     */
    override fun getTournamentTable(tournamentId: String, group: String): Single<DataResponse<TournamentTableItem>> {
        return remote.getTournamentTable(tournamentId, group)
    }

    override fun getCupTree(tournamentId: String): Single<List<FootballCupRound>> {
        return remote.getCupTree(tournamentId)
    }

    override fun getTournamentRoundMatches(tournamentId: String, roundId: String): Single<FootballMatchesList> {
        return remote.getTournamentRoundMatches(tournamentId, roundId)
    }

    override fun getTournamentGroupMatches(tournamentId: String, group: String): Single<FootballMatchesList> {
        return remote.getTournamentGroupMatches(tournamentId, group)
    }

}
