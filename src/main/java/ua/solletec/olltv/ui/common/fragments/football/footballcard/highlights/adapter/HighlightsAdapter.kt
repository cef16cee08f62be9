/*
 * Binds football match highlights into RecyclerView rows and picks the row layout from the tablet
 * flag and the feature manager. Each row shows a goal or best badge, a trolley or play icon, and
 * an activated play icon for the selected row. swapData replaces the list in place and dispatches
 * DiffUtil updates. The selectedPosition setter rebinds only the old and new rows. Row clicks go
 * to the listener given to setOnHighlightClickListener.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.highlights.adapter

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso

import ua.solletec.olltv.R
import ua.solletec.olltv.inflate
import ua.solletec.olltv.entities.football.FootballMatchHighlight
import ua.solletec.olltv.manager.feature.AppFactory

class HighlightsAdapter(
    highlights: List<FootballMatchHighlight> = ArrayList(),
    private var isMatchFree: Boolean = false,
    private val isTablet: Boolean = false
) : RecyclerView.Adapter<HighlightsAdapter.HighlightViewHolder>() {

    /**
     * A private mutable copy of the constructor list, so swapData can clear and refill it in
     * place.
     */
    private var highlights: MutableList<FootballMatchHighlight> = ArrayList(highlights)
    private var onHighlightClickListener: OnHighlightClickListener? = null

    var selectedPosition = POSITION_UNDEFINED
        set(value) {
            // Example: changing the value from 2 to 5 rebinds rows 5 and 2. Setting the same value
            // again does nothing.
            val oldValue = field
            if (oldValue != value) {
                field = value
                notifyItemChanged(value)
                notifyItemChanged(oldValue)
            }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HighlightViewHolder {
        // The new-UI layout is used only on phones when isNewUINeeded is true. Tablets always get
        // item_football_best.
        val layout = when { !isTablet -> when {
            AppFactory.getFeatureManager().isNewUINeeded  -> R.layout.new_item_football_best
            else                                          -> R.layout.item_football_best
        }
        else -> R.layout.item_football_best
        }

        return HighlightViewHolder(parent.inflate(layout))
    }

    override fun getItemCount() = highlights.size

    override fun onBindViewHolder(holder: HighlightViewHolder, position: Int) {
        holder.bind(position)
    }

    fun setOnHighlightClickListener(onHighlightClickListener: OnHighlightClickListener?) {
        this.onHighlightClickListener = onHighlightClickListener
    }

    fun swapData(highlights: List<FootballMatchHighlight>, matchFree: Boolean) {
        this.isMatchFree = matchFree
        // The diff must run before clear(), because the callback holds this same list. Clearing
        // first would make the old list look empty.
        val result = DiffUtil.calculateDiff(HighlightsDiffUtilsCallback(this.highlights, highlights))
        this.highlights.clear()
        this.highlights.addAll(highlights)
        result.dispatchUpdatesTo(this)
    }

    fun getHighlightPositionById(id: String?): Int {
        // A null or empty id, or an id that matches no row, gives POSITION_UNDEFINED. Otherwise
        // the linear scan returns the index of the first row with that id.
        if (id.isNullOrEmpty()) {
            return POSITION_UNDEFINED
        }
        (0 until highlights.size).forEach {
            if (highlights[it].id == id) {
                return it
            }
        }

        return POSITION_UNDEFINED
    }

    inner class HighlightViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvHighlightTitle = itemView.findViewById<TextView>(R.id.title)
        private val markFrame = itemView.findViewById<FrameLayout>(R.id.mark_container)
        private val ivHighlightPoster = itemView.findViewById<ImageView>(R.id.poster)
        /**
         * findViewById returns null when the inflated layout lacks the view, so these optional
         * views are nullable and only touched through ?.
         */
        private val ivTrolley: ImageView? = itemView.findViewById<ImageView>(R.id.trolley)
        private val ivPlayButton: ImageView? = itemView.findViewById<ImageView>(R.id.play)
        private val ivPlayButtonTablet: ImageView? = itemView.findViewById<ImageView>(tv.utk.app.R.id.play_button)

        fun bind(position: Int) {
            val ctx = itemView.context
            // The trolley check reads the tablet flag from resources, not from the constructor's
            // isTablet.
            val isTablet = ctx.resources.getBoolean(R.bool.isTablet)
            val highlight = highlights[position]
            tvHighlightTitle.text = highlight.title
            if (!highlight.imgUrl.isNullOrBlank()) {
                Picasso.with(ctx)
                    .load(highlight.imgUrl)
                    .into(ivHighlightPoster)
            } else {
                // Cancelling the pending load keeps a recycled view from later showing an earlier
                // row's poster.
                Picasso.with(ctx).cancelRequest(ivHighlightPoster)
                ivHighlightPoster.setImageDrawable(null)
            }
            // Badges from a previous binding are removed first so recycled rows don't stack them.
            // A goal badge takes precedence over best.
            markFrame.removeAllViews()

            if (highlight.isGoal) {
                markFrame.inflate( when {
                                        AppFactory.getFeatureManager().isNewUINeeded -> R.layout.new_football_mark_goal
                                        else                                         -> R.layout.football_mark_goal
                                    }, true )
            } else if (highlight.isBest) {
                markFrame.inflate( when {
                                        AppFactory.getFeatureManager().isNewUINeeded -> R.layout.new_football_mark_best
                                        else                                         -> R.layout.football_mark_best
                                    }, true )
            }

            // The trolley replaces the tablet play button only on tablets, when the app does not
            // make highlights free and this match is not free.
            val isTrolleyNeeded = !AppFactory.getFeatureManager().footballHighlightsAreFree() &&
                    !isMatchFree && isTablet
            if (isTrolleyNeeded) {
                ivTrolley?.visibility = View.VISIBLE
                ivPlayButtonTablet?.visibility = View.GONE
            } else {
                ivTrolley?.visibility = View.GONE
                ivPlayButtonTablet?.visibility = View.VISIBLE
            }

            // The listener captures the position at bind time and is replaced on every bind.
            itemView.setOnClickListener { onHighlightClickListener?.onHighlightClicked(highlight, position) }
            setActiveItemPosition(position)
        }

        /**
         * The activated state of the play icons is what marks the selected row, compared against
         * selectedPosition on each bind.
         */
        private fun setActiveItemPosition(position: Int) {
            when (position) {
                selectedPosition -> {
                    ivPlayButton?.isActivated = true
                    ivPlayButtonTablet?.isActivated = true
                }
                else -> {
                    ivPlayButton?.isActivated = false
                    ivPlayButtonTablet?.isActivated = false
                }
            }
        }
    }

    interface OnHighlightClickListener {
        fun onHighlightClicked(highlight: FootballMatchHighlight, position: Int)
    }

    companion object {
        const val POSITION_UNDEFINED = -1
    }
}
