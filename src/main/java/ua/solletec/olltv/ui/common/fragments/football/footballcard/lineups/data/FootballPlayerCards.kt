/*
 * Holds up to two of one player's cards; both stay null when none were found.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data

import ua.solletec.olltv.entities.football.lineup.event.FootballCard

data class FootballPlayerCards(
        var firstCard: FootballCard? = null,
        var secondCard: FootballCard? = null
)
