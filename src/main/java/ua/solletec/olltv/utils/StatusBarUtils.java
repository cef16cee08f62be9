package ua.solletec.olltv.utils;

import android.app.Activity;
import android.util.Log;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Status bar helpers. MIUI (Xiaomi) draws status bar text light unless the window asks for dark
 * text through MIUI's own window flag; other systems do not have it.
 */
public final class StatusBarUtils {

    private static final String TAG = StatusBarUtils.class.getSimpleName();

    private StatusBarUtils() {
    }

    /**
     * True when MIUI took the request.
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        Window window = activity.getWindow();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            setExtraFlags.invoke(window, darkmode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            Log.d(TAG, "No MIUI status bar mode: " + e);
            return false;
        }
    }
}
