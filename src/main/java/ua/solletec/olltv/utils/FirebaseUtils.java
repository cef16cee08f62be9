/*
 * Sends named analytics events to the application's Firebase Analytics instance, either with an
 * empty parameter bundle or with a single boolean success parameter. Each public method fixes an
 * event name and calls one of two private senders.
 */
package ua.solletec.olltv.utils;

import android.os.Bundle;

import ua.solletec.olltv.application.OllTvApplication;

public class FirebaseUtils {

    public static void logLoginEvent(boolean isSuccess) {
        logSuccessEvent("login", isSuccess);
    }

    public static void logLoginByActivationCodeEvent(boolean isSuccess) {
        logSuccessEvent("login_by_code", isSuccess);
    }

    public static void logUserRegistrationEvent(boolean isSuccess) {
        logSuccessEvent("sign_up", isSuccess);
    }

    public static void logPasswordRecoveredEvent() {
        logSimpleEvent("password_recovered");
    }

    public static void logMusicClipOpenedEvent() {
        logSimpleEvent("music_clip_opened");
    }

    public static void logTryAppEvent() {
        logSimpleEvent("try_app");
    }

    private static void logSimpleEvent(String event) {
        // Without an analytics instance the event is dropped silently rather than failing.
        if (OllTvApplication.getFirebaseAnalytics() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        OllTvApplication.getFirebaseAnalytics().logEvent(event, bundle);
    }

    private static void logSuccessEvent(String event, boolean isSuccess) {
        if (OllTvApplication.getFirebaseAnalytics() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The outcome travels as the success parameter, so one event name covers both results.
        bundle.putBoolean("success", isSuccess);

        OllTvApplication.getFirebaseAnalytics().logEvent(event, bundle);
    }
}
