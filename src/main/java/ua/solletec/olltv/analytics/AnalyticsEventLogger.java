/*
 * Fans out app analytics events to a set of SDK event loggers held by one lazily created shared
 * instance. initAnalyticsCores must run first. It builds the set with a Facebook logger and an
 * AppsFlyer logger, and puts each in debug mode unless the build is a release. Every event method
 * loops over that set, so calling one before init throws NullPointerException. Screen and section
 * events pass straight through, while vodViewedById, checkoutEntity and purchasedItem turn a
 * string ID into one of the private per-item calls. Checkout and purchase share state:
 * checkoutEntity remembers the subscription so that a later purchasedItem reports the same ID and
 * price.
 */
package ua.solletec.olltv.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import ua.solletec.olltv.entities.SubscriptionEntity;

/**
 * Has no per-event logic of its own. Each public method forwards to the same-named method on every
 * logger in eventLoggers, in HashSet iteration order, so no order between the SDKs is fixed.
 */
public class AnalyticsEventLogger {

    public static final String TAG = AnalyticsEventLogger.class.getSimpleName();

    /**
     * Set to true only by initAnalyticsCores and never set back to false here. The event methods
     * don't check it, so callers use isAnalyticsEnabled to learn whether init has run.
     */
    private boolean isAnalyticsEnabled = false;
    /**
     * Picks which registration event registrationCompleted sends. It is not reset after use, so it
     * keeps applying until the next registrationBannerClicked call.
     */
    private boolean isRegistrationFromBanner = false;

    /**
     * Null until initAnalyticsCores runs. As a HashSet it holds each logger object once and gives
     * no defined iteration order.
     */
    private Set<AbstractEventLogger> eventLoggers;

    /**
     * Last subscription passed to checkoutEntity, read later by purchasedItem. Each checkout
     * replaces it and nothing here clears it.
     */
    private SubscriptionEntity subscriptionEntity;

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private AnalyticsEventLogger() {
    }

    private static AnalyticsEventLogger mInstance;

    /**
     * Creates the instance on the first call. The null check is repeated inside the class lock so
     * that two threads that both pass the outer check still create only one instance.
     */
    public static AnalyticsEventLogger getInstance() {
        if (mInstance == null) {
            synchronized (AnalyticsEventLogger.class) {
                if (mInstance == null) {
                    mInstance = new AnalyticsEventLogger();
                }
            }
        }
        return mInstance;
    }

    /**
     * Builds a fresh logger set on every call and drops any loggers from an earlier call. Each SDK
     * wrapper sets itself up in its constructor, so the Context given here must suit them:
     * AppsFlyerEventLogger casts it to Application.
     */
    public void initAnalyticsCores(Context context, boolean isReleaseVersion) {
        eventLoggers = new HashSet<>();

        FacebookEventLogger fbLogger = new FacebookEventLogger(context);
        // Debug mode is the inverse of the release flag. In a non-release build the loggers only
        // write to Logcat and send nothing to the SDKs.
        fbLogger.setDebugEnabled(!isReleaseVersion);
        eventLoggers.add(fbLogger);

        // AppsFlyer is used in every build flavor except "utk"
        if (!"utk".equals("vf")) {
            AppsFlyerEventLogger afLogger = new AppsFlyerEventLogger(context);
            afLogger.setDebugEnabled(!isReleaseVersion);
            eventLoggers.add(afLogger);
        }

        // Set only after both loggers are in the set; if a logger constructor throws, the flag
        // stays false.
        isAnalyticsEnabled = true;
    }

    public boolean isAnalyticsEnabled() {
        return isAnalyticsEnabled;
    }

    /**
     * Call before registrationCompleted to record where the registration started. Passing false
     * switches back to the manual event.
     */
    public void registrationBannerClicked(boolean isFromBanner) {
        isRegistrationFromBanner = isFromBanner;
    }

    /**
     * Sends exactly one of two events to every logger, chosen by the flag from
     * registrationBannerClicked. If that was never called, the flag is false and the manual event
     * is sent.
     */
    public void registrationCompleted() {
        if (isRegistrationFromBanner) {
            registrationFromBannerCompleted();
        } else {
            registrationManualCompleted();
        }
    }

