/*
 * Maps a FootballMatch into a DetailedFootballLineup as an RxJava Function, building home then
 * away team with one composer. Both calls get the same substitutions and events, so each team
 * takes only the goals, cards and swaps whose player ids match its own players. The first call
 * sorts the shared cards list in place.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.datacomposer

import android.util.Log

import io.reactivex.functions.Function

import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.DetailedFootballLineup

class FootballMatchToDetailedLineupMapper : Function<FootballMatch, DetailedFootballLineup> {
    private val dataComposer = DetailedLineupComposer()

    private val TAG = FootballMatchToDetailedLineupMapper::class.java.simpleName

    override fun apply(match: FootballMatch): DetailedFootballLineup {
        Log.d(TAG, match.toString())

        val homeTeam = dataComposer.createDetailedTeam(
                match.homeTeamFormation
                , match.lineups?.homeTeamPlayers
                , match.substitutions
                , match.matchEvents)

        val awayTeam = dataComposer.createDetailedTeam(
                match.awayTeamFormation
                , match.lineups?.awayTeamPlayers
                , match.substitutions
                , match.matchEvents)

        return DetailedFootballLineup(homeTeam, awayTeam)
    }
}
