/*
 * Reuses the match clock with a layout that must hold the base's current_minute and progress_view
 * plus progress_view_left_part, both bar parts sharing one row by weight.
 */
package ua.solletec.olltv.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import ua.solletec.olltv.R;

/**
 * Home screen variant of the match clock, whose bar also draws the part of the match still to
 * play.
 */
public class MatchStatusProgressLayoutHomeScreen extends MatchStatusProgressLayout {

    @BindView(R.id.progress_view_left_part)
    View progressViewLeftPart;

    public MatchStatusProgressLayoutHomeScreen(Context context) {
        super(context);
    }

    public MatchStatusProgressLayoutHomeScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        // Read by the base constructor before this class's fields are set, so it must return a
        // constant.
        return R.layout.view_match_status_progress_home_screen;
    }

    @Override
    protected void onProgressChanged(float fraction) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressViewLeftPart.getLayoutParams();
        // Weights add up to 1: fraction 0.25 leaves 0.75 for the unplayed part.
        params.weight = 1f - fraction;
        progressViewLeftPart.setLayoutParams(params);
    }
}