    private void registrationManualCompleted() {
        for (AbstractEventLogger el : eventLoggers) {
            el.registrationManualCompleted();
        }
    }

    private void registrationFromBannerCompleted() {
        for (AbstractEventLogger el : eventLoggers) {
            el.registrationFromBannerCompleted();
        }
    }

    public void authCompletedByPhone() {
        for (AbstractEventLogger el : eventLoggers) {
            el.authCompletedByPhone();
        }
    }

    public void authCompletedByPromoCode() {
        for (AbstractEventLogger el : eventLoggers) {
            el.authCompletedByPromoCode();
        }
    }

    public void appLaunched() {
        for (AbstractEventLogger el : eventLoggers) {
            el.appLaunched();
        }
    }

    public void footballViewedAll() {
        for (AbstractEventLogger el : eventLoggers) {
            el.footballViewedAll();
        }
    }

    public void footballViewedChamp() {
        for (AbstractEventLogger el : eventLoggers) {
            el.footballViewedChamp();
        }
    }

    public void footballViewedClubs() {
        for (AbstractEventLogger el : eventLoggers) {
            el.footballViewedClubs();
        }
    }

    public void footballViewedNational() {
        for (AbstractEventLogger el : eventLoggers) {
            el.footballViewedNational();
        }
    }

    public void footballViewedNationalU21() {
        for (AbstractEventLogger el : eventLoggers) {
            el.footballViewedNationalU21();
        }
    }

    public void tvViewedChannels() {
        for (AbstractEventLogger el : eventLoggers) {
            el.tvViewedChannels();
        }
    }

    public void tvViewedPrograms() {
        for (AbstractEventLogger el : eventLoggers) {
            el.tvViewedPrograms();
        }
    }

    public void tvViewedCinema() {
        for (AbstractEventLogger el : eventLoggers) {
            el.tvViewedCinema();
        }
    }

    public void vodViewedBanner(String itemId) {
        for (AbstractEventLogger el : eventLoggers) {
            el.vodViewedBanner(itemId);
        }
    }

    /**
     * Each private VOD category event from here down is reached only through the ID switch in
     * vodViewedById.
     */
    private void vodViewedPremium() {
        for (AbstractEventLogger el : eventLoggers) {
            el.vodViewedPremium();
        }
    }

    private void vodViewedAmedia() {
        for (AbstractEventLogger el : eventLoggers) {
            el.vodViewedAmedia();
        }
    }

    private void vodViewedIVI() {
        for (AbstractEventLogger el : eventLoggers) {
            el.vodViewedIVI();
        }
    }

    private void vodViewedBest() {
        for (AbstractEventLogger el : eventLoggers) {
            el.vodViewedBest();
        }
    }

    private void vodViewedCollections() {
        for (AbstractEventLogger el : eventLoggers) {
            el.vodViewedCollections();
        }
    }

    private void vodViewedNew() {
        for (AbstractEventLogger el : eventLoggers) {
            el.vodViewedNew();
        }
    }

    private void vodViewedFilms() {
        for (AbstractEventLogger el : eventLoggers) {
            el.vodViewedFilms();
        }
    }

    private void vodViewedSerials() {
        for (AbstractEventLogger el : eventLoggers) {
            el.vodViewedSerials();
        }
    }

    private void vodViewedPrograms() {
        for (AbstractEventLogger el : eventLoggers) {
            el.vodViewedPrograms();
        }
    }

    private void vodViewedKids() {
        for (AbstractEventLogger el : eventLoggers) {
            el.vodViewedKids();
        }
    }

    private void vodViewedFavorite() {
        for (AbstractEventLogger el : eventLoggers) {
            el.vodViewedFavorite();
        }
    }

    private void vodViewedPurchases() {
        for (AbstractEventLogger el : eventLoggers) {
            el.vodViewedPurchases();
        }
    }

    public void musicViewedRecommended() {
        for (AbstractEventLogger el : eventLoggers) {
            el.musicViewedRecommended();
        }
    }

