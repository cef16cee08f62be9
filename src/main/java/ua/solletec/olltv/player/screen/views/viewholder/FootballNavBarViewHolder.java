/*
 * Finds the football bar's root, time button and player button under the given view, once, and
 * hands them out through getters.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.solletec.olltv.R;

/**
 * Views of the football navigation bar: the match time and the player buttons.
 */
public class FootballNavBarViewHolder {

    @BindView(R.id.player_nav_bar_football_root)
    View mRoot;

    @BindView(R.id.time_button)
    View mTimeButton;

    @BindView(R.id.football_player_button)
    View mFootballPlayerButton;

    public FootballNavBarViewHolder(View root) {
        // Fails at once if any of the three ids is missing under root, so the getters never return
        // null.
        ButterKnife.bind(this, root);
    }

    public View root() {
        return mRoot;
    }

    public View timeButton() {
        return mTimeButton;
    }

    public View footballPlayerButton() {
        return mFootballPlayerButton;
    }
}
