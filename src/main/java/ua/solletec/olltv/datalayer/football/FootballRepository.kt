/*
 * Declares the data-access contract for football content: match lists with optional paging and
 * filtering by type and id, single matches, tournament tables, group and round matches, and cup
 * trees. All results are RxJava Singles except getMatchFlowable.
 */
package ua.solletec.olltv.datalayer.football

import io.reactivex.Flowable
import io.reactivex.Single

import ua.solletec.olltv.entities.DataResponse
import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.entities.football.FootballMatchesList
import ua.solletec.olltv.entities.football.cup.FootballCupRound
import ua.solletec.olltv.entities.football.tournament.TournamentTableItem

interface FootballRepository {
    fun getMatches(): Single<FootballMatchesList>
    fun getMatches(page: Int): Single<FootballMatchesList>
    fun getMatches(type: String, id: String, page: Int): Single<FootballMatchesList>
    fun getMatches(type: String, page: Int): Single<FootballMatchesList>
    /**
     * fromRemote defaults to false, while getMatchFlowable has no default and must be given it.
     */
    fun getMatch(id: String, fromRemote: Boolean = false): Single<FootballMatch>
    fun getMatchFlowable(id: String, fromRemote: Boolean): Flowable<FootballMatch>
    /**
     * group defaults to an empty string when omitted.
     */
    fun getTournamentTable(tournamentId: String, group: String = ""): Single<DataResponse<TournamentTableItem>>
    fun getTournamentGroupMatches(tournamentId: String, group: String): Single<FootballMatchesList>
    fun getTournamentRoundMatches(tournamentId: String, roundId: String): Single<FootballMatchesList>
    fun getCupTree(tournamentId: String): Single<List<FootballCupRound>>
}
