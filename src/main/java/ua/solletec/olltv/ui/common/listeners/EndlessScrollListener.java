package ua.solletec.olltv.ui.common.listeners;

import android.widget.AbsListView;

/**
 * Asks for the next page of a list when the user scrolls within visibleThreshold rows of its end,
 * and, when loading up is enabled, for the previous page near its start. While locked, or while a
 * requested page has not arrived yet (the item count has not grown), nothing more is requested.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    private static final int DEFAULT_VISIBLE_THRESHOLD = 5;

    private final int mVisibleThreshold;
    private final boolean mIsLoadUpEnabled;
    private int mCurrentPage = 0;
    private int mPreviousTotalItemCount = 0;
    private boolean mLoading = false;
    private boolean mLocked = false;
    private int mPreviousFirstVisibleItem = -1;

    public EndlessScrollListener() {
        this(false, DEFAULT_VISIBLE_THRESHOLD);
    }

    public EndlessScrollListener(int visibleThreshold) {
        this(false, visibleThreshold);
    }

    public EndlessScrollListener(boolean isLoadUpEnabled) {
        this(isLoadUpEnabled, DEFAULT_VISIBLE_THRESHOLD);
    }

    public EndlessScrollListener(boolean isLoadUpEnabled, int visibleThreshold) {
        mIsLoadUpEnabled = isLoadUpEnabled;
        mVisibleThreshold = visibleThreshold;
    }

    /**
     * A locked listener requests nothing until it is unlocked.
     */
    public void setLocked(boolean locked) {
        mLocked = locked;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A shrunken list was reset by its owner, so counting starts again.
        if (totalItemCount < mPreviousTotalItemCount) {
            mCurrentPage = 0;
            mPreviousTotalItemCount = totalItemCount;
            mLoading = false;
        }
        // A grown list means the requested page has arrived.
        if (mLoading && totalItemCount > mPreviousTotalItemCount) {
            mLoading = false;
            mPreviousTotalItemCount = totalItemCount;
            mCurrentPage++;
        }
        boolean scrollingUp = mPreviousFirstVisibleItem != -1 && firstVisibleItem < mPreviousFirstVisibleItem;
        mPreviousFirstVisibleItem = firstVisibleItem;
        if (mLoading || mLocked || totalItemCount == 0) {
            return;
        }
        if (firstVisibleItem + visibleItemCount + mVisibleThreshold >= totalItemCount) {
            mPreviousTotalItemCount = totalItemCount;
            mLoading = onLoadMoreDown(mCurrentPage + 1, totalItemCount);
        } else if (mIsLoadUpEnabled && scrollingUp && firstVisibleItem <= mVisibleThreshold) {
            mPreviousTotalItemCount = totalItemCount;
            mLoading = onLoadMoreDataUp(totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Requests the page after the loaded ones. Returns true when a load was started.
     */
    public abstract boolean onLoadMoreDown(int page, int totalItemsCount);

    /**
     * Requests the page before the loaded ones; only called when loading up is enabled. Returns
     * true when a load was started.
     */
    protected boolean onLoadMoreDataUp(int totalItemsCount) {
        return false;
    }
}
