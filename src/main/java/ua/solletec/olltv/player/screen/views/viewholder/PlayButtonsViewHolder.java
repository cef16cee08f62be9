/*
 * Holds the player's transport buttons and related views, filled by ButterKnife.bind in the
 * constructor. Play/pause and previous are required; next, the fast-forward container and text,
 * and the behind-time label may be null when the layout lacks them.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.solletec.olltv.R;

public class PlayButtonsViewHolder {

    @BindView(R.id.play_pause)
    ImageButton mPlayPause;
    @BindView(R.id.prev)
    ImageButton mPrevious;

    /**
     * From here down the views are optional: a layout without these ids leaves them null, so
     * callers must null-check next(), ffwd(), ffwdText() and behindTime().
     */
    @Nullable
    @BindView(R.id.next)
    ImageButton mNext;

    @Nullable
    @BindView(R.id.ffwd_container)
    ViewGroup mFfwd;

    @Nullable
    @BindView(R.id.ffwd_text)
    View mFfwdText;

    @Nullable
    @BindView(R.id.behind_time)
    TextView mBehindTime;

    public PlayButtonsViewHolder(View root) {
        ButterKnife.bind(this, root);
    }

    public ImageButton playPause() {
        return mPlayPause;
    }

    public ImageButton previous() {
        return mPrevious;
    }

    @Nullable
    public ImageButton next() {
        return mNext;
    }

    @Nullable
    public ViewGroup ffwd() {
        return mFfwd;
    }

    @Nullable
    public View ffwdText() {
        return mFfwdText;
    }

    @Nullable
    public TextView behindTime() {
        return mBehindTime;
    }

}
