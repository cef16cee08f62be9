/* Stand-in for the OneSignal 3.x push SDK (registry AAR unusable): what a handler is given when a notification is opened. */
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

public class OSNotificationOpenResult {
    public OSNotification notification;

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            if (notification != null && notification.payload != null) {
                json.put("additionalData", notification.payload.additionalData);
            }
        } catch (JSONException e) {
            // put with a string key and a JSONObject value does not throw
        }
        return json;
    }
}
