package ua.solletec.olltv.datalayer.football.datasource.remote

import io.reactivex.Single
import ua.solletec.olltv.entities.DataResponse
import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.entities.football.FootballMatchesList
import ua.solletec.olltv.entities.football.cup.FootballCupRound
import ua.solletec.olltv.entities.football.tournament.TournamentTableItem

/**
 * Remote source of football data
 */
interface FootballRemoteDataSource {
    /**
     * matches
     */
    fun getMatches(): Single<FootballMatchesList>

    /**
     * matches
     *
     * @param page page number
     */
    fun getMatches(page: Int): Single<FootballMatchesList>

    /**
     * matches
     *
     * @param type matches type
     * @param page page number
     */
    fun getMatches(type: String, page: Int): Single<FootballMatchesList>

    /**
     * matches
     *
     * @param type matches type
     * @param id id
     * @param page page number
     */
    fun getMatches(type: String, id: String, page: Int): Single<FootballMatchesList>

    /**
     * match
     *
     * @param id match id
     */
    fun getMatch(id: String): Single<FootballMatch>

    /**
     * tournament table
     *
     * @param tournamentId tournament id
     * @param group group id
     */
    fun getTournamentTable(tournamentId: String, group: String = ""): Single<DataResponse<TournamentTableItem>>

    /**
     * cup tree
     *
     * @param tournamentId tournament id
     */
    fun getCupTree(tournamentId: String): Single<List<FootballCupRound>>

    /**
     * round matches
     *
     * @param tournamentId tournament id
     * @param roundId round id
     */
    fun getTournamentRoundMatches(tournamentId: String, roundId: String): Single<FootballMatchesList>

    /**
     * group matches
     *
     * @param tournamentId tournament id
     * @param group group id
     */
    fun getTournamentGroupMatches(tournamentId: String, group: String): Single<FootballMatchesList>
}
