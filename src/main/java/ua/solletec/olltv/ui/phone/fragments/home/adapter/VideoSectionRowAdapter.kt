/*
 * Supplies video items to a list of cards: the constructor may shorten the list,
 * onCreateViewHolder builds a VideoCardVH, and each holder's bind fills its card from the item at
 * its position. A tap goes to the registered OnItemClickListener when one is set. Otherwise it
 * runs a parental-control check and, once access is granted, starts the video card screen for the
 * item. The amedia styling applies only when the item is flagged and the row's contentMediaId is
 * "amedia".
 */
package ua.solletec.olltv.ui.phone.fragments.home.adapter

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import ua.solletec.olltv.analytics.AnalyticsEventLogger
import ua.solletec.olltv.entities.ChannelVideoItemEntity
import ua.solletec.olltv.entities.MediaEntity
import ua.solletec.olltv.manager.feature.AppFactory
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback
import ua.solletec.olltv.utils.SocialButtonsController
import ua.solletec.olltv.utils.StringUtils

/**
 * contentMediaId decides whether the list is trimmed, whether amedia styling applies, and is sent
 * as the MEDIA_ID extra. contentMediaType only gates the analytics call after a card opens.
 */
class VideoSectionRowAdapter(var items: List<ChannelVideoItemEntity>,
                             limitationNeeded: Boolean = true,
                             val contentMediaId: String? = null,
                             val contentMediaType: String? = null) : BaseVideoSectionAdapter<VideoSectionRowAdapter.VideoCardVH>() {

    private val limitationNeeded: Boolean
    private var onItemClickListener: OnItemClickListener? = null

    companion object {
        const val TYPE_CATEGORY = "category"
        const val TYPE_AMEDIA = "amedia"
        const val TYPE_LIST = "list"
    }

    interface OnItemClickListener {
        fun onItemClick(item: ChannelVideoItemEntity)
    }

    init {
        this.limitationNeeded = limitationNeeded

        // Rows are cut to ten items, except for favorites and purchases
        if (limitationNeeded && contentMediaId != "favorites" && contentMediaId != "purchases" && items.size > 10) {
            // For example, 25 items keep positions 0 through 9, while a list of 10 or fewer stays
            // as it was.
            items = items.subList(0, 10)
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoCardVH {
        initLanguage(parent.context)
        return VideoCardVH(createView(parent, viewType))
    }

    /**
     * The position is looked up in items after any trimming, so it must be below getItemCount.
     */
    override fun isItemAmedia(position: Int): Boolean {
        return isItemAmedia(items.get(position))
    }

    private fun isItemAmedia(item: ChannelVideoItemEntity): Boolean {
        // Both checks must pass, so a flagged item in a row whose id is "favorites" still gets
        // false.
        return if (item.isAmedia && contentMediaId == "amedia") {
            true
        } else false
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun getItem(position: Int): ChannelVideoItemEntity {
        return items[position]
    }


    inner class VideoCardVH(itemView: View) : VideoSectionItemVH(itemView) {

        override fun bind(position: Int) {
            val item = getItem(position)
            val ctx = itemView.context
            val isItemAmedia = isItemAmedia(item)
            setupTitle(item.title)
            setupGenre(item.genre)
            setupFavoriteIcon(item.isFavorite)
            setupPremiumAndPurchaseDecorations(ctx, item.isPremium, item.isFree, item.subscriptionAvailableTo)
            setupAmediaDecorations(isItemAmedia)
            setupPoster(isItemAmedia, item, ctx)
            setupParentalProtectionIcon(item.isUnderParentalProtect)
            setupMarginForLastElement(position, itemCount, ctx)

            // onItemClickListener is read when the tap happens, not at bind time, so a listener
            // set after binding still takes effect.
            itemView.setOnClickListener {
                if (onItemClickListener != null) {
                    onItemClickListener?.onItemClick(item)
                } else showFilmCard(ctx, item)
            }
        }

        internal fun showFilmCard(context: Context, entity: ChannelVideoItemEntity) {
            SocialButtonsController.checkIfUnderParentalControl(entity as MediaEntity, context, object : ParentalAccessCallback {
                override fun accessIsProvided() {
                    // With a null id, granted access opens nothing and logs nothing.
                    if (entity.id != null) {
                        // The screen's class comes from the feature manager rather than being
                        // fixed here.
                        val videoCardClass = AppFactory.getFeatureManager().videoCardClass
                        val i = Intent(context, videoCardClass)
                        i.putExtra("ID", entity.id)
                        i.putExtra("movie.title", entity.title)
                        i.putExtra("movie.item", entity as Parcelable)
                        i.putExtra("MEDIA_ID", contentMediaId)
                        context.startActivity(i)
                        // Logging happens only after the screen is started, and only if a media
                        // type is given and analytics is enabled.
                        if (!StringUtils.nullOrEmpty(contentMediaType)) {
                            val logger = AnalyticsEventLogger.getInstance()
                            if (logger.isAnalyticsEnabled) {
                                logger.vodViewedById(contentMediaType)
                            }
                        }

                    }
                }
            })
        }
    }
}
