/*
 * Lists special offers in a RecyclerView, one row per map entry. The keys are copied into a list
 * so that a row position can index them. Each row fills a string resource with a run of asterisks
 * and the key, parses the result as HTML, and makes its links tappable. The asterisk count for a
 * row is the map value for that row's key.
 */
package ua.solletec.olltv.ui.common.fragments.tariffs.tariff

import android.os.Build
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import ua.solletec.olltv.R

class SpecialOfferDetailsAdapter(
    private val specialOffers: Map<Int, Int>
) : RecyclerView.Adapter<SpecialOfferDetailsAdapter.SpecOfferDetailsVH>() {

    /**
     * Row order follows the map's iteration order, since the list is built from the map's key set.
     */
    private val keys = ArrayList<Int>(specialOffers.keys)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpecOfferDetailsVH {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_special_offer_details, parent, false)
        return SpecOfferDetailsVH(view)
    }

    override fun getItemCount(): Int = specialOffers.size

    override fun onBindViewHolder(viewHolder: SpecOfferDetailsVH, position: Int) =
        viewHolder.bind(position)

    inner class SpecOfferDetailsVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int) {
            val context = itemView.context
            val detailsTemplate = context.getString(R.string.tariff_special_offer_details)
            val formattedDetails =
                String.format(detailsTemplate, getAsterisks(position), keys[position])
            // From API 24 (N) the overload that takes a mode flag is used; older versions have
            // only the one-argument form.
            val spannedDetails: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(formattedDetails, Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(formattedDetails)
            }
            itemView.findViewById<TextView>(R.id.tvSpecialOffer).text =
                spannedDetails
            // LinkMovementMethod makes links in the parsed HTML respond to taps.
            itemView.findViewById<TextView>(R.id.tvSpecialOffer).movementMethod =
                LinkMovementMethod.getInstance()
        }

        // Repeats "*" as many times as the map value for this row's key, so a value of 0 gives an
        // empty string.
        private fun getAsterisks(position: Int): String {
            val count =
                specialOffers[keys[position]] ?: 1
            return "*".repeat(count)
        }
    }
}
