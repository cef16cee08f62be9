package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.solletec.olltv.R;

/**
 * Views of the music navigation bar: the top, categories and genres list buttons.
 */
public class MusicNavBarViewHolder {

    @BindView(R.id.player_nav_bar_music_root)
    View mRoot;

    @BindView(R.id.music_top_list_icon)
    View mTopIcon;

    @BindView(R.id.music_categories_list_icon)
    View mCategoriesIcon;

    @BindView(R.id.music_genres_list_icon)
    View mGenresIcon;

    public MusicNavBarViewHolder(View root) {
        ButterKnife.bind(this, root);
    }
}
