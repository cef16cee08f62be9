package ua.solletec.olltv.utils;

import android.graphics.Rect;
import android.view.View;

/**
 * Touch helpers.
 */
public final class TouchUtils {

    private TouchUtils() {
    }

    /**
     * Whether the point, in screen coordinates, lies on the view as it is shown now.
     */
    public static boolean touchIsInsideOfView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect bounds = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return bounds.contains(x, y);
    }
}
