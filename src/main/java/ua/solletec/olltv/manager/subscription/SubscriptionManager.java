/*
 * Gates playback of paid media and, when access is refused, shows an upsell for the subscription
 * involved. The item overload returns true only for a null or free item. Otherwise both overloads
 * return false after either handing off to the in-app purchase flow or building a title resource
 * and message and showing a dialog. The message is built from the subscription, an optional
 * contact block and, for premium items, a duration text. The last dialog created is kept in popup
 * so dismissPopup can close it later.
 */
package ua.solletec.olltv.manager.subscription;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.view.dialog.NotificationDialog;
import ua.solletec.olltv.ui.common.view.dialog.SubscriptionPurchaseDialog;
import ua.solletec.olltv.utils.DateUtils;
import ua.solletec.olltv.utils.LanguageController;
import ua.solletec.olltv.utils.StringUtils;
import ua.solletec.olltv.utils.UpsellUtils;

/**
 * Class that performs subscription related checks and shows appropriate dialog
 */

public class SubscriptionManager {

    private static final String TAG = "SubscriptionManager";

    private static final String flavor = "utk";

    /**
     * Reassigned every time a dialog is shown, so dismissPopup reaches only the most recent one.
     */
    private Dialog popup;

    public boolean passSubscriptionCheck(Context context, MediaEntity item) {
        Log.d(TAG, "passSubscriptionCheck() called with: context = [" + context + "], item = [" + item + "]");
        if (item != null && !item.isFree())  {
            // The saved language is applied through LanguageController before any upsell string is
            // read from the resources.
            SharedPreferences preferences = context.getSharedPreferences("UTK.TV.PREFS.FILE", context.MODE_PRIVATE);
            LanguageController.configureLanguage(preferences, context.getResources());
            // With in-app subscriptions enabled, the solution manager takes over and no dialog is
            // built here.
            if (AppFactory.getFeatureManager().hasInappSubs()) {
                AppFactory.getSolutionManager().onUpsellBunnerClicked(context, item.getSubscription());
                return false;
            }
            StringBuilder upsellMessage = new StringBuilder();
            int title;
            SubscriptionEntity subscription = item.getSubscription();
            // The fallback order is the item's subscription, then the feature manager's default,
            // then an empty SubscriptionEntity. Its id is then taken from the item id, which must
            // parse as an int, or Integer.parseInt throws NumberFormatException.
            if (subscription == null) {
                subscription = AppFactory.getFeatureManager().getDefaultSubscription();
                if (subscription == null) {
                    subscription = new SubscriptionEntity();
                }
                if (item.getId() != null && !item.getId().isEmpty()) {
                    subscription.setId(Integer.parseInt(item.getId()));
                }
            }
            // Premium items always get the duration message and the dear_user title, whatever the
            // subscription name is.
            if (item.isPremium()) {
                upsellMessage.append(String.format(context.getString(R.string.upsell_message_premium_duration),
                        DateUtils.secondsToDaysOrHours(subscription.getDuration(), 48, true, context)));
                title = R.string.dear_user;
            } else {
                // A nameless subscription leaves the message empty at this point, so the dialog
                // can end up showing only the contact block or nothing at all.
                if (StringUtils.nullOrEmpty(subscription.getName())) {
                    title = R.string.empty_upsell_string;
                } else {
                    upsellMessage.append(UpsellUtils.getUpsellMessage(subscription, null, context));
                    title = R.string.dear_user;
                }
            }
            if (AppFactory.getFeatureManager().needToShowContacstInUpsells()) {
                upsellMessage.append(context.getString(R.string.default_upsell_string_call_us));
                upsellMessage.append("\n");
                upsellMessage.append(ApiParamsHolder.getHolder().getProviderPhone());
            }
            // Only the purchase dialog receives the authorization status and the item; the
            // notification popup gets only the subscription.
            if (AppFactory.getFeatureManager().cardSubscrPurchaseEnable()) {
                popup = SubscriptionPurchaseDialog.createSubscrPurchase(context, title, upsellMessage.toString(), subscription, ApiParamsHolder.getHolder().getAuthorizationStatus(), item);
            } else {
                popup = NotificationDialog.createVFPopup(context, title, upsellMessage.toString(), subscription);
            }
            popup.show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Unlike the item overload, there is no free check or premium branch, and the result is always
     * false. When in-app subscriptions are on, the subscription is handed over before the null
     * fallback runs, so it may still be null there.
     */
    public boolean passSubscriptionCheck(Context context, SubscriptionEntity subscription, MediaEntity item) {
        SharedPreferences preferences = context.getSharedPreferences("UTK.TV.PREFS.FILE", context.MODE_PRIVATE);
        LanguageController.configureLanguage(preferences, context.getResources());
        if (AppFactory.getFeatureManager().hasInappSubs()) {
            AppFactory.getSolutionManager().onUpsellBunnerClicked(context, subscription);
            return false;
        }
        StringBuilder upsellMessage = new StringBuilder();
        int title;
        if (subscription == null) {
            subscription = AppFactory.getFeatureManager().getDefaultSubscription();
            if (subscription == null) {
                subscription = new SubscriptionEntity();
            }
        }
        if (!StringUtils.nullOrEmpty(subscription.getName())) {
            upsellMessage.append(UpsellUtils.getUpsellMessage(subscription, null, context));
            title = R.string.dear_user;
        } else {
            title = R.string.empty_upsell_string;
        }
        if (AppFactory.getFeatureManager().needToShowContacstInUpsells()) {
            upsellMessage.append(context.getString(R.string.default_upsell_string_call_us));
            upsellMessage.append("\n");
            upsellMessage.append(ApiParamsHolder.getHolder().getProviderPhone());
        }
        if (AppFactory.getFeatureManager().cardSubscrPurchaseEnable()) {
            popup = SubscriptionPurchaseDialog.createSubscrPurchase(context, title, upsellMessage.toString(), subscription, ApiParamsHolder.getHolder().getAuthorizationStatus(), item);
        } else {
            popup = NotificationDialog.createVFPopup(context, title, upsellMessage.toString(), subscription);
        }
        popup.show();
        return false;
    }

    public void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }
}
