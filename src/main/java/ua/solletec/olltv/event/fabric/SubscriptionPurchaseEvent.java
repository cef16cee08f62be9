/*
 * Immutable record of one subscription purchase step, built with all five values at once and only
 * read afterwards through its getters. Nothing ties the flags together, so the caller decides
 * which combination describes the step, and readers must treat each flag on its own.
 */
package ua.solletec.olltv.event.fabric;

import ua.solletec.olltv.entities.SubscriptionEntity;

/**
 * Analytics event: a step of buying a subscription, either from the purchase pop-up or in the
 * browser.
 */
public class SubscriptionPurchaseEvent {

    private final boolean popUpBuyButtonClicked;
    private final SubscriptionEntity subscription;
    private final boolean browserBuyButtonClicked;
    private final boolean redirectToLogin;
    private final boolean browserPurchaseSuccess;

    /**
     * Stores every argument as given, with no checks, so several flags may be true at once and
     * subscription may be null.
     */
    public SubscriptionPurchaseEvent(boolean popUpBuyButtonClicked, SubscriptionEntity subscription,
                                     boolean browserBuyButtonClicked, boolean redirectToLogin,
                                     boolean browserPurchaseSuccess) {
        this.popUpBuyButtonClicked = popUpBuyButtonClicked;
        this.subscription = subscription;
        this.browserBuyButtonClicked = browserBuyButtonClicked;
        this.redirectToLogin = redirectToLogin;
        this.browserPurchaseSuccess = browserPurchaseSuccess;
    }

    public boolean isPopUpBuyButtonClicked() {
        return popUpBuyButtonClicked;
    }

    public SubscriptionEntity getSubscription() {
        return subscription;
    }

    public boolean isBrowserBuyButtonClicked() {
        return browserBuyButtonClicked;
    }

    public boolean isRedirectToLogin() {
        return redirectToLogin;
    }

    public boolean isBrowserPurchaseSuccess() {
        return browserPurchaseSuccess;
    }
}
