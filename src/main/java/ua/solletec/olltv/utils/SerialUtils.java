package ua.solletec.olltv.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ua.solletec.olltv.entities.ChannelVideoItemEntity;

/**
 * Keeps the ids of a list of items in the preferences under a key, to check later whether an item
 * belongs to that list.
 */
public final class SerialUtils {

    private static final String PREFS_FILE = "UTK.TV.PREFS.FILE";

    private SerialUtils() {
    }

    public static void saveToSharedPref(Context context, String key, List<ChannelVideoItemEntity> items) {
        Set<String> ids = new HashSet<>();
        for (ChannelVideoItemEntity item : items) {
            if (item.getId() != null) {
                ids.add(item.getId());
            }
        }
        context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit().putStringSet(key, ids).apply();
    }

    /**
     * The stored ids; empty when nothing was stored.
     */
    public static List<String> getFromShared(Context context, String key) {
        Set<String> ids = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getStringSet(key, null);
        return ids == null ? new ArrayList<String>() : new ArrayList<>(ids);
    }
}