    public void musicViewedStyles() {
        for (AbstractEventLogger el : eventLoggers) {
            el.musicViewedStyles();
        }
    }

    public void musicPlayedRecommended() {
        for (AbstractEventLogger el : eventLoggers) {
            el.musicPlayedRecommended();
        }
    }

    public void musicPlayedStyles() {
        for (AbstractEventLogger el : eventLoggers) {
            el.musicPlayedStyles();
        }
    }

    public void radioPlayed() {
        for (AbstractEventLogger el : eventLoggers) {
            el.radioPlayed();
        }
    }

    public void radioOpened() {
        for (AbstractEventLogger el : eventLoggers) {
            el.radioOpened();
        }
    }

    public void contentSearched(String contentType, String query) {
        for (AbstractEventLogger el : eventLoggers) {
            el.contentSearched(contentType, query);
        }
    }

    /**
     * Private checkout events take the price already read from the stored SubscriptionEntity. They
     * are reached only through the ID switch in checkoutEntity.
     */
    private void checkoutEfir(int price) {
        for (AbstractEventLogger el : eventLoggers) {
            el.checkoutEfir(price);
        }
    }

    private void checkoutFootball(int price) {
        for (AbstractEventLogger el : eventLoggers) {
            el.checkoutFootball(price);
        }
    }

    private void checkoutKinoman(int price) {
        for (AbstractEventLogger el : eventLoggers) {
            el.checkoutKinoman(price);
        }
    }

    private void checkoutAmedia(int price) {
        for (AbstractEventLogger el : eventLoggers) {
            el.checkoutAmedia(price);
        }
    }

    private void checkoutMegagit(int price) {
        for (AbstractEventLogger el : eventLoggers) {
            el.checkoutMegagit(price);
        }
    }

    private void checkoutKino(int price) {
        for (AbstractEventLogger el : eventLoggers) {
            el.checkoutKino(price);
        }
    }

    private void checkoutKrogozor(int price) {
        for (AbstractEventLogger el : eventLoggers) {
            el.checkoutKrogozor(price);
        }
    }

    private void checkoutDetsky(int price) {
        for (AbstractEventLogger el : eventLoggers) {
            el.checkoutDetsky(price);
        }
    }

    private void checkoutActivny(int price) {
        for (AbstractEventLogger el : eventLoggers) {
            el.checkoutActivny(price);
        }
    }

    private void checkoutRadost(int price) {
        for (AbstractEventLogger el : eventLoggers) {
            el.checkoutRadost(price);
        }
    }

    /**
     * Purchase counterparts of the checkout calls above. They are reached only through
     * purchasedItem, which reads the subscription saved by checkoutEntity.
     */
    private void purchasedEfir(int price) {
        for (AbstractEventLogger el : eventLoggers) {
            el.purchasedEfir(price);
        }
    }

    private void purchasedFootball(int price) {
        for (AbstractEventLogger el : eventLoggers) {
            el.purchasedFootball(price);
        }
    }

    private void purchasedKinoman(int price) {
        for (AbstractEventLogger el : eventLoggers) {
            el.purchasedKinoman(price);
        }
    }

    private void purchasedAmedia(int price) {
        for (AbstractEventLogger el : eventLoggers) {
            el.purchasedAmedia(price);
        }
    }

    private void purchasedMegagit(int price) {
        for (AbstractEventLogger el : eventLoggers) {
            el.purchasedMegagit(price);
        }
    }

    private void purchasedKino(int price) {
        for (AbstractEventLogger el : eventLoggers) {
            el.purchasedKino(price);
        }
    }

    private void purchasedKrogozor(int price) {
        for (AbstractEventLogger el : eventLoggers) {
            el.purchasedKrogozor(price);
        }
    }

    private void purchasedDetsky(int price) {
        for (AbstractEventLogger el : eventLoggers) {
            el.purchasedDetsky(price);
        }
    }

    private void purchasedActivny(int price) {
        for (AbstractEventLogger el : eventLoggers) {
            el.purchasedActivny(price);
        }
    }

    private void purchasedRadost(int price) {
        for (AbstractEventLogger el : eventLoggers) {
            el.purchasedRadost(price);
        }
    }

