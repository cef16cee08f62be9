package ua.solletec.olltv.ui.common.listeners;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView counterpart of {@link EndlessScrollListener}: asks for the next page near the end of
 * the list and, when loading up is enabled, for the previous page near its start. A locked
 * listener, or one whose last request has not grown the list yet, requests nothing.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager mLayoutManager;
    private final boolean mIsLoadUpEnabled;
    private final int mVisibleThreshold;
    private int mPreviousTotalItemCount = 0;
    private boolean mLoading = false;
    private boolean mLocked = false;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager, boolean isLoadUpEnabled,
                                           int visibleThreshold) {
        mLayoutManager = layoutManager;
        mIsLoadUpEnabled = isLoadUpEnabled;
        mVisibleThreshold = visibleThreshold;
    }

    public void setLocked(boolean locked) {
        mLocked = locked;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = mLayoutManager.getItemCount();
        if (totalItemCount < mPreviousTotalItemCount) {
            mPreviousTotalItemCount = totalItemCount;
            mLoading = false;
        }
        if (mLoading && totalItemCount > mPreviousTotalItemCount) {
            mLoading = false;
            mPreviousTotalItemCount = totalItemCount;
        }
        if (mLoading || mLocked || totalItemCount == 0 || dy == 0) {
            return;
        }
        if (dy > 0 && mLayoutManager.findLastVisibleItemPosition() + mVisibleThreshold >= totalItemCount) {
            mPreviousTotalItemCount = totalItemCount;
            mLoading = onLoadMoreDataDown(totalItemCount);
        } else if (dy < 0 && mIsLoadUpEnabled
                && mLayoutManager.findFirstVisibleItemPosition() <= mVisibleThreshold) {
            mPreviousTotalItemCount = totalItemCount;
            mLoading = onLoadMoreDataUp(totalItemCount);
        }
    }

    /**
     * Requests the page before the loaded ones. Returns true when a load was started.
     */
    protected abstract boolean onLoadMoreDataUp(int totalItemsCount);

    /**
     * Requests the page after the loaded ones. Returns true when a load was started.
     */
    protected boolean onLoadMoreDataDown(int totalItemsCount) {
        return false;
    }
}
