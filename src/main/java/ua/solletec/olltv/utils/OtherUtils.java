package ua.solletec.olltv.utils;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Build;
import android.widget.ProgressBar;

import ua.solletec.olltv.R;

public class OtherUtils {

    /**
     * For API <= 20 on the VF brand, colorAccent is used as the ProgressBar color.
     *
     * @param activity from this activity theme we will get colorAccent
     * @param progressBars progress bars to tint
     */
    public static void setProgressBarColorVf(final Activity activity, final ProgressBar[] progressBars) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ||
                !"utk".equals("vf") ||
                activity == null || progressBars == null || progressBars.length <= 0) {
            return;
        }
        final TypedArray typedArray = activity.getTheme().obtainStyledAttributes(new int[]{R.attr.colorAccent});
        // With no colorAccent in the theme, the color defaults to 0.
        final int color = typedArray.getColor(0, 0);
        for (ProgressBar progressBar : progressBars) {
            // Null entries in the array are skipped.
            if (progressBar != null) {
                // SRC_IN keeps the drawable's alpha and replaces its color with the accent.
                progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
