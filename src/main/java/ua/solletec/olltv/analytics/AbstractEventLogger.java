/*
 * Declares the analytics events the app reports. The abstract methods are the generic events that
 * a concrete logger sends, and every shortcut method calls exactly one of them with a fixed
 * parameter string, so callers name an event and never spell its value. appLaunched,
 * contentSearched and playerSelectItem have no shortcut and are called directly. A subclass
 * implements only the abstract methods and may read the debug flag when deciding how to send.
 */
package ua.solletec.olltv.analytics;

/**
 * Base of the analytics loggers. Subclasses send the generic events; the named events here map
 * onto them with a fixed parameter value. In debug mode a logger only writes to logcat.
 */
public abstract class AbstractEventLogger {

    /**
     * Off until setDebugEnabled(true) is called; this class only stores the flag and never reads
     * it itself.
     */
    private boolean mDebugEnabled;

    public void setDebugEnabled(boolean debugEnabled) {
        mDebugEnabled = debugEnabled;
    }

    public boolean isDebugEnabled() {
        return mDebugEnabled;
    }

    /**
     * The shortcuts pass MANUAL or BANNER here.
     */
    public abstract void registrationCompleted(String param);

    /**
     * The shortcuts pass PHONE or PROMO_CODE here.
     */
    public abstract void authCompleted(String param);

    public abstract void appLaunched();

    /**
     * The shortcuts pass one of ALL, CHAMPIONSHIPS, CLUBS, NATIONAL or NATIONAL_U21.
     */
    public abstract void footballViewed(String param);

    public abstract void tvViewed(String param);

    public abstract void vodViewed(String param);

    /**
     * The shortcuts pass RECOMMENDED or STYLES as section and VIEWED or PLAYED as the second
     * value, so style carries the action there rather than a style name.
     */
    public abstract void musicViewed(String section, String style);

    public abstract void radioViewed(String param);

    public abstract void contentSearched(String contentType, String query);

    /**
     * checkout and purchased receive the same ten package keys from the shortcuts, and the price
     * is passed through unchanged; no shortcut checks its sign or range.
     */
    public abstract void checkout(String subsId, int price);

    public abstract void purchased(String subsId, int price);

    public abstract void playerSelectItem(String item);

    public void registrationManualCompleted() {
        registrationCompleted("MANUAL");
    }

    public void registrationFromBannerCompleted() {
        registrationCompleted("BANNER");
    }

    public void authCompletedByPhone() {
        authCompleted("PHONE");
    }

    public void authCompletedByPromoCode() {
        authCompleted("PROMO_CODE");
    }

    public void footballViewedAll() {
        footballViewed("ALL");
    }

    public void footballViewedChamp() {
        footballViewed("CHAMPIONSHIPS");
    }

    public void footballViewedClubs() {
        footballViewed("CLUBS");
    }

    public void footballViewedNational() {
        footballViewed("NATIONAL");
    }

    public void footballViewedNationalU21() {
        footballViewed("NATIONAL_U21");
    }

    public void tvViewedChannels() {
        tvViewed("CHANNELS");
    }

    public void tvViewedPrograms() {
        tvViewed("PROGRAMS");
    }

    public void tvViewedCinema() {
        tvViewed("CINEMA");
    }

    /**
     * The item id is appended to the BANNER_ prefix, so id 42 gives BANNER_42, and by Java string
     * concatenation a null id gives BANNER_null.
     */
    public void vodViewedBanner(String itemId) {
        vodViewed("BANNER_" + itemId);
    }

    public void vodViewedPremium() {
        vodViewed("PREMIUM");
    }

    public void vodViewedAmedia() {
        vodViewed("AMEDIA");
    }

    public void vodViewedIVI() {
        vodViewed("IVI");
    }

    public void vodViewedBest() {
        vodViewed("BEST");
    }

    public void vodViewedCollections() {
        vodViewed("COLLECTIONS");
    }

    public void vodViewedNew() {
        vodViewed("NEW");
    }

    public void vodViewedFilms() {
        vodViewed("FILMS");
    }

    public void vodViewedSerials() {
        vodViewed("SERIALS");
    }

    public void vodViewedPrograms() {
        vodViewed("PROGRAMS");
    }

    public void vodViewedKids() {
        vodViewed("KIDS");
    }

    public void vodViewedFavorite() {
        vodViewed("FAVORITE");
    }

    public void vodViewedPurchases() {
        vodViewed("PURCHASES");
    }

    public void musicViewedRecommended() {
        musicViewed("RECOMMENDED", "VIEWED");
    }

    public void musicViewedStyles() {
        musicViewed("STYLES", "VIEWED");
    }

    public void musicPlayedRecommended() {
        musicViewed("RECOMMENDED", "PLAYED");
    }

    public void musicPlayedStyles() {
        musicViewed("STYLES", "PLAYED");
    }

    /**
     * radioPlayed and radioOpened both go through radioViewed, told apart only by the PLAYED or
     * OPENED value.
     */
    public void radioPlayed() {
        radioViewed("PLAYED");
    }

    public void radioOpened() {
        radioViewed("OPENED");
    }

    public void checkoutEfir(int price) {
        checkout("EFIR", price);
    }

    public void checkoutFootball(int price) {
        checkout("FOOTBALL", price);
    }

    public void checkoutKinoman(int price) {
        checkout("KINOMAN", price);
    }

    public void checkoutAmedia(int price) {
        checkout("AMEDIA", price);
    }

    public void checkoutMegagit(int price) {
        checkout("MEGAGIT", price);
    }

    public void checkoutKino(int price) {
        checkout("KINO", price);
    }

    public void checkoutKrogozor(int price) {
        checkout("KRUGOZOR", price);
    }

    public void checkoutDetsky(int price) {
        checkout("DETSKY", price);
    }

    public void checkoutActivny(int price) {
        checkout("ACTIVNY", price);
    }

    public void checkoutRadost(int price) {
        checkout("RADOST", price);
    }

    public void purchasedEfir(int price) {
        purchased("EFIR", price);
    }

    public void purchasedFootball(int price) {
        purchased("FOOTBALL", price);
    }

    public void purchasedKinoman(int price) {
        purchased("KINOMAN", price);
    }

    public void purchasedAmedia(int price) {
        purchased("AMEDIA", price);
    }

    public void purchasedMegagit(int price) {
        purchased("MEGAGIT", price);
    }

    public void purchasedKino(int price) {
        purchased("KINO", price);
    }

    public void purchasedKrogozor(int price) {
        purchased("KRUGOZOR", price);
    }

    public void purchasedDetsky(int price) {
        purchased("DETSKY", price);
    }

    public void purchasedActivny(int price) {
        purchased("ACTIVNY", price);
    }

    public void purchasedRadost(int price) {
        purchased("RADOST", price);
    }
}
