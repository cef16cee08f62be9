/*
 * Gson model of a pushed card event: a FootballCard plus the optional match_id it belongs to.
 */
package ua.solletec.olltv.entities.football.event

import com.google.gson.annotations.SerializedName

import ua.solletec.olltv.entities.football.lineup.event.FootballCard

class FootballPushCard(@SerializedName("match_id") val matchId: String? = null): FootballCard()
