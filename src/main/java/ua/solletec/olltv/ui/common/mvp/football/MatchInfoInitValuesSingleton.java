package ua.solletec.olltv.ui.common.mvp.football;

import android.view.View;
import android.view.ViewGroup;

import ua.solletec.olltv.R;

/**
 * Keeps the heights the match info rows (first line, current minute) were laid out with, taken
 * from the first card view it is given, before the card collapses those rows to zero height.
 */
public class MatchInfoInitValuesSingleton {

    private static MatchInfoInitValuesSingleton instance;

    private final int firstLineHeight;
    private final int currentMinuteHeight;

    private MatchInfoInitValuesSingleton(View view) {
        firstLineHeight = layoutHeight(view, R.id.first_line);
        currentMinuteHeight = layoutHeight(view, R.id.current_minute);
    }

    public static synchronized MatchInfoInitValuesSingleton getInstance(View view) {
        if (instance == null) {
            instance = new MatchInfoInitValuesSingleton(view);
        }
        return instance;
    }

    private static int layoutHeight(View root, int id) {
        View row = root == null ? null : root.findViewById(id);
        if (row == null || row.getLayoutParams() == null) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return row.getLayoutParams().height;
    }
}
