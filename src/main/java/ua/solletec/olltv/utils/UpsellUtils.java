package ua.solletec.olltv.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.ui.tablet.view.UpSellPoster;
import ua.solletec.olltv.ui.tablet.viewholder.UpSellPosterViewHolder;

/**
 * Builds upsell banners and the message texts shown on them.
 */
public class UpsellUtils {

    /**
     * Flavour value compared against when choosing the message format.
     */
    private static final String flavor = "utk";

    public static View loadUpsellBanner(final MediaEntity mediaEntity, RelativeLayout parentContainer, final SubscriptionEntity subscriptionEntity,
                                       ContentType contentType, int width, int height, Context context) {

        // Not attached on inflate, so its layout params can be replaced before it is added by
        // hand.
        View upsellBannerView = LayoutInflater.from(context)
                .inflate(R.layout.video_card_upsell_banner, parentContainer, false);

        // Banner is sized width by height and pinned to the bottom-left corner of the parent.
        RelativeLayout.LayoutParams upsellPosterParams = new RelativeLayout.LayoutParams(width, height);
        upsellPosterParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        upsellPosterParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        upsellBannerView.setLayoutParams(upsellPosterParams);

        UpSellPosterViewHolder upSellPosterViewHolder = new UpSellPosterViewHolder(upsellBannerView);

        //Set and get upsell string from subscription name & content type
        new UpSellPoster(upSellPosterViewHolder).setMessages(subscriptionEntity, contentType);
        // Messages are set before the view is added to the parent.
        parentContainer.addView(upsellBannerView);

        //SubscriptionManager will know what to do now
        final SubscriptionManager subscriptionManager = new SubscriptionManager();
        // Tapping the banner passes the subscription and media to a SubscriptionManager created
        // once per banner.
        upsellBannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the view's context at click time, not the context passed in.
                subscriptionManager.passSubscriptionCheck(view.getContext(), subscriptionEntity, mediaEntity);
            }
        });

        return upsellBannerView;
    }

    /**
     * Method takes {@link TextView}'s and populates the first with the upsell message.
     * If the contacts feature flag is true, it sets the contact string,
     * if flag is false, it hides the second {@link TextView}
     *
     * @param description  object that will contain major upsell info
     * @param contact      object that will contain contact information
     * @param subName      {@link SubscriptionEntity} from which the upsell will pop-up
     * @param contentType  {@link ContentType} for deeper understanding of situation
     * @param context      for getting application resources
     */
    public static void setUpsellMessages(TextView description,
                                         TextView contact,
                                         SubscriptionEntity subName,
                                         ContentType contentType,
                                         Context context) {

        // A null subscription or one with no name shows the empty message instead.
        if (subName != null && !StringUtils.nullOrEmpty(subName.getName())) {
            description.setText(getUpsellMessage(subName, contentType, context));
        } else {
            setEmptyMessage(description, context);
        }

        // When contacts are off, the view is hidden rather than cleared, so any earlier text
        // stays.
        if (AppFactory.getFeatureManager().needToShowContacstInUpsells()) {
            contact.setText(context.getResources().getString(R.string.upsell_phone_string));
        } else {
            contact.setVisibility(View.GONE);
        }
    }

    /**
     * subName must not be null; the text depends on flavour first, then provider, and contentType
     * is not read.
     */
    public static String getUpsellMessage(SubscriptionEntity subName, ContentType contentType, Context context) {
        if (flavor.equals("oll")) {
            if (subName.isTVOD()) {
                return String.format(context.getString(R.string.upsell_message_premium_duration),
                        DateUtils.secondsToDaysOrHours(subName.getDuration(), 48, true, context));
            } else {
                return String.format(context.getResources().getString(R.string.upsell_default_message), subName.getName());
            }
        } else if ("digitalscreens".equals(ApiParamsHolder.getHolder().getProvider())) {
            return context.getResources().getString(R.string.default_upsell_string) + " " + subName.getName();
        } else {
            return context.getResources().getString(R.string.upsell_string) + " " + subName.getName();
        }
    }

    @Nullable
    private static String getContentDescription(ContentType contentType, Context context) {
        // A null type gives null; a type not listed below gives "".
        if (contentType == null) return null;

        String contentDescription = "";

        switch (contentType) {
            case LiveTv:
            case OwnTv:
            case Tv:
                contentDescription = context.getResources().getString(R.string.upsell_content_tv);
                break;
            case Series:
            case Trailer:
            case Movie:
                contentDescription = context.getResources().getString(R.string.upsell_content_movie);
                break;
            case Music:
                contentDescription = context.getResources().getString(R.string.upsell_content_music);
                break;
            case OldFootballLive:
            case OldFootball:
            case OldFootballRecorded:
            case FootballLive:
            case NewFootball:
            case FootballRecorded:
                contentDescription = context.getResources().getString(R.string.upsell_content_football);
                break;
        }

        return contentDescription;

    }

    /**
     * Puts the empty upsell message to majorText
     *
     * @param majorText    the object that will contain major upsell info
     * @param context      for getting application resources
     */
    private static void setEmptyMessage(TextView majorText, Context context) {
        majorText.setText(context.getResources().getString(R.string.empty_upsell_string));
    }

    public static void updateMessage(RelativeLayout container, SubscriptionEntity subName) {

    }
}
