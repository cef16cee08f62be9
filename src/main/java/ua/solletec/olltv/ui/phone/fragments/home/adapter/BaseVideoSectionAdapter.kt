/*
 * Adapts a list of video items to a RecyclerView. For each position it picks the horizontal layout
 * when isItemAmedia is true and the vertical one otherwise, and it leaves all binding to the
 * holder's bind(position). Subclasses supply the count and the flag, create holders through
 * createView, and fill views with the VideoSectionItemVH helpers. The holder looks each view up by
 * id once and keeps it nullable, so a layout that lacks a view makes the helpers skip it.
 */
package ua.solletec.olltv.ui.phone.fragments.home.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.squareup.picasso.Picasso

import java.util.concurrent.TimeUnit

import ua.solletec.olltv.R
import ua.solletec.olltv.inflate
import ua.solletec.olltv.entities.ChannelVideoItemEntity
import ua.solletec.olltv.utils.DateUtils
import ua.solletec.olltv.utils.LanguageController

abstract class BaseVideoSectionAdapter<VH : BaseVideoSectionAdapter.VideoSectionItemVH> : RecyclerView.Adapter<VH>() {

    /**
     * Hands the app's private preferences file and this context's resources to LanguageController.
     */
    protected fun initLanguage(context: Context) {
        LanguageController.configureLanguage(
                context.getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE),
                context.resources)
    }

    abstract override fun getItemCount(): Int

    protected abstract fun isItemAmedia(position: Int): Boolean

    protected fun createView(parent: ViewGroup, viewType: Int): View {
        return parent.inflate(getLayoutResId(viewType), false)
    }

    override fun onBindViewHolder(viewHolder: VH, position: Int) {
        viewHolder.bind(position)
    }

    override fun getItemViewType(position: Int): Int {
        // For example, an item flagged as Amedia gets type 2 and the horizontal layout; every
        // other item gets type 1.
        return if (isItemAmedia(position)) VIEW_TYPE_ORIENTATION_HORIZONTAL else VIEW_TYPE_ORIENTATION_VERTICAL
    }

    /**
     * Any type other than VIEW_TYPE_ORIENTATION_HORIZONTAL falls back to the vertical layout.
     */
    private fun getLayoutResId(viewType: Int): Int {
        return if (viewType == VIEW_TYPE_ORIENTATION_HORIZONTAL) {
            R.layout.item_longrid_film_horizontal
        } else {
            R.layout.item_longrid_film
        }
    }

    abstract class VideoSectionItemVH(itemView: View) : BindableViewHolder(itemView) {

        /**
         * findViewById returns null when the inflated layout has no such id, so these fields are
         * nullable and most uses go through ?.
         */
        protected val ivPoster: ImageView? = itemView.findViewById<ImageView>(R.id.ivPoster)
        protected var tvTitle: TextView? = itemView.findViewById<TextView>(R.id.tvTitle)
        protected var tvGenre: TextView? = itemView.findViewById<TextView>(R.id.tvGenre)
        protected var ivFavIcon: ImageView? = itemView.findViewById<ImageView>(R.id.ivFavIcon)
        protected var ivParent: ImageView? = itemView.findViewById<ImageView>(R.id.ivParent)
        protected var rlPremiumIcon: RelativeLayout? = itemView.findViewById<RelativeLayout>(R.id.rlPremiumIcon)
        protected var rlPremiumIconPlaceholder: RelativeLayout? = itemView.findViewById<RelativeLayout>(R.id.rlPremiumIconPlaceholder)
        protected var rlPurchaseIcon: RelativeLayout? = itemView.findViewById<RelativeLayout>(R.id.rlPurchaseIcon)
        protected var tvAvailableTo: TextView? = itemView.findViewById<TextView>(R.id.tvAvailableTo)
        protected var ivPremiumFlag: ImageView? = itemView.findViewById<ImageView>(R.id.ivPremiumFlag)
        protected var ivLBLabel: ImageView? = itemView.findViewById(R.id.ivLBLabel)
        protected var shader: View? = itemView.findViewById(R.id.shader)
        protected var ivBadge: ImageView? = itemView.findViewById(R.id.ivBadge)

        protected fun setupMarginForLastElement(position: Int, itemCount: Int, context: Context) {
            // Fresh params replace whatever the layout set, keeping only the wrap-content size and
            // the margin chosen below.
            val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Only the last item gets an end margin of MARGIN_END_LAST_ELEMENT dp in pixels; for
            // example, 15 dp at density 2.0 gives 30 px, and toInt drops any fraction.
            if (position == itemCount - 1) {

                layoutParams.setMargins(
                        0, 0, TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, MARGIN_END_LAST_ELEMENT.toFloat(), context.resources.displayMetrics
                ).toInt(), 0)
                itemView.layoutParams = layoutParams
            } else {
                // Holders are recycled, so one that was last before must lose its margin when it
                // is bound to another position.
                layoutParams.setMargins(0, 0, 0, 0)
                itemView.layoutParams = layoutParams
            }
        }

        protected open fun setupParentalProtectionIcon(underParentalProtect: Boolean) {
            ivParent?.visibility = if (underParentalProtect) View.VISIBLE else View.GONE
        }

        /**
         * Premium and not free shows the premium icon with the premium flag. Premium and free with
         * a deadline shows the purchase countdown. Premium and free with -1 shows the premium icon
         * with the my-purchases flag. Anything else hides both icons.
         */
        protected open fun setupPremiumAndPurchaseDecorations(context: Context, itemPremium: Boolean, itemFree: Boolean, subscriptionAvailableTill: Long) {
            rlPremiumIcon?.visibility = if (itemPremium && !itemFree) View.VISIBLE else View.GONE

            if (itemPremium && itemFree && subscriptionAvailableTill != -1L) {
                rlPurchaseIcon?.visibility = View.VISIBLE

                // The time left comes from DateUtils, using the device time, the deadline and a
                // stored server-device time difference, which is 0 when none is saved.
                val sharedPreferences = context.getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE)
                val differenceBetweenServerAndDeviceTimes = sharedPreferences.getLong("prefs.time.diff", 0)
                val countDownTime = DateUtils.getMillisecondsLeftSubscription(System.currentTimeMillis(), subscriptionAvailableTill, differenceBetweenServerAndDeviceTimes)
                var durationInMinutes = TimeUnit.MILLISECONDS.toMinutes(countDownTime)
                // Over 60 minutes the text is given in days or hours; exactly 60 still reads as
                // "60" plus the minutes word.
                if (durationInMinutes > MINUTES_IN_HOUR) {
                    tvAvailableTo?.text = DateUtils.secondsToDaysOrHours(TimeUnit.MILLISECONDS.toSeconds(countDownTime), 48, false, context)
                } else {
                    // toMinutes truncates, so 40 seconds left gives 0, and the text shows 1
                    // instead of a zero countdown.
                    if (durationInMinutes == 0L) {
                        durationInMinutes = 1
                    }

                    tvAvailableTo?.text = String.format("%s %s", durationInMinutes.toString(), context.resources.getString(DateUtils.getMinutesStringRes(durationInMinutes)))
                }
            } else {
                rlPurchaseIcon?.visibility = View.GONE
            }

            // For -1 the block above already hid the purchase icon; here the premium icon comes
            // back, after the first step hid it because the item is free.
            if (itemPremium && itemFree && subscriptionAvailableTill == -1L) {
                rlPremiumIcon?.visibility =View.VISIBLE
                ivPremiumFlag?.setImageResource(R.drawable.ic_my_purchases_flag)

                rlPurchaseIcon?.visibility = View.GONE
            } else {
                ivPremiumFlag?.setImageResource(R.drawable.ic_premium_flag)
            }

            // The placeholder is hidden in every case.
            rlPremiumIconPlaceholder?.visibility = View.GONE
        }

        protected open fun setupPoster(itemAmedia: Boolean, item: ChannelVideoItemEntity, context: Context?) {
            if (itemAmedia) {
                // Amedia items prefer additionalCover and fall back to imagePath; with neither,
                // the placeholder is set without a load.
                var adCover: String? = item.additionalCover
                if (adCover.isNullOrEmpty()) {
                    adCover = item.imagePath
                }

                if (!adCover.isNullOrEmpty()) {
                    // The placeholder shows while Picasso loads the image.
                    Picasso.with(context).load(adCover).placeholder(R.drawable.ic_amedia_placeholder).into(ivPoster)
                } else {
                    ivPoster?.setImageResource(R.drawable.ic_amedia_placeholder)
                }
            } else {
                if (!item.imagePath.isNullOrEmpty()) {
                    Picasso.with(context).load(item.imagePath).placeholder(R.drawable.poster_placeholder).into(ivPoster)
                } else {
                    ivPoster?.setImageResource(R.drawable.poster_placeholder)
                }
            }
        }

        protected open fun setupAmediaDecorations(itemAmedia: Boolean) {
            // The label and the shader are shown and hidden together.
            if (itemAmedia) {
                ivLBLabel?.setImageResource(R.drawable.ic_amedia_label_hbo)
                ivLBLabel?.visibility = View.VISIBLE
                shader?.visibility = View.VISIBLE
            } else {
                ivLBLabel?.visibility = View.GONE
                shader?.visibility = View.GONE
            }
        }

        protected open fun setupFavoriteIcon(isItemFavorite: Boolean?) {
            // A null value counts as not favorite.
            ivFavIcon?.visibility = if (isItemFavorite == true) View.VISIBLE else View.GONE
        }

        protected open fun setupGenre(genre: String?) {
            // A TextView scrolls a marquee only while selected, so selection is set along with
            // single-line mode and MARQUEE ellipsizing.
            tvGenre?.isSelected = true
            tvGenre?.ellipsize = TextUtils.TruncateAt.MARQUEE
            tvGenre?.isSingleLine = true
            // A null genre shows as empty text.
            tvGenre?.text = genre.orEmpty()
        }

        protected open fun setupTitle(title: String?) {
            tvTitle?.isSelected = true
            tvTitle?.ellipsize = TextUtils.TruncateAt.MARQUEE
            tvTitle?.isSingleLine = true
            tvTitle?.text = title.orEmpty()
        }
    }

    companion object {

        const val VIEW_TYPE_ORIENTATION_VERTICAL = 1
        const val VIEW_TYPE_ORIENTATION_HORIZONTAL = 2
        /**
         * This value is in dp and is converted to pixels in setupMarginForLastElement.
         */
        const val MARGIN_END_LAST_ELEMENT = 15
        const val MINUTES_IN_HOUR = 60
    }
}
