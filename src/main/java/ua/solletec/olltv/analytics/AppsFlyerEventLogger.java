/*
 * Sends analytics events to AppsFlyer, or in debug mode only writes them to Logcat. The
 * constructor initializes the shared AppsFlyerLib instance and starts tracking. After that, each
 * overridden event method checks the inherited isDebugEnabled flag. It either logs a text line or
 * builds a parameter map, keyed by names from AnalyticsConstants.getAfItem, and passes it to
 * trackEvent with the stored context. Football, TV, VOD, music, radio and player events all go out
 * under the content_view event name and differ only in their content_type value.
 */
package ua.solletec.olltv.analytics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerEventLogger extends AbstractEventLogger {

    public static final String TAG = AppsFlyerEventLogger.class.getSimpleName();

    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    /**
     * Used for every trackEvent call. The constructor casts this same object to Application, so it
     * must be an Application instance.
     */
    private final Context context;
    private AppsFlyerLib afLogger;

    /**
     * Calls init before startTracking, so the key is set before tracking starts; the null argument
     * registers no conversion listener. A context that is not an Application, such as an Activity,
     * makes the cast throw ClassCastException.
     */
    public AppsFlyerEventLogger(Context context) {
        this.context = context;
        afLogger = AppsFlyerLib.getInstance();
        afLogger.init(AF_DEV_KEY, null, this.context);
        afLogger.startTracking((Application) this.context);
    }

    /**
     * Debug-mode sink that writes only to Logcat under this class's tag and sends nothing to
     * AppsFlyer.
     */
    private void logEvent(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    public void registrationCompleted(String param) {
        if (isDebugEnabled()) {
            logEvent("registrationCompleted: " + param);
        } else {
            Map<String, Object> eventValue = new HashMap<>();
            // The registration method is the single parameter of the complete_registration event.
            eventValue.put(AnalyticsConstants.getAfItem("registration_method"), param);
            afLogger.trackEvent(context ,AnalyticsConstants.getAfItem("complete_registration"), eventValue);
        }
    }

    @Override
    public void authCompleted(String param) {
        if (isDebugEnabled()) {
            logEvent("authCompleted: " + param);
        } else {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(AnalyticsConstants.getAfItem("content_type"), param);
            afLogger.trackEvent(context, AnalyticsConstants.getAfItem("login"), eventValue);
        }
    }

    @Override
    public void appLaunched() {
        if (isDebugEnabled()) {
            logEvent("appLaunched");
        } else {
            // App launch carries no parameters, so the map argument is null.
            afLogger.trackEvent(context, AnalyticsConstants.getAfItem("app_launched"), null);
        }
    }

    @Override
    public void footballViewed(String param) {
        if (isDebugEnabled()) {
            logEvent("footballViewed: " + param);
        } else {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(AnalyticsConstants.getAfItem("content_type"), param);
            afLogger.trackEvent(context, AnalyticsConstants.getAfItem("content_view"), eventValue);
        }
    }

    @Override
    public void tvViewed(String param) {
        if (isDebugEnabled()) {
            logEvent("tvViewed: " + param);
        } else {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(AnalyticsConstants.getAfItem("content_type"), param);
            afLogger.trackEvent(context, AnalyticsConstants.getAfItem("content_view"), eventValue);
        }
    }

    @Override
    public void vodViewed(String param) {
        if (isDebugEnabled()) {
            logEvent("vodViewed: " + param);
        } else {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(AnalyticsConstants.getAfItem("content_type"), param);
            afLogger.trackEvent(context, AnalyticsConstants.getAfItem("content_view"), eventValue);
        }
    }

    @Override
    public void musicViewed(String section, String style) {
        if (isDebugEnabled()) {
            logEvent("musicViewed: " + section + " " + style);
        } else {
            Map<String, Object> eventValue = new HashMap<>();
            // Section and style are joined with "+" into one content_type value, so "a" and "b"
            // become "a+b". The Facebook logger joins them with "_" instead.
            eventValue.put(AnalyticsConstants.getAfItem("content_type"), section + "+" + style);
            afLogger.trackEvent(context, AnalyticsConstants.getAfItem("content_view"), eventValue);
        }
    }

    @Override
    public void radioViewed(String param) {
        if (isDebugEnabled()) {
            logEvent("radioViewed: " + param);
        } else {
            Map<String, Object> eventValue = new HashMap<>();
            // The RADIO_ prefix keeps radio views apart from the other events that share the
            // content_view name.
            eventValue.put(AnalyticsConstants.getAfItem("content_type"), "RADIO_" + param);
            afLogger.trackEvent(context, AnalyticsConstants.getAfItem("content_view"), eventValue);
        }
    }

    @Override
    public void contentSearched(String contentType, String query) {
        if (isDebugEnabled()) {
            logEvent("contentSearched: " + contentType + " " + query);
        } else {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(AnalyticsConstants.getAfItem("content_type"), contentType);
            // The query text is sent unchanged next to the content type.
            eventValue.put(AnalyticsConstants.getAfItem("search_string"), query);
            afLogger.trackEvent(context, AnalyticsConstants.getAfItem("search"), eventValue);
        }
    }

    @Override
    public void checkout(String subsId, int price) {
        if (isDebugEnabled()) {
            logEvent("checkout: " + subsId + " " + price);
        } else {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(AnalyticsConstants.getAfItem("content_type"), subsId);
            // Price is put in as a boxed Integer, not a string, under the af_price key. The
            // purchased method below sends the same pair under the purchase event.
            eventValue.put(AnalyticsConstants.getAfItem("af_price"), price);
            afLogger.trackEvent(context, AnalyticsConstants.getAfItem("add_to_cart"), eventValue);
        }
    }

    @Override
    public void purchased(String subsId, int price) {
        if (isDebugEnabled()) {
            logEvent("purchased: " + subsId + " " + price);
        } else {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(AnalyticsConstants.getAfItem("content_type"), subsId);
            eventValue.put(AnalyticsConstants.getAfItem("af_price"), price);
            afLogger.trackEvent(context, AnalyticsConstants.getAfItem("purchase"), eventValue);
        }
    }

    @Override
    public void playerSelectItem(String item) {
        if (isDebugEnabled()) {
            logEvent("playerSelectItem: " + item);
        } else {
            Map<String, Object> eventValue = new HashMap<>();
            // Prefixes the player label, so "TV_CHANNELS" becomes "BUTTON_TV_CHANNELS". This
            // separates button taps from other content views.
            eventValue.put(AnalyticsConstants.getAfItem("content_type"), "BUTTON_" + item);
            afLogger.trackEvent(context, AnalyticsConstants.getAfItem("content_view"), eventValue);
        }
    }
}
