package ua.solletec.olltv.ui.tablet.view;

import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.ui.tablet.viewholder.UpSellPosterViewHolder;
import ua.solletec.olltv.utils.UpsellUtils;

/**
 * Fills the texts of an upsell banner: what subscription opens the content, and the contact
 * line.
 */
public class UpSellPoster {

    private final UpSellPosterViewHolder mViewHolder;

    public UpSellPoster(UpSellPosterViewHolder viewHolder) {
        mViewHolder = viewHolder;
    }

    /**
     * A null subscription shows the generic upsell message.
     */
    public void setMessages(SubscriptionEntity subscription, ContentType contentType) {
        UpsellUtils.setUpsellMessages(mViewHolder.getMessage(), mViewHolder.getPhoneMessage(),
                subscription, contentType, mViewHolder.getMessage().getContext());
    }
}
