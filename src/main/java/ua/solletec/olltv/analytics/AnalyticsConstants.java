package ua.solletec.olltv.analytics;

/**
 * Resolves the event and parameter names sent to AppsFlyer and Facebook from the program's own
 * keys. The services' own names are not part of this build, so each key is sent as it is.
 */
public final class AnalyticsConstants {

    private AnalyticsConstants() {
    }

    public static String getAfItem(String key) {
        return key;
    }

    public static String getFbItem(String key) {
        return key;
    }

    public static String getFbMobileItem(String key) {
        return key;
    }
}
