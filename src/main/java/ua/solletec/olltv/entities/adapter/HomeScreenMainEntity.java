/*
 * Bundles the data and adapters for one home screen row, all passed to the constructor. Only the
 * sliding flag can change afterwards. The other fields are final, but the lists and adapters they
 * point to are the caller's own objects, stored without copying.
 */
package ua.solletec.olltv.entities.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;

import java.util.List;

import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.football.FootballMatch;

/**
 * A row of the phone home screen: the poster slider (with its pager adapter) or a strip of items
 * or football matches with its own adapter, its slot position and whether more items exist.
 */
public class HomeScreenMainEntity {

    private boolean mSliding;
    private final List<ChannelVideoItemEntity> mItems;
    /**
     * Both lists are stored as given, with no null check. Nothing here requires either one to be
     * non-null.
     */
    private final List<FootballMatch> mFootballMatches;
    /**
     * The row's slot position, fixed for the life of the entity.
     */
    private final int mPosition;
    private final PagerAdapter mPagerAdapter;
    private final RecyclerView.Adapter mAdapter;
    /**
     * Set once at construction. It does not change when further items load into the row.
     */
    private final boolean mHasMore;

    public HomeScreenMainEntity(boolean sliding, List<ChannelVideoItemEntity> items,
                                List<FootballMatch> footballMatches, int position,
                                PagerAdapter pagerAdapter, RecyclerView.Adapter adapter, boolean hasMore) {
        mSliding = sliding;
        mItems = items;
        mFootballMatches = footballMatches;
        mPosition = position;
        mPagerAdapter = pagerAdapter;
        mAdapter = adapter;
        mHasMore = hasMore;
    }

    public boolean isSliding() {
        return mSliding;
    }

    public void setSliding(boolean sliding) {
        mSliding = sliding;
    }

    public List<ChannelVideoItemEntity> getItems() {
        return mItems;
    }

    public List<FootballMatch> getFootballMatches() {
        return mFootballMatches;
    }

    public int getPosition() {
        return mPosition;
    }

    public PagerAdapter getPagerAdapter() {
        return mPagerAdapter;
    }

    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    public boolean isHasMore() {
        return mHasMore;
    }
}
