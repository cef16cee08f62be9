/*
 * Sends analytics events through the Facebook App Events logger, or in debug mode only writes them
 * to Logcat. The constructor initializes the Facebook SDK and then creates the logger it keeps.
 * Each overridden event method checks the inherited isDebugEnabled flag and either logs a text
 * line or fills a Bundle, keyed by names from AnalyticsConstants.getFbItem, and logs it. Search,
 * checkout and purchase take their event names from getFbMobileItem, while the other events use
 * getFbItem.
 */
package ua.solletec.olltv.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

public class FacebookEventLogger extends AbstractEventLogger {

    public static final String TAG = FacebookEventLogger.class.getSimpleName();

    /**
     * Created once in the constructor and reused for every event.
     */
    private final AppEventsLogger fbLogger;

    /**
     * Package-private, so only code in this package, such as initAnalyticsCores, can create it.
     * sdkInitialize runs before newLogger so that the SDK is set up before the logger is built
     * from it.
     */
    FacebookEventLogger(Context context) {
        FacebookSdk.sdkInitialize(context);
        fbLogger = AppEventsLogger.newLogger(context);
    }

    /**
     * Debug-mode sink that writes only to Logcat under this class's tag and sends nothing to
     * Facebook.
     */
    private void logEvent(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    public void registrationCompleted(String param) {
        if (isDebugEnabled()) {
            logEvent("registrationCompleted: " + param);
        } else {
            Bundle eventValue = new Bundle();
            eventValue.putString(AnalyticsConstants.getFbItem("registration_method"), param);
            fbLogger.logEvent(AnalyticsConstants.getFbItem("complete_registration"), eventValue);
        }
    }

    @Override
    public void authCompleted(String param) {
        if (isDebugEnabled()) {
            logEvent("authCompleted: " + param);
        } else {
            Bundle eventValue = new Bundle();
            eventValue.putString(AnalyticsConstants.getFbItem("content_type"), param);
            fbLogger.logEvent(AnalyticsConstants.getFbItem("login"), eventValue);
        }
    }

    @Override
    public void appLaunched() {
        if (isDebugEnabled()) {
            logEvent("appLaunched");
        } else {
            // Launch is logged with the event name alone and no parameter bundle.
            fbLogger.logEvent(AnalyticsConstants.getFbItem("app_launched"));
        }
    }

    @Override
    public void footballViewed(String param) {
        if (isDebugEnabled()) {
            logEvent("footballViewed: " + param);
        } else {
            Bundle eventValue = new Bundle();
            eventValue.putString(AnalyticsConstants.getFbItem("content_type"), param);
            fbLogger.logEvent(AnalyticsConstants.getFbItem("content_view"), eventValue);
        }
    }

    @Override
    public void tvViewed(String param) {
        if (isDebugEnabled()) {
            logEvent("tvViewed: " + param);
        } else {
            Bundle eventValue = new Bundle();
            eventValue.putString(AnalyticsConstants.getFbItem("content_type"), param);
            fbLogger.logEvent(AnalyticsConstants.getFbItem("content_view"), eventValue);
        }
    }

    @Override
    public void vodViewed(String param) {
        if (isDebugEnabled()) {
            logEvent("vodViewed: " + param);
        } else {
            Bundle eventValue = new Bundle();
            eventValue.putString(AnalyticsConstants.getFbItem("content_type"), param);
            fbLogger.logEvent(AnalyticsConstants.getFbItem("content_view"), eventValue);
        }
    }

    @Override
    public void musicViewed(String section, String style) {
        if (isDebugEnabled()) {
            logEvent("musicViewed: " + section + " " + style);
        } else {
            Bundle eventValue = new Bundle();
            // Joins section and style with "_", so "a" and "b" become "a_b". The AppsFlyer logger
            // uses "+" for the same event, so the two SDKs receive different strings.
            eventValue.putString(AnalyticsConstants.getFbItem("content_type"), section + "_" + style);
            fbLogger.logEvent(AnalyticsConstants.getFbItem("content_view"), eventValue);
        }
    }

    @Override
    public void radioViewed(String param) {
        if (isDebugEnabled()) {
            logEvent("radioViewed: " + param);
        } else {
            Bundle eventValue = new Bundle();
            // Uses the same RADIO_ prefix as the AppsFlyer logger, so both SDKs get matching
            // content_type values for radio.
            eventValue.putString(AnalyticsConstants.getFbItem("content_type"), "RADIO_" + param);
            fbLogger.logEvent(AnalyticsConstants.getFbItem("content_view"), eventValue);
        }
    }

    @Override
    public void contentSearched(String contentType, String query) {
        if (isDebugEnabled()) {
            logEvent("contentSearched: " + contentType + " " + query);
        } else {
            Bundle eventValue = new Bundle();
            eventValue.putString(AnalyticsConstants.getFbItem("content_type"), contentType);
            // The query text is stored unchanged as a string parameter.
            eventValue.putString(AnalyticsConstants.getFbItem("search_string"), query);
            fbLogger.logEvent(AnalyticsConstants.getFbMobileItem("search"), eventValue);
        }
    }

    @Override
    public void checkout(String subsId, int price) {
        if (isDebugEnabled()) {
            logEvent("checkout: " + subsId + " " + price);
        } else {
            Bundle eventValue = new Bundle();
            eventValue.putString(AnalyticsConstants.getFbItem("content_type"), subsId);
            // Price is put in as an int, not a string, under the key that AnalyticsConstants maps
            // from _valueToSum. The purchased method below repeats this for the purchase event.
            eventValue.putInt(AnalyticsConstants.getFbItem("_valueToSum"), price);
            fbLogger.logEvent(AnalyticsConstants.getFbMobileItem("add_to_cart"), eventValue);
        }
    }

    @Override
    public void purchased(String subsId, int price) {
        if (isDebugEnabled()) {
            logEvent("purchased: " + subsId + " " + price);
        } else {
            Bundle eventValue = new Bundle();
            eventValue.putString(AnalyticsConstants.getFbItem("content_type"), subsId);
            eventValue.putInt(AnalyticsConstants.getFbItem("_valueToSum"), price);
            fbLogger.logEvent(AnalyticsConstants.getFbMobileItem("purchase"), eventValue);
        }
    }

    @Override
    public void playerSelectItem(String item) {
        if (isDebugEnabled()) {
            logEvent("playerSelectItem: " + item);
        } else {
            Bundle eventValue = new Bundle();
            // The BUTTON_ prefix matches the AppsFlyer logger, so a label such as "HISTORY" is
            // sent as "BUTTON_HISTORY".
            eventValue.putString(AnalyticsConstants.getFbItem("content_type"), "BUTTON_" + item);
            fbLogger.logEvent(AnalyticsConstants.getFbItem("content_view"), eventValue);
        }
    }
}
