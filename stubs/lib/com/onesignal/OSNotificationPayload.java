/* Stand-in for the OneSignal 3.x push SDK (registry AAR unusable): a notification's content, here only its extra data. */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
