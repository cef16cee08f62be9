/*
 * Turns one team's raw players, match events and substitutions into a DetailedFootballTeam for
 * display. createDetailedTeam sorts the cards by minute, wraps each player that has an id with
 * that player's goals and cards, and splits them into lineup and substitutes by
 * isSubstitutePlayer. Substitutions then run in list order against those two lists, before the
 * lineup is sorted by position and the substitutes by number. The card sort works in place, so the
 * caller's events object is changed.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.datacomposer

import java.util.Collections

import ua.solletec.olltv.entities.football.lineup.FootballTeamPlayer
import ua.solletec.olltv.entities.football.lineup.event.FootballCard
import ua.solletec.olltv.entities.football.lineup.event.FootballGoal
import ua.solletec.olltv.entities.football.lineup.event.FootballMatchEvents
import ua.solletec.olltv.entities.football.lineup.substitution.FootballSubstitution
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.DetailedFootballPlayer
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.DetailedFootballSubstitution
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.DetailedFootballTeam
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.FootballPlayerCards
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.FootballPlayerGoals

class DetailedLineupComposer {
    companion object {
        private val TAG = DetailedLineupComposer::class.java.simpleName
    }

    /**
     * A null teamPlayers returns only the formation with empty lists; null substitutions or
     * matchEvents just leave swaps, goals or cards out.
     */
    fun createDetailedTeam(teamFormation: String,
                           teamPlayers: List<FootballTeamPlayer>?,
                           substitutions: List<FootballSubstitution>?,
                           matchEvents: FootballMatchEvents?
    ): DetailedFootballTeam {

        teamPlayers?.let {
            // Sorting before the loop lets getPlayerCards take the earliest card as firstCard.
            sortMatchEventsByMinute(matchEvents)

            val teamLineup = mutableListOf<DetailedFootballPlayer>()
            val teamSubsPlayers = mutableListOf<DetailedFootballPlayer>()

            // Players without an id are dropped, since goals, cards and substitutions are all
            // matched by id.
            teamPlayers.forEach { teamPlayer ->
                if (teamPlayer.player?.id != null) {
                    val regularGoals = mutableSetOf<FootballGoal>()
                    val autoGoals = mutableSetOf<FootballGoal>()
                    var playerCards = FootballPlayerCards()

                    matchEvents?.let {
                        matchEvents.goals?.let {
                            val goals = getPlayerGoals(teamPlayer.player?.id ?: "", matchEvents.goals!!)
                            goals.forEach {
                                // Each goal lands in exactly one set, chosen by its isAutoGoal
                                // flag.
                                if (it.isAutoGoal) autoGoals.add(it)
                                else regularGoals.add(it)
                            }
                        }

                        matchEvents.cards?.let { cards ->
                            playerCards = getPlayerCards(teamPlayer.player?.id ?: "", cards)
                        }
                    }

                    val playerGoals = FootballPlayerGoals(regularGoals, autoGoals)

                    val detailedPlayer = DetailedFootballPlayer(
                            teamPlayer.position,
                            teamPlayer.number,
                            teamPlayer.player,
                            playerGoals,
                            playerCards
                    )

                    if (detailedPlayer.isSubstitutePlayer()) {
                        teamSubsPlayers.add(detailedPlayer)
                    } else {
                        teamLineup.add(detailedPlayer)
                    }
                }
            }

            // Runs only after both lists are full, because each swap looks up the outgoing player
            // in the lineup and the incoming one among the substitutes.
            substitutions?.let { applySubstitutions(teamLineup, teamSubsPlayers, substitutions) }

            // sort team lineup
            teamLineup.sortWith(Comparator { first, second -> compareValues(first.position, second.position) })
            // sort subs list
            teamSubsPlayers.sortWith(Comparator { first, second -> compareValues(first.number, second.number) })

            return DetailedFootballTeam(teamFormation, teamLineup, teamSubsPlayers)
        }

        return DetailedFootballTeam(teamFormation)
    }

    /**
     * Only cards are sorted; goals keep their order. compareValues puts a null minute first, so
     * minutes 70, null, 12 become null, 12, 70.
     */
    private fun sortMatchEventsByMinute(matchEvents: FootballMatchEvents?) {
        matchEvents?.let {
            it.cards?.let {
                Collections.sort(it, Comparator { first, second -> compareValues(first.minute, second.minute) })
            }
        }
    }

    private fun applySubstitutions(teamLineup: MutableList<DetailedFootballPlayer>,
                                   teamSubsPlayers: MutableList<DetailedFootballPlayer>,
                                   substitutions: List<FootballSubstitution>
    ) {
        substitutions.forEach {
            applySubstitution(teamLineup, teamSubsPlayers, it)
        }
    }

    /**
     * Does nothing unless the outgoing player is in the lineup and the incoming one among the
     * substitutes. The lineup slot then holds a copy with the incoming id, so a later swap can
     * take that player off again.
     */
    private fun applySubstitution(teamLineup: MutableList<DetailedFootballPlayer>,
                                  teamSubsPlayers: MutableList<DetailedFootballPlayer>,
                                  sub: FootballSubstitution
    ) {
        val playerOut = findPlayerById(teamLineup, sub.outPlayerId ?: "")
        val playerIn = findPlayerById(teamSubsPlayers, sub.inPlayerId ?: "")

        if (null != playerIn && null != playerOut) {

            val playerOutIndex = teamLineup.indexOf(playerOut)

            // Position moves before the copy is made, so the copy inherits it; the outgoing
            // object, kept in the substitution record, ends with a null position.
            playerIn.position = playerOut.position
            playerOut.position = null

            // The lineup gets a copy, so setting substitution leaves the teamSubsPlayers entry
            // untouched, and the incoming player stays listed there too.
            teamLineup[playerOutIndex] = playerIn.copy()
            teamLineup[playerOutIndex].substitution = DetailedFootballSubstitution(sub, playerOut)
        }
    }

    /**
     * Returns the first player whose non-null id equals playerId, or null.
     */
    private fun findPlayerById(players: Iterable<DetailedFootballPlayer>
                               , playerId: String): DetailedFootballPlayer? {
        return players.find {
            it.player?.id != null && it.player?.id == playerId
        }
    }

    /**
     * mutableSetOf keeps insertion order, so after the minute sort the first two matching cards
     * are the earliest; with cards at minutes 20, 55 and 80 the player gets 20 and 55, and 80 is
     * dropped. Equal cards collapse into one.
     */
    private fun getPlayerCards(playerId: String, cards: List<FootballCard>): FootballPlayerCards {
        val playerCards = mutableSetOf<FootballCard>()

        cards.forEach {
            if (it.playerId == playerId) playerCards.add(it)
        }

        return if (playerCards.isEmpty()) {
            FootballPlayerCards(null, null)
        } else if (playerCards.size == 1) {
            FootballPlayerCards(playerCards.first())
        } else {
            val firstCard = playerCards.first()
            playerCards.remove(playerCards.first())
            return FootballPlayerCards(firstCard, playerCards.first())
        }
    }

    /**
     * hashSetOf keeps no order and merges equal goals; goals without a playerId never match.
     */
    private fun getPlayerGoals(playerId: String, goals: List<FootballGoal>): Set<FootballGoal> {
        val playersGoals = hashSetOf<FootballGoal>()

        goals.forEach {
            if (it.playerId != null && it.playerId == playerId) playersGoals.add(it)
        }

        return playersGoals
    }
}
