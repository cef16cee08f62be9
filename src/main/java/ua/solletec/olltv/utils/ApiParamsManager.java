/*
 * Moves session parameters between the shared ApiParamsHolder singleton and SharedPreferences, and
 * supplies device identifiers. restoreParams fills each holder value from its stored key only when
 * the holder value is empty, or false for the authorization flag, so values already in memory win
 * over stored ones. savePreferences writes those same keys back, so a later restore reads what was
 * saved. getMacAddress reads the wlan0 interface directly, and getBuildNumber returns a fixed
 * string.
 */
package ua.solletec.olltv.utils;

import android.content.SharedPreferences;
import android.util.Log;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import ua.solletec.olltv.datalayer.ApiParamsHolder;

public class ApiParamsManager {

    private static final String TAG = ApiParamsManager.class.getSimpleName();

    public static void restoreParams(SharedPreferences preferences) {
        updateProviderInfo(preferences);
        updateAuthorizationStatus(preferences);
        updateAndroidId(preferences);
        updateMacAddress(preferences);
        updateContractNumber(preferences);
    }

    private static void updateMacAddress(SharedPreferences preferences) {
        if (StringUtils.nullOrEmpty(ApiParamsHolder.getHolder().getMac())) {
            ApiParamsHolder.getHolder().setMac(preferences.getString("ProfileSettings.Mac", ""));
        }
    }

    private static void updateAndroidId(SharedPreferences preferences) {
        if (StringUtils.nullOrEmpty(ApiParamsHolder.getHolder().getAndroidId())) {
            ApiParamsHolder.getHolder().setAndroidId(preferences.getString("ProfileSettings.AndroidId", ""));
        }
    }

    private static void updateAuthorizationStatus(SharedPreferences preferences) {
        // A stored true can only raise the flag; a true already in memory is never replaced by a
        // stored false.
        if (!ApiParamsHolder.getHolder().getAuthorizationStatus()) {
            ApiParamsHolder.getHolder().setAuthorizationStatus(preferences.getBoolean("ProfileSettings.isAuthorized", false));
        }
    }

    private static void updateProviderInfo(SharedPreferences preferences) {
        if (StringUtils.nullOrEmpty(ApiParamsHolder.getHolder().getProvider())) {
            ApiParamsHolder.getHolder().setProvider(preferences.getString("ProfileSettings.Provider", ""));
        }

        if (StringUtils.nullOrEmpty(ApiParamsHolder.getHolder().getProviderPhone())) {
            ApiParamsHolder.getHolder().setProviderPhone(preferences.getString("ProfileSettings.ProviderPhone", ""));
        }
    }

    private static void updateContractNumber(SharedPreferences preferences) {
        if (StringUtils.nullOrEmpty(ApiParamsHolder.getHolder().getContractNumber())) {
            ApiParamsHolder.getHolder().setContractNumber(preferences.getString("ProfileSettings.ContractNumber", ""));
        }
    }

    /**
     * Every key that restoreParams reads is written here; the android id goes under two keys, and
     * the language keys are written only after a language change.
     */
    public static void savePreferences(SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();

        ApiParamsHolder holder = ApiParamsHolder.getHolder();

        if (holder.isLanguageChanged()) {
            editor.putString("OLLTV.Language",
                    ApiParamsHolder.getHolder().getLanguageCode());
            editor.putBoolean("IS_LANG_CHANGED", true);
        }
        Log.i(TAG, "Saved android ID: " + holder.getAndroidId());
        editor.putString("OLL_DEVICE_ANDROID_ID", holder.getAndroidId());
        editor.putString("ProfileSettings.Provider", holder.getProvider());
        editor.putString("ProfileSettings.ProviderPhone", holder.getProviderPhone());
        editor.putBoolean("ProfileSettings.isAuthorized", holder.getAuthorizationStatus());
        editor.putString("ProfileSettings.AndroidId", holder.getAndroidId());
        editor.putString("ProfileSettings.Mac", holder.getMac());
        editor.putString("ProfileSettings.ContractNumber", holder.getContractNumber());
        editor.apply();
    }

    public static String getMacAddress() {
        try {
            // A SocketException, or a null interface list that makes Collections.list throw, lands
            // in the catch and yields the fallback.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only an interface named wlan0, in any letter case, is used, and the first match
                // returns.
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                byte[] macBytes = nif.getHardwareAddress();
                // An interface without a readable hardware address gives an empty string, not the
                // fallback.
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, e.g. bytes 0x0A and
                    // 0xFF give "0A:FF:" before trimming.
                    res1.append(String.format("%02X:", b));
                }

                // Drops the trailing colon; an empty address array leaves the builder empty and
                // returns an empty string.
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }

                return res1.toString();
            }
        } catch (Exception ex) {
        }
        // Reached when no wlan0 interface exists or an exception was caught.
        return "02:00:00:00:00:00";
    }

    public static String getBuildNumber() {
        return "1.0.4(45)";
    }
}
