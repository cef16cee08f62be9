package ua.solletec.olltv.datalayer.websocket.service.football.listener

import ua.solletec.olltv.entities.football.event.FootballPushCard
import ua.solletec.olltv.entities.football.event.FootballPushGoal
import ua.solletec.olltv.entities.football.event.FootballPushLineups
import ua.solletec.olltv.entities.football.event.FootballPushSubstitutions

/**
 * Callbacks for lineup-related pushes of the current event. onGoalEventReceived receives a
 * FootballPushGoal, unlike FootballMatchEventsListener.onGoal, which takes GoalInfo, so the two
 * goal paths carry different entities.
 */
interface FootballMatchLineupsEventsListener {

    /**
     * Called when lineups for the current event are received
     *
     * @link [ua.solletec.olltv.entities.football.event.FootballPushLineups] entity
     */
    fun onLineupsReceived(lineupsEvent: FootballPushLineups)

    /**
     * Called when substitutions event for the current event is received
     *
     * @link [ua.solletec.olltv.entities.football.event.FootballPushSubstitutions] entity
     */
    fun onSubstitutionEventReceived(substitutionsEvent: FootballPushSubstitutions)

    /**
     * Called when goal event for the current event is received
     *
     * @link [ua.solletec.olltv.entities.football.event.FootballPushGoal] entity
     */
    fun onGoalEventReceived(goalEvent: FootballPushGoal)

    /**
     * Called when card event for the current event is received
     *
     * @link [ua.solletec.olltv.entities.football.event.FootballPushCard] entity
     */
    fun onCardEventReceived(cardEvent: FootballPushCard)

}
