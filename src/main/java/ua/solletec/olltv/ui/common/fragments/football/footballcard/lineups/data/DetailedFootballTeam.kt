package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data

// Модель требуемой команды для отображения всей информации (состав, замены, карточки, голы)
data class DetailedFootballTeam(
        val teamFormation: String? = null,
        val teamLineup: MutableList<DetailedFootballPlayer> = ArrayList(),
        val teamSubsPlayers: MutableList<DetailedFootballPlayer> = ArrayList()
)
