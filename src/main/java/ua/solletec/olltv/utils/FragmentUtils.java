package ua.solletec.olltv.utils;

import android.os.Bundle;

/**
 * Reads fragment arguments.
 */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    /**
     * The string under key, or null when there are no arguments or no such string.
     */
    public static String getStringParam(Bundle arguments, String key) {
        return arguments == null ? null : arguments.getString(key);
    }
}
