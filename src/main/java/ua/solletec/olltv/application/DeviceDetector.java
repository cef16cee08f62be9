package ua.solletec.olltv.application;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Tells a tablet from a phone ("smart") by the screen: a smallest width of 600 dp or more is a
 * tablet, the same bound as the sw600dp resources.
 */
public class DeviceDetector {

    private static final int TABLET_MIN_WIDTH_DP = 600;

    public boolean isTablet(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
    }

    public boolean isSmart(Context context) {
        return !isTablet(context);
    }
}
