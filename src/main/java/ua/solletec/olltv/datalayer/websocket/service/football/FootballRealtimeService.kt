/*
 * Turns JSON messages from the "football" realtime channel into typed match objects and passes
 * them to two sets of registered listeners. The one listener in events drops a message unless it
 * is a non-null JSONObject and some listener is registered. It then calls handleEvent, which
 * dispatches on the "type" field. Highlight, live status, status, goal and unknown types go to
 * match-event listeners, while lineups, goal data, card and substitution pushes go to lineups
 * listeners. Adding any listener registers this service with realtime, and removal unregisters it
 * once both sets are empty. The @Synchronized add/remove methods and every fan-out lock this
 * instance's monitor.
 */
package ua.solletec.olltv.datalayer.websocket.service.football

import android.util.Log
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import ua.solletec.olltv.datalayer.ApiParamsHolder
import ua.solletec.olltv.datalayer.websocket.Realtime
import ua.solletec.olltv.datalayer.websocket.listener.RealtimeEventListener
import ua.solletec.olltv.datalayer.websocket.service.RealtimeService
import ua.solletec.olltv.datalayer.websocket.service.football.listener.FootballMatchEventsListener
import ua.solletec.olltv.datalayer.websocket.service.football.listener.FootballMatchLineupsEventsListener
import ua.solletec.olltv.entities.football.FootballMatchHighlight
import ua.solletec.olltv.entities.football.event.FootballMatchLiveStatus
import ua.solletec.olltv.entities.football.event.FootballMatchStatus
import ua.solletec.olltv.entities.football.event.FootballPushCard
import ua.solletec.olltv.entities.football.event.FootballPushGoal
import ua.solletec.olltv.entities.football.event.FootballPushLineups
import ua.solletec.olltv.entities.football.event.FootballPushSubstitutions
import ua.solletec.olltv.entities.football.event.GoalInfo

/**
 * realtime receives this service as subscriber. gson maps the live status and the four
 * lineups-type pushes.
 */
class FootballRealtimeService(private val realtime: Realtime, private val gson: Gson) : RealtimeService {

    /**
     * Receives highlights, live status, match status, goals and the type name of unrecognised
     * messages.
     */
    private val footballMatchEventsListeners by lazy {
        mutableSetOf<FootballMatchEventsListener>()
    }

    /**
     * Receives lineups, goal data, card and substitution pushes.
     */
    private val footballMatchLineupsEventsListeners by lazy {
        mutableSetOf<FootballMatchLineupsEventsListener>()
    }

    companion object {
        private val TAG = FootballRealtimeService::class.java.canonicalName
        /**
         * Key in events, so messages on this channel reach eventListener.
         */
        private const val CHANNEL_FOOTBALL = "football"
        private const val TYPE = "type"
        private const val ID = "id"
        private const val MARKER = "marker"
        private const val COVER = "cover"
        private const val TITLE_UA = "title_ua"
        private const val TITLE_RU = "title_ru"
        private const val LAST_GOAL = "lastGoal"
        private const val UA_PLAYER_NAME = "ua_player_name"
        private const val RU_PLAYER_NAME = "ru_player_name"

        /**
         * Values compared against the message's "type" field in handleEvent.
         */
        private const val EVENT_TYPE_HIGHTLIGHT = "highlight"
        private const val EVENT_TYPE_LIVE_STATUS = "live_status"
        private const val EVENT_TYPE_STATUS = "status"
        private const val EVENT_TYPE_GOAL = "goal"
        private const val EVENT_TYPE_LINEUPS = "lineups"
        private const val EVENT_TYPE_GOAL_DATA = "goal_data"
        private const val EVENT_TYPE_CARD = "card"
        private const val EVENT_TYPE_SUBSTITUTIONS = "substitutions"
    }

    private val eventListener = object : RealtimeEventListener {
        override fun onEvent(args: Array<out Any>) {
            // Only the first argument is read. A null value is skipped by the ?.apply below, and
            // an empty args array throws.
            val data = args[0] as JSONObject?
            Log.d(TAG, data.toString())
            data?.apply {
                // With no listener of either kind the message is not parsed at all.
                if (hasFootballEventsListeners()) {
                    try {
                        handleEvent(this)
                    } catch (e: JSONException) {
                        Log.e(TAG, "failed to parse football message", e)
                    }
                }
            }
        }
    }

    override val events: Map<String, RealtimeEventListener>

    init {
        // A single entry, fixed at construction.
        events = mapOf(CHANNEL_FOOTBALL to eventListener)
    }

    @Throws(JSONException::class)
    private fun handleEvent(data: JSONObject) {
        // Both fields are required for every type, so a message without "match_id" fails here even
        // for handlers that never use it.
        val eventType = data.getString(TYPE)
        val matchId = data.getString("match_id")
        when (eventType) {
            EVENT_TYPE_HIGHTLIGHT -> handleHighlightEvent(matchId, data)
            EVENT_TYPE_LIVE_STATUS -> handleLiveStatusEvent(data)
            EVENT_TYPE_STATUS -> handleStatusEvent(matchId, data)
            EVENT_TYPE_GOAL -> handleGoalEvent(matchId, data)
            EVENT_TYPE_LINEUPS -> handleLineupsEvent(data)
            EVENT_TYPE_GOAL_DATA -> handleGoalDataEvent(data)
            EVENT_TYPE_CARD -> handleCardEvent(data)
            EVENT_TYPE_SUBSTITUTIONS -> handleSubstitutionsEvent(data)
            else -> synchronized(this@FootballRealtimeService) {
                footballMatchEventsListeners.forEach { it.onMessageReceived(eventType) }
            }
        }
    }

