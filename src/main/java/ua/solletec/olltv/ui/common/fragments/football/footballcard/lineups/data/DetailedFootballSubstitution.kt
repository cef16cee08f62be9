/*
 * Pairs a FootballSubstitution record with the DetailedFootballPlayer held as outPlayer, so a
 * substitution can carry that player's full details.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data

import ua.solletec.olltv.entities.football.lineup.substitution.FootballSubstitution

data class DetailedFootballSubstitution(val substitution: FootballSubstitution,
                                        val outPlayer: DetailedFootballPlayer)
