/*
 * Shows one team's lineup in a RecyclerView, one row per player, as either a plain row or a row
 * that also shows the player replaced in a substitution. getItemViewType picks the row kind from
 * the player, onCreateViewHolder inflates the home or away variant of that layout, and
 * onBindViewHolder passes only the position. The holder then reads the player itself from the
 * shared teamPlayers list. The substitution holder extends the plain one and reuses its goal and
 * card helpers for the outgoing player. New data comes through swapData, which rebinds every row,
 * or updateData, which dispatches only the changes found by LineupDiffUtilCallback.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.adapter

import android.support.annotation.DrawableRes
import android.support.annotation.LayoutRes
import android.support.v4.content.ContextCompat
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import ua.solletec.olltv.R
import ua.solletec.olltv.entities.football.lineup.event.FootballGoal
import ua.solletec.olltv.ui.common.adapters.temp.BindableViewHolder
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.DetailedFootballPlayer
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.DetailedFootballSubstitution
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.FootballPlayerCards

/**
 * teamPlayers is the caller's own mutable list, and it is cleared and refilled in place by
 * swapData and updateData. isHomeTeam only chooses between the home and away variants of each
 * layout.
 */
class LineupAdapter(
        private val teamPlayers: MutableList<DetailedFootballPlayer>,
        private val isHomeTeam: Boolean) : RecyclerView.Adapter<BindableViewHolder>() {

    companion object {
        private const val VIEW_TYPE_PLAYER = 1
        private const val VIEW_TYPE_PLAYER_WITH_SUBSTITUTION = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder {
        val layoutId = getLayoutResIdByViewType(viewType)
        val itemView = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)

        // Any view type other than VIEW_TYPE_PLAYER gets the substitution holder, matching the
        // else branch in getLayoutResIdByViewType.
        return when (viewType) {
            VIEW_TYPE_PLAYER -> PlayerVH(itemView)
            else -> PlayerWithSubstitutionVH(itemView)
        }
    }

    @LayoutRes
    private fun getLayoutResIdByViewType(viewType: Int): Int {
        return when (viewType) {
            VIEW_TYPE_PLAYER -> {
                if (isHomeTeam) {
                    R.layout.item_home_team_player
                } else {
                    R.layout.item_away_team_player
                }
            }

            else ->
                if (isHomeTeam) {
                    R.layout.item_home_team_player_with_substitution
                } else {
                    R.layout.item_away_team_player_with_substitution
                }
        }
    }

    override fun getItemCount(): Int = teamPlayers.size

    override fun onBindViewHolder(holder: BindableViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * A player for whom hasSubstitution() is true gets the two-player layout and
     * PlayerWithSubstitutionVH.
     */
    override fun getItemViewType(position: Int): Int {
        val player = teamPlayers[position]
        return when {
            player.hasSubstitution() -> VIEW_TYPE_PLAYER_WITH_SUBSTITUTION
            else -> VIEW_TYPE_PLAYER
        }
    }

    /**
     * Replaces the contents of the list without any diff, so every visible row is rebound and no
     * move or insert animations run.
     */
    fun swapData(teamLineup: List<DetailedFootballPlayer>) {
        teamPlayers.clear()
        teamPlayers.addAll(teamLineup)
        notifyDataSetChanged()
    }

    /**
     * The diff must be computed before the clear below, because the callback is given teamPlayers
     * itself, not a copy, and would otherwise compare the new lineup with an empty list.
     */
    fun updateData(teamLineup: List<DetailedFootballPlayer>) {
        val diff = DiffUtil.calculateDiff(LineupDiffUtilCallback(teamPlayers, teamLineup))

        teamPlayers.clear()
        teamPlayers.addAll(teamLineup)

        diff.dispatchUpdatesTo(this)
    }

    /**
     * Views are recycled, so bind sets the visibility, text and colour of every view on each call;
     * otherwise values from a previously bound player would stay on screen.
     */
    private open inner class PlayerVH(itemView: View) : BindableViewHolder(itemView) {

        private val tvPlayerNumber: TextView = itemView.findViewById(R.id.tvPlayerNumber)
        private val tvPlayerName: TextView = itemView.findViewById(R.id.tvPlayerName)

        private val ivGoal: ImageView = itemView.findViewById(R.id.ivGoal)
        private val tvGoalCount: TextView = itemView.findViewById(R.id.tvGoalCount)

        private val ivAutoGoal: ImageView = itemView.findViewById(R.id.ivAutoGoal)
        private val tvAutoGoalCount: TextView = itemView.findViewById(R.id.tvAutoGoalCount)

        private val ivFootballCard: ImageView = itemView.findViewById(R.id.ivFootballCard)

        override fun bind(position: Int) {
            val footballPlayer = teamPlayers[position]

            tvPlayerNumber.text = footballPlayer.number.toString()
            // A player with no player object is shown with an empty name, not the text "null".
            tvPlayerName.text = footballPlayer.player?.name ?: ""

            bindGoals(ivGoal, tvGoalCount, footballPlayer.goalsInfo.goals)
            bindGoals(ivAutoGoal, tvAutoGoalCount, footballPlayer.goalsInfo.autoGoals)

            bindCards(tvPlayerName, footballPlayer.cardsInfo, ivFootballCard)
        }

        protected fun bindCards(tvPlayerName: TextView, cardsInfo: FootballPlayerCards, cardImageView: ImageView) {
            // Set when the player was sent off; the name then gets the substituted colour
            var isSubstituted = false

            val firstCard = cardsInfo.firstCard
            val secondCard = cardsInfo.secondCard

            // Cards are read in order, first then second. For example, a yellow followed by a red
            // shows the red-and-yellow icon and marks the name. A second card without a first card
            // hides the icon.
            when {
                firstCard != null && secondCard != null -> when {
                    firstCard.isYellow && secondCard.isRed -> {
                        isSubstituted = true
                        showCard(R.drawable.ic_red_and_yellow_cards, cardImageView)
                    }
                    firstCard.isYellow && secondCard.isYellowAndRed -> {
                        isSubstituted = true
                        showCard(R.drawable.ic_double_yellow_cards, cardImageView)
                    }
                    else -> hideCard(cardImageView)
                }

                // Only the first card is set here. A yellow card shows the icon but keeps the
                // normal name colour; only a red card changes the colour.
                firstCard != null -> when {
                    firstCard.isYellow -> showCard(R.drawable.ic_yellow_card, cardImageView)
                    firstCard.isRed -> {
                        isSubstituted = true
                        showCard(R.drawable.ic_red_card, cardImageView)
                    }
                    else -> hideCard(cardImageView)
                }

                else -> hideCard(cardImageView)
            }

            // Both branches set the colour, so a recycled row that had shown a sent-off player
            // goes back to the normal colour.
            if (isSubstituted) {
                tvPlayerName.setTextColor(ContextCompat.getColor(
                        tvPlayerName.context,
                        R.color.item_team_player_tv_substituted_player_name_text_color))
            } else {
                tvPlayerName.setTextColor(ContextCompat.getColor(
                        tvPlayerName.context,
                        R.color.item_team_player_tv_player_name_text_color))
            }
        }

        protected fun hideCard(cardImageView: ImageView) {
            cardImageView.visibility = View.GONE
        }

        protected fun showCard(@DrawableRes imageResId: Int, cardImageView: ImageView) {
            cardImageView.setImageResource(imageResId)
            cardImageView.visibility = View.VISIBLE
        }

        /**
         * The icon appears for one or more goals, but the count only appears above one. For
         * example, a set of 2 goals shows the icon and "2", and a set of 1 shows the icon alone.
         * An empty set hides both views.
         */
        protected fun bindGoals(ivGoal: ImageView, tvGoalCount: TextView, goals: Set<FootballGoal>) {
            if (goals.isNotEmpty()) {
                val goalCount = goals.size
                ivGoal.visibility = View.VISIBLE

                if (goalCount > 1) {
                    tvGoalCount.text = goalCount.toString()
                    tvGoalCount.visibility = View.VISIBLE
                } else {
                    tvGoalCount.visibility = View.GONE
                }
            } else {
                tvGoalCount.visibility = View.GONE
                ivGoal.visibility = View.GONE
            }
        }
    }

    /**
     * Adds a second block for the outgoing player, with the same number, name, goal and card views
     * as the base row, plus the substitution minute.
     */
    private inner class PlayerWithSubstitutionVH(itemView: View) : PlayerVH(itemView) {

        private val tvSubstitutionMinutes: TextView = itemView.findViewById(R.id.tvSubstitutionMinutes)

        private val tvSubstitutedPlayerNumber: TextView = itemView.findViewById(R.id.tvSubstitutedPlayerNumber)
        private val tvSubstitutedPlayerName: TextView = itemView.findViewById(R.id.tvSubstitutedPlayerName)

        private val ivSubstitutedGoal: ImageView = itemView.findViewById(R.id.ivSubstitutedGoal)
        private val tvSubstitutedGoalCount: TextView = itemView.findViewById(R.id.tvSubstitutedGoalCount)

        private val ivSubstitutedAutoGoal: ImageView = itemView.findViewById(R.id.ivSubstitutedAutoGoal)
        private val tvSubstitutedAutoGoalCount: TextView = itemView.findViewById(R.id.tvSubstitutedAutoGoalCount)

        private val ivSubstitutedFootballCard: ImageView = itemView.findViewById(R.id.ivSubstitutedFootballCard)

        /**
         * Calling super first binds the incoming player into the base views. Then the outgoing
         * player is bound into the substituted views.
         */
        override fun bind(position: Int) {
            super.bind(position)

            val footballPlayer = teamPlayers[position]

            // The !! throws if substitution is null. This holder is created only for positions
            // whose player reports hasSubstitution().
            val substitution: DetailedFootballSubstitution = footballPlayer.substitution!!

            bindSubstitution(substitution)
        }

        private fun bindSubstitution(substitution: DetailedFootballSubstitution) {
            // The minute gets a right single quotation mark appended, so minute 67 shows as "67’".
            tvSubstitutionMinutes.text = String.format(
                    "%s\u2019",
                    substitution.substitution.minute)

            tvSubstitutedPlayerNumber.text = substitution.outPlayer.number.toString()
            tvSubstitutedPlayerName.text = substitution.outPlayer.player?.name ?: ""

            bindGoals(ivSubstitutedGoal, tvSubstitutedGoalCount, substitution.outPlayer.goalsInfo.goals)
            bindGoals(ivSubstitutedAutoGoal, tvSubstitutedAutoGoalCount, substitution.outPlayer.goalsInfo.autoGoals)

            bindCards(tvSubstitutedPlayerName, substitution.outPlayer.cardsInfo, ivSubstitutedFootballCard)

            // This runs after bindCards, so it overrides the colour bindCards chose. The outgoing
            // player's name always shows in the substituted colour, whatever cards they received.
            tvSubstitutedPlayerName.setTextColor(ContextCompat.getColor(
                    tvSubstitutedPlayerName.context,
                    R.color.item_team_player_tv_substituted_player_name_text_color))
        }
    }
}