    @Throws(JSONException::class)
    private fun handleHighlightEvent(matchId: String, data: JSONObject) {
        val match = FootballMatchHighlight().apply {
            this.matchId = matchId
            id = data.getString(ID)
            // Only the title field for the current language is required, and the other may be
            // absent.
            title = if (ApiParamsHolder.isRuLanguage()) data.getString(TITLE_RU) else data.getString(
                    TITLE_UA)
            marker = data.getString(MARKER)
            imgUrl = data.getString(COVER)
        }
        // Same monitor as the @Synchronized methods, since `this` is the service here.
        synchronized(this) {
            footballMatchEventsListeners.forEach { it.onHighlightReceived(match) }
        }
    }

    private fun handleLiveStatusEvent(data: JSONObject) {

        // The whole message is re-serialised and mapped by Gson. Fields such as type and match_id
        // reach FootballMatchLiveStatus only if it maps them itself.
        val liveStatus = gson.fromJson(data.toString(), FootballMatchLiveStatus::class.java)
        synchronized(this) {
            footballMatchEventsListeners.forEach { it.onMatchLiveStatusChanged(liveStatus) }
        }
    }

    @Throws(JSONException::class)
    private fun handleStatusEvent(matchId: String, data: JSONObject) {
        val statusId = data.getString("status_id")
        val startedAt = data.getString("started_at")

        val status = FootballMatchStatus().apply {
            this.matchId = matchId
            // status_id arrives as a string, so "3" becomes 3. A non-numeric value throws
            // NumberFormatException, which onEvent does not catch.
            this.status = Integer.parseInt(statusId)
            this.startedAt = startedAt
        }

        synchronized(this) {
            footballMatchEventsListeners.forEach { it.onMatchStatusChanged(status) }
        }
    }

    @Throws(JSONException::class)
    private fun handleGoalEvent(matchId: String, data: JSONObject) {
        val goal = GoalInfo()
        goal.matchId = matchId
        // Scores are passed on as the strings received.
        goal.homeTeamScore = data.getString("home_team_scored")
        goal.awayTeamScore = data.getString("away_team_scored")
        // lastGoal is optional, and without it the author fields stay at GoalInfo's defaults and
        // onGoal still fires. If present, both name fields are required.
        if (data.has(LAST_GOAL)) {
            val authorInfo = data.getJSONObject(LAST_GOAL)
            goal.authorRu = authorInfo.getString(RU_PLAYER_NAME)
            goal.authorUa = authorInfo.getString(UA_PLAYER_NAME)
        } else {
            Log.w(TAG, "goal info does not contain author name")
        }
        synchronized(this) {
            footballMatchEventsListeners.forEach { it.onGoal(goal) }
        }
    }

    private fun handleLineupsEvent(data: JSONObject) {
        // The four lineups-type handlers share one shape: Gson-map the full message, then notify
        // lineups listeners under the lock.
        val lineups = gson.fromJson(data.toString(), FootballPushLineups::class.java)
        synchronized(this) {
            footballMatchLineupsEventsListeners.forEach { it.onLineupsReceived(lineups) }
        }
    }

    private fun handleGoalDataEvent(data: JSONObject) {
        val goal = gson.fromJson(data.toString(), FootballPushGoal::class.java)
        synchronized(this) {
            footballMatchLineupsEventsListeners.forEach { it.onGoalEventReceived(goal) }
        }
    }

    private fun handleCardEvent(data: JSONObject) {
        val card = gson.fromJson(data.toString(), FootballPushCard::class.java)
        synchronized(this) {
            footballMatchLineupsEventsListeners.forEach { it.onCardEventReceived(card) }
        }
    }

    private fun handleSubstitutionsEvent(data: JSONObject) {
        val substitutions = gson.fromJson(data.toString(), FootballPushSubstitutions::class.java)
        synchronized(this) {
            footballMatchLineupsEventsListeners.forEach { it.onSubstitutionEventReceived(substitutions) }
        }
    }

    /**
     * Gates both message processing in onEvent and the subscribe/unsubscribe decisions.
     */
    private fun hasFootballEventsListeners(): Boolean {
        return footballMatchEventsListeners.isNotEmpty() || footballMatchLineupsEventsListeners.isNotEmpty()
    }

    /**
     * A listener already in the set is not added twice. subscribeToRealtimeIfNeed runs after every
     * add, so realtime.addRealtimeService is called again for each new listener.
     */
    @Synchronized
    fun addRealTimeServiceListener(listener: FootballMatchEventsListener) {
        footballMatchEventsListeners.add(listener)
        subscribeToRealtimeIfNeed()
    }

    @Synchronized
    fun addRealTimeServiceListener(listener: FootballMatchLineupsEventsListener) {
        footballMatchLineupsEventsListeners.add(listener)
        subscribeToRealtimeIfNeed()
    }

    /**
     * Removing an absent listener leaves the set unchanged, but still unsubscribes if both sets
     * are empty.
     */
    @Synchronized
    fun removeRealTimeServiceListener(listener: FootballMatchEventsListener) {
        footballMatchEventsListeners.remove(listener)
        unsubscribeFromRealtimeIfNeed()
    }

    @Synchronized
    fun removeRealTimeServiceListener(listener: FootballMatchLineupsEventsListener) {
        footballMatchLineupsEventsListeners.remove(listener)
        unsubscribeFromRealtimeIfNeed()
    }

    /**
     * Always called inside the caller's lock, after the set has been modified.
     */
    private fun subscribeToRealtimeIfNeed() {
        if (hasFootballEventsListeners()) {
            realtime.addRealtimeService(this)
        }
    }

    private fun unsubscribeFromRealtimeIfNeed() {
        // Checks both sets, so removing the last match listener while a lineups listener remains
        // keeps the subscription.
        if (!hasFootballEventsListeners()) {
            realtime.removeRealtimeService(this)
        }
    }
}
