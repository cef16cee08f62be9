/* Stand-in for the launcher badge helper bundled with OneSignal (registry AAR unusable): sets no badge. */
package com.onesignal.shortcutbadger;

import android.content.Context;
import android.util.Log;

public final class ShortcutBadger {
    private ShortcutBadger() {
    }

    /** Returns false: no launcher badge is set. */
    public static boolean applyCount(Context context, int badgeCount) {
        Log.d("ShortcutBadger", "applyCount " + badgeCount + " (not applied)");
        return false;
    }
}
