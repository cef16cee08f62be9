/*
 * Stand-in for the OneSignal 3.x push SDK (its registry AAR's dependencies do not resolve): it
 * takes the set-up calls and logs them; no push service runs, so no notification ever arrives.
 */
package com.onesignal;

import android.content.Context;
import android.util.Log;

public final class OneSignal {
    private static final String TAG = "OneSignal";

    public enum LOG_LEVEL { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static final class Builder {
        private NotificationOpenedHandler openedHandler;

        Builder() {
        }

        /**
         * Dropped here, like the next two settings; OneSignal's Builder keeps them for init to
         * apply.
         */
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public Builder autoPromptLocation(boolean autoPrompt) {
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public void init() {
            Log.d(TAG, "init, opened handler " + openedHandler);
        }
    }

    private OneSignal() {
    }

    /**
     * The context goes unused in this stub; OneSignal starts its SDK with it.
     */
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void setSubscription(boolean enable) {
        Log.d(TAG, "setSubscription " + enable);
    }

    public static void setLogLevel(LOG_LEVEL logLevel, LOG_LEVEL visualLevel) {
        Log.d(TAG, "setLogLevel " + logLevel + " " + visualLevel);
    }
}
