/* Stand-in for the OneSignal 3.x push SDK (registry AAR unusable): an opened notification. */
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
