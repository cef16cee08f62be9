package ua.solletec.olltv.datalayer.websocket.service.football.listener

import ua.solletec.olltv.entities.football.FootballMatchHighlight
import ua.solletec.olltv.entities.football.event.FootballMatchLiveStatus
import ua.solletec.olltv.entities.football.event.FootballMatchStatus
import ua.solletec.olltv.entities.football.event.GoalInfo

/**
 * Callbacks for football match events, one per event kind. onMessageReceived carries only the
 * event type string with no payload; the other callbacks each receive a parsed entity.
 */
interface FootballMatchEventsListener {

    /**
     * Called when message with generic type is received.
     * Type of the event passed as parameter
     *
     * @param eventType type of the event
     */
    fun onMessageReceived(eventType: String)

    /**
     * Called when match status is changed
     *
     * @param status new match status entity
     */
    fun onMatchStatusChanged(status: FootballMatchStatus)

    /**
     * Called when live event status is changed
     *
     * @param liveStatus new live event status entity
     */
    fun onMatchLiveStatusChanged(liveStatus: FootballMatchLiveStatus)

    /**
     * Called when highlight event received
     *
     * @param event new match highlight entity
     */
    fun onHighlightReceived(event: FootballMatchHighlight)

    /**
     * Called when goal event received
     *
     * @param goalInfo new goal info entity
     */
    fun onGoal(goalInfo: GoalInfo)
}
