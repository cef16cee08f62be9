package ua.solletec.olltv.player.controller.checker.chains;

import android.content.Context;

import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;

/**
 * Passes free or purchased items. For any other item the subscription manager shows its purchase
 * offer and the check fails.
 */
public class PaymentCheck implements ITuneCheck {

    @Override
    public void runCheck(MediaEntity entity, Context context, CheckCallback callback) {
        if (new SubscriptionManager().passSubscriptionCheck(context, entity)) {
            callback.onPassed();
        } else {
            callback.onFailed();
        }
    }
}
