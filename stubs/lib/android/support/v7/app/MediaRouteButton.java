/* Stand-in for the Support Library media router (not served by the registry): the cast button, a plain view that shows and offers no device. */
package android.support.v7.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {

    private static final int MIN_SIZE_DP = 48;

    public MediaRouteButton(Context context) {
        this(context, null);
    }

    /** Used when the button is inflated from a layout. */
    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int minSize = Math.round(MIN_SIZE_DP * context.getResources().getDisplayMetrics().density);
        setMinimumWidth(minSize);
        setMinimumHeight(minSize);
    }
}
