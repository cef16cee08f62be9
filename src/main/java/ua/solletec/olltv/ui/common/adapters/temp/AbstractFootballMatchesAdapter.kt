package ua.solletec.olltv.ui.common.adapters.temp

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.format.DateFormat
import android.util.Log
import android.view.View

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter

import java.text.ParseException
import java.util.Date

import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.ui.common.adapters.SwapDataAdapter
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons
import ua.solletec.olltv.ui.common.view.MatchStatusProgressLayout
import ua.solletec.olltv.utils.DateUtils
import ua.solletec.olltv.utils.FloatingButtonsManager

/**
 * Base adapter for match rows grouped under sticky date headers. It keeps the list passed in, so
 * swapData and addDataToTop change that same list.
 */
abstract class AbstractFootballMatchesAdapter<VH : AbstractFootballMatchesAdapter.MatchVH>
(val isTablet: Boolean, val floatingButtonsManager: FloatingButtonsManager? = null, val matches: MutableList<FootballMatch>,
 var footballFavouritesTeams: Set<String> = LinkedHashSet(), var onItemClickListener: OnItemClickListener? = null
)
    :
        RecyclerView.Adapter<VH>(), StickyHeaderAdapter<BindableViewHolder>,
        SwapDataAdapter<List<FootballMatch>>, IAdapterForFloatingButtons {

    /**
     * Filled on every bind and never emptied here, so cleanAll and startAll reach every holder
     * bound so far.
     */
    protected var viewHolders: MutableSet<MatchVH> = LinkedHashSet()

    override fun getItem(position: Int): Any {
        return matches!![position]
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val match = matches!![position]
        viewHolders.add(holder)
        // The listener is read at click time, so it can be replaced after rows are bound.
        holder.itemView.setOnClickListener{
            val currentPosition = holder.adapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                onItemClickListener?.onItemClicked(matches[currentPosition], currentPosition)
            }
        }
        holder.bind(position)
    }

    override fun onBindHeaderViewHolder(viewHolder: BindableViewHolder?, position: Int) {
        viewHolder?.bind(position)
    }

    interface OnItemClickListener {
        fun onItemClicked(item: FootballMatch, position: Int)
    }

    /**
     * A ViewHolder with an optional match status progress layout.
     */
    abstract class MatchVH(itemView: View) : BindableViewHolder(itemView) {

        /**
         * Returns the layout which shows the match status progress, if any.
         */
        abstract val matchStatusProgressLayout: MatchStatusProgressLayout?
    }


    /**
     * Replaces items in collection with given.
     */
    override fun swapData(matches: List<FootballMatch>) {
        this.matches!!.clear()
        this.matches!!.addAll(matches)
        notifyDataSetChanged()
    }

    /**
     * Adds given collection items to the top of current items.
     */
    fun addDataToTop(matches: List<FootballMatch>) {
        this.matches!!.addAll(0, matches)
        // Only the inserted range is announced, so existing rows shift down by matches.size.
        notifyItemRangeInserted(0, matches.size)
    }

    /**
     * Returns an index the match in the collection.
     */
    fun getItemPosition(matchId: String): Int {
        val size = matches.size
        for (i in 0 until size) {
            if (matchId == (matches.get(i).id)) return i
        }
        // Returns -1 when no match has this id.
        return -1
    }

    override fun getItemCount(): Int {
        return if (matches != null) matches!!.size else 0
    }

    /**
     * Returns the header id of the match date, used for grouping the items.
     */
    override fun getHeaderId(position: Int): Long {
        return getMatchDateId(position)
    }

    override fun getItemId(position: Int): Long {
        // A numeric match id is used as the item id, and any other id falls back to the row
        // position.
        return try {
            matches
                    .get(position)
                    .id
                    .toLong()

        } catch (e: NumberFormatException) {
            position.toLong()
        }
    }

    /**
     * Returns a match at the [position] or null if position is greater or equal than the size of collection.
     */
    fun getItemAt(position: Int): FootballMatch? {
        return when {
            (position >= getItemCount()) -> null
            else                         -> matches!!.get(position)
        }
    }

    /**
     * Stops all timers and clears it.
     */
    fun cleanAll() {
        for (viewHolder in viewHolders) {
            // Holders without a progress layout are skipped.
            viewHolder.matchStatusProgressLayout?.clean()
        }
    }

    /**
     * Starts all timers.
     */
    fun startAll() {
        for (viewHolder in viewHolders) {
            viewHolder.matchStatusProgressLayout?.start()
        }
    }

    /**
     * Returns the match start date as a yyyyMMdd number, used as the header id.
     */
    private fun getMatchDateId(position: Int): Long {
        // The yyyy, MM and dd strings are joined into one eight-digit yyyyMMdd number, so all
        // matches on the same day share one header.
        try {
            var date = 0
            val correctId = getCorrectId(position)
            val web_start = matches!!.get(correctId).webStart
            val year = DateFormat.format("yyyy", web_start) as String
            val month = DateFormat.format("MM", web_start) as String
            val day = DateFormat.format("dd", web_start) as String
            date = (year + month + day).toInt()
            return date.toLong()
        } catch (e: ParseException) {
            Log.e(TAG, "Can't parse start date ", e)
        } catch (e: NullPointerException) {
            Log.e(TAG, "Can't parse start date ", e)
        }
        // A null or unparsable webStart puts the row under header 0.
        return 0
    }

    /**
     * Clamps [position] to the last index of the collection.
     */
    private fun getCorrectId(position: Int): Int {
        // A position past the end maps to the last match, so its header is taken from the last
        // row.
        return if (position >= matches!!.size) matches!!.size - 1 else position
    }

    @Throws(ParseException::class)
    protected fun extractDate(context: Context, match: FootballMatch): String {
        val startTime = match.webStart
        return if (startTime != null) {
            // A match without webStart gets an empty string.
            DateUtils.convertDate(context, startTime, Date(), true)
        } else {
            ""
        }
    }

    /**
     * Both icons are shown or hidden together, and a null view is skipped.
     */
    protected fun setupUEFAStreamIcons(footballMatch: FootballMatch, ivSdQuality: View?, ivNoCommentator: View?) {
        // live type id 14 marks UEFA streams
        if (footballMatch.liveTypeId == 14) {
            ivSdQuality?.visibility = View.VISIBLE
            ivNoCommentator?.visibility = View.VISIBLE
        } else {
            ivSdQuality?.visibility = View.GONE
            ivNoCommentator?.visibility = View.GONE
        }
    }

    companion object {

        private val TAG = AbstractFootballMatchesAdapter::class.java.simpleName
    }
}
