/*
 * Holds the views of the playback progress bar and keeps the root, so reInjectView() can redo the
 * bindings on that same root. The bound fields cover the root, seek bar container, progress
 * container and titles. The seek bar and both time labels are looked up again on the saved root at
 * each accessor call.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import ua.solletec.olltv.R;

public class PlaybackProgressViewHolder {

    /**
     * The root passed to the constructor; every rebind and every accessor lookup uses it.
     */
    private final View mSavedRoot;
    private Unbinder unbinder;

    @Nullable
    @BindView(R.id.play_bar)
    View mRoot;

    @Nullable
    @BindView(R.id.seekbar_container)
    ViewGroup mSeekbarContainer;

    @BindView(R.id.progress_container)
    View mProgressContainer;

    @BindView(R.id.media_controller_progress)
    SeekBar mProgressBar;

    @Nullable
    @BindView(R.id.playbar_top_title)
    TextView mTopTitle;

    @Nullable
    @BindView(R.id.playbar_bottom_title)
    TextView mBottomTitle;

    public PlaybackProgressViewHolder(View root) {
        mSavedRoot = root;
        unbinder = ButterKnife.bind(this, mSavedRoot);
    }

    /**
     * Each Unbinder is unbound once and then replaced, so the "already cleared" exception cannot
     * arise here. The rebind throws if a required view is no longer under the root.
     */
    public void reInjectView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        unbinder = ButterKnife.bind(this, mSavedRoot);
    }

    public View progressContainer() {
        return mProgressContainer;
    }

    /**
     * Returns whatever view sits under the id now, or null if none does. A view of another class
     * makes the cast throw ClassCastException, and the same holds for both time labels.
     */
    public SeekBar progressBar() {
        return (SeekBar) mSavedRoot.findViewById(R.id.media_controller_progress);
    }

    public TextView currentTime() {
        return (TextView) mSavedRoot.findViewById(R.id.current_time);
    }

    public TextView endTime() {
        return (TextView) mSavedRoot.findViewById(R.id.total_time);
    }

    @Nullable
    public TextView topTitle() {
        return mTopTitle;
    }

    @Nullable
    public TextView bottomTitle() {
        return mBottomTitle;
    }

    @Nullable
    public View root() {
        return mRoot;
    }

    @Nullable
    public ViewGroup getSeekbarContainer() {
        return mSeekbarContainer;
    }
}
