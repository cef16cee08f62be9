package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.solletec.olltv.R;

/**
 * Views of the shuffle bar: the repeat and random buttons.
 */
public class ShuffleViewHolder {

    @BindView(R.id.player_control_shuffle_root)
    View mRoot;

    @BindView(R.id.repeat)
    View repeat;

    @BindView(R.id.random)
    View random;

    public ShuffleViewHolder(View root) {
        ButterKnife.bind(this, root);
    }
}