    /**
     * Maps a VOD category ID string to one category event; for example "18" goes to vodViewedFilms
     * and "free" goes to vodViewedBest. An unlisted ID sends nothing. A null ID throws
     * NullPointerException, because a switch on a String dereferences its value.
     */
    public void vodViewedById(String categoryId) {
        // Runs in every build and before the switch, so even IDs that match no case leave a line
        // in Logcat.
        Log.d(TAG, "vodViewedById: " + categoryId);
        switch (categoryId) {
            case "free":
                vodViewedBest();
                break;
            case "18":
                vodViewedFilms();
                break;
            case "20":
                vodViewedSerials();
                break;
            case "21":
                vodViewedPrograms();
                break;
            case "22":
                vodViewedKids();
                break;
            case "new":
                vodViewedNew();
                break;
            case "premium":
                vodViewedPremium();
                break;
            case "amedia":
                vodViewedAmedia();
                break;
            case "ivi":
                vodViewedIVI();
                break;
            case "collections":
                vodViewedCollections();
                break;
            case "favorites":
                vodViewedFavorite();
                break;
            case "purchases":
                vodViewedPurchases();
                break;
        }
    }

    /**
     * Stores the entity, then sends one checkout event chosen by its subscription ID; for example
     * an entity with ID "1518" and price 100 leads to checkoutFootball(100). An unlisted ID still
     * stores the entity but sends nothing. A null entity or a null ID throws NullPointerException.
     */
    public void checkoutEntity(SubscriptionEntity entity) {
        // Saved before the switch, so purchasedItem can later act on this subscription even when
        // its ID matched no case here.
        subscriptionEntity = entity;
        final int price = subscriptionEntity.getPrice();
        final String subsId = subscriptionEntity.getSubsID();
        switch (subsId) {
            case "3109":
                checkoutEfir(price);
                break;
            case "3545":
                checkoutActivny(price);
                break;
            case "3111":
                checkoutDetsky(price);
                break;
            case "12636":
                checkoutKinoman(price);
                break;
            case "3553":
                checkoutRadost(price);
                break;
            case "3141":
                checkoutKrogozor(price);
                break;
            case "1518":
                checkoutFootball(price);
                break;
            case "1510":
                checkoutKino(price);
                break;
            case "13390":
                checkoutAmedia(price);
                break;
            case "4727":
                checkoutMegagit(price);
                break;
        }
    }

    /**
     * Reports the purchase of the subscription from the last checkoutEntity call, using the same
     * ID-to-event table. With no earlier checkout it does nothing. It does not clear the stored
     * entity, so two calls send two purchase events.
     */
    public void purchasedItem() {
        if (subscriptionEntity != null) {
            final int price = subscriptionEntity.getPrice();
            final String subsId = subscriptionEntity.getSubsID();
            // Keep these cases in step with the switch in checkoutEntity, so that every checkout
            // ID has a matching purchase event.
            switch (subsId) {
                case "3109":
                    purchasedEfir(price);
                    break;
                case "3545":
                    purchasedActivny(price);
                    break;
                case "3111":
                    purchasedDetsky(price);
                    break;
                case "12636":
                    purchasedKinoman(price);
                    break;
                case "3553":
                    purchasedRadost(price);
                    break;
                case "3141":
                    purchasedKrogozor(price);
                    break;
                case "1518":
                    purchasedFootball(price);
                    break;
                case "1510":
                    purchasedKino(price);
                    break;
                case "13390":
                    purchasedAmedia(price);
                    break;
                case "4727":
                    purchasedMegagit(price);
                    break;
            }
        }
    }

    /**
     * Shared path for the three player buttons below. Each passes a fixed label, which both SDK
     * loggers send with a BUTTON_ prefix.
     */
    private void playerSelectItem(String item) {
        for (AbstractEventLogger el : eventLoggers) {
            el.playerSelectItem(item);
        }
    }

    public void playerSelectTV() {
        playerSelectItem("TV_CHANNELS");
    }

    public void playerSelectFav() {
        playerSelectItem("FAVORITE");
    }

    public void playerSelectHis() {
        playerSelectItem("HISTORY");
    }
}
