/*
 * Implements the remote football data source by handing each request straight to the injected
 * FootballServiceRx and returning its Single unchanged, with no mapping, caching, threading or
 * error handling added here.
 */
package ua.solletec.olltv.datalayer.football.datasource.remote

import io.reactivex.Single
import ua.solletec.olltv.datalayer.football.FootballServiceRx
import ua.solletec.olltv.entities.DataResponse
import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.entities.football.FootballMatchesList
import ua.solletec.olltv.entities.football.cup.FootballCupRound
import ua.solletec.olltv.entities.football.tournament.TournamentTableItem

/**
 * The service reference is the only state, and each override is a one-line pass-through, so
 * arguments must stay in the order FootballServiceRx expects.
 */
class FootballRemoteDataSourceImpl(private val rest: FootballServiceRx) : FootballRemoteDataSource {

    override fun getMatches(): Single<FootballMatchesList> {
        return rest.getMatches()
    }

    override fun getMatches(page: Int): Single<FootballMatchesList> {
        return rest.getMatches(page)
    }

    override fun getMatches(type: String, page: Int): Single<FootballMatchesList> {
        return rest.getMatches(type, page)
    }

    /**
     * type and id are both String, so swapping them would still compile but would send the wrong
     * values.
     */
    override fun getMatches(type: String, id: String, page: Int): Single<FootballMatchesList> {
        return rest.getMatches(type, id, page)
    }

    override fun getMatch(id: String): Single<FootballMatch> {
        return rest.getMatch(id)
    }

    /**
     * No default is declared here, but Kotlin carries over the interface default for group, so
     * getTournamentTable(id) passes an empty group string to the service.
     */
    override fun getTournamentTable(tournamentId: String, group: String): Single<DataResponse<TournamentTableItem>> {
        return rest.getTournamentTable(tournamentId, group)
    }

    override fun getCupTree(tournamentId: String): Single<List<FootballCupRound>> {
        return rest.getCupTree(tournamentId)
    }

    override fun getTournamentRoundMatches(tournamentId: String, roundId: String): Single<FootballMatchesList> {
        return rest.getTournamentRoundMatches(tournamentId, roundId)
    }

    override fun getTournamentGroupMatches(tournamentId: String, group: String): Single<FootballMatchesList> {
        return rest.getTournamentGroupMatches(tournamentId, group)
    }
}
