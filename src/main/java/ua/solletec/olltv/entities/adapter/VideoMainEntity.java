/*
 * Holds one row of the video library screen as mutable settings, filled through setters after the
 * row is created. Several boolean flags mark the row's kind, and nothing here keeps them
 * exclusive. Rows sort in ascending order of mOrderNumber through compareTo.
 */
package ua.solletec.olltv.entities.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;

import ua.solletec.olltv.entities.ListVideoLibraryMainPostersEntity;
import ua.solletec.olltv.entities.VLCategoryEntity;

/**
 * A row of the phone video library screen: the poster slider, a collections strip or a category
 * strip (favourites, purchases, premium, partner or a genre), with its adapter. Rows sort by their
 * order number.
 */
public class VideoMainEntity implements Comparable<VideoMainEntity> {

    private boolean mSliding;
    private boolean mCollection;
    private boolean mFavor;
    private boolean mPurchased;
    private boolean mPremium;
    private boolean mAmedia;
    private boolean mHasMore;
    /**
     * The sort key. Rows with equal numbers compare as equal, so their order relative to each
     * other depends on the sort that is used.
     */
    private int mOrderNumber;
    /**
     * Poster data for the slider row. It stays null unless it is set.
     */
    private ListVideoLibraryMainPostersEntity mSlidingEntity;
    /**
     * Pager adapter for the slider row; mRvAdapter serves the strip rows.
     */
    private PagerAdapter mFragmentPagerAdapter;
    /**
     * The category shown by a strip row. Note that its getter is getGenreEntity while its setter
     * is setGenresEntity.
     */
    private VLCategoryEntity mGenresEntity;
    private RecyclerView.Adapter mRvAdapter;

    public boolean isSliding() {
        return mSliding;
    }

    public void setSliding(boolean sliding) {
        mSliding = sliding;
    }

    public boolean isCollection() {
        return mCollection;
    }

    public void setCollection(boolean collection) {
        mCollection = collection;
    }

    public boolean isFavor() {
        return mFavor;
    }

    public void setFavor(boolean favor) {
        mFavor = favor;
    }

    public boolean isPurchased() {
        return mPurchased;
    }

    public void setPurchased(boolean purchased) {
        mPurchased = purchased;
    }

    public boolean isPremium() {
        return mPremium;
    }

    public void setPremium(boolean premium) {
        mPremium = premium;
    }

    public boolean isAmedia() {
        return mAmedia;
    }

    public void setAmedia(boolean amedia) {
        mAmedia = amedia;
    }

    public boolean isHasMore() {
        return mHasMore;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    public int getOrderNumber() {
        return mOrderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        mOrderNumber = orderNumber;
    }

    public ListVideoLibraryMainPostersEntity getSlidingEntity() {
        return mSlidingEntity;
    }

    public void setSlidingEntity(ListVideoLibraryMainPostersEntity slidingEntity) {
        mSlidingEntity = slidingEntity;
    }

    public PagerAdapter getFragmentPagerAdapter() {
        return mFragmentPagerAdapter;
    }

    public void setFragmentPagerAdapter(PagerAdapter fragmentPagerAdapter) {
        mFragmentPagerAdapter = fragmentPagerAdapter;
    }

    public VLCategoryEntity getGenreEntity() {
        return mGenresEntity;
    }

    public void setGenresEntity(VLCategoryEntity genresEntity) {
        mGenresEntity = genresEntity;
    }

    public RecyclerView.Adapter getRvAdapter() {
        return mRvAdapter;
    }

    public void setRvAdapter(RecyclerView.Adapter rvAdapter) {
        mRvAdapter = rvAdapter;
    }

    @Override
    public int compareTo(@NonNull VideoMainEntity other) {
        // Integer.compare avoids the overflow that subtracting the numbers could hit. Example:
        // order numbers 2 and 5 give a negative result, so the row numbered 2 comes first.
        return Integer.compare(mOrderNumber, other.mOrderNumber);
    }
}
