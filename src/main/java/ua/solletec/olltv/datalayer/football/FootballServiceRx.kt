/*
 * Retrofit interface whose methods each issue a GET and return the parsed body as an RxJava
 * Single. The four getMatches overloads share one endpoint and differ only in which page, type and
 * id query parameters they send.
 */
package ua.solletec.olltv.datalayer.football

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Query

import ua.solletec.olltv.entities.DataResponse
import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.entities.football.FootballMatchesList
import ua.solletec.olltv.entities.football.cup.FootballCupRound
import ua.solletec.olltv.entities.football.tournament.TournamentTableItem

/**
 * Provides football data
 */
interface FootballServiceRx {

    @GET("getMatches")
    fun getMatches(): Single<FootballMatchesList>

    @GET("getMatches")
    fun getMatches(@Query("page") page: Int): Single<FootballMatchesList>

    @GET("getMatches")
    fun getMatches(@Query("type") type: String, @Query("id") id: String, @Query("page") page: Int): Single<FootballMatchesList>

    @GET("getMatches")
    fun getMatches(@Query("type") type: String, @Query("page") page: Int): Single<FootballMatchesList>

    @GET("getMatch")
    fun getMatch(@Query("id") id: String): Single<FootballMatch>

    /**
     * An omitted group is passed as an empty string, which Retrofit still sends as a group
     * parameter with no value.
     */
    @GET("getTournamentTable")
    fun getTournamentTable(@Query("id") tournamentId: String, @Query("group") group: String = ""): Single<DataResponse<TournamentTableItem>>

    /**
     * The path already fixes type=tournament, so Retrofit appends the rest, e.g.
     * getMatches?type=tournament&id=7&group=A.
     */
    @GET("getMatches?type=tournament")
    fun getTournamentGroupMatches(@Query("id") tournamentId: String, @Query("group") group: String): Single<FootballMatchesList>

    /**
     * Same endpoint as the group query, filtered by roundId instead of group.
     */
    @GET("getMatches?type=tournament")
    fun getTournamentRoundMatches(@Query("id") tournamentId: String, @Query("roundId") roundId: String): Single<FootballMatchesList>

    @GET("getCupTree")
    fun getCupTree(@Query("id") tournamentId: String): Single<List<FootballCupRound>>
}
