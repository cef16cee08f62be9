/*
 * Finds the series bar's root and episode list button under the given view once and returns them
 * from getters.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.solletec.olltv.R;

/**
 * Views of the series navigation bar: the episode list button.
 */
public class SeriesNavBarViewHolder {

    @BindView(R.id.player_nav_bar_series_root)
    View mRoot;

    @BindView(R.id.series_button)
    View mSeriesList;

    public SeriesNavBarViewHolder(View root) {
        // Throws if either id is missing under root.
        ButterKnife.bind(this, root);
    }

    public View root() {
        return mRoot;
    }

    public View seriesList() {
        return mSeriesList;
    }
}
