/*
 * Builds the phone video library's main list from VideoMainEntity items. An item flagged as
 * sliding becomes a ViewPager slider, and every other item becomes a titled horizontal row whose
 * inner adapter comes with the item. A main-thread Handler turns the last bound slider one page
 * every five seconds between startTimer and cancelTimer. Bound row lists are tracked by category
 * id so saveSubListState can capture their scroll state into mStates, and See all taps go to the
 * listener with the row's data.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.VLCategoryEntity;
import ua.solletec.olltv.entities.adapter.VideoMainEntity;

/**
 * The rows of the phone video library: the poster slider, which turns by itself while the timer
 * runs, and a titled row per category with a "See all" button. The scroll position of each row can
 * be saved and restored by the row's id.
 */
public class MainVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface IOnSeeAllClickListener {
        void onSeeAllClick(List<ChannelVideoItemEntity> items, VLCategoryEntity collection, boolean isCollection,
                           boolean hasMore, boolean amedia);
    }

    private static final int TYPE_SLIDER = 0;
    private static final int TYPE_ROW = 1;
    private static final long SLIDE_INTERVAL = 5000;

    private List<VideoMainEntity> mItems;
    private final Activity mActivity;
    private final IOnSeeAllClickListener mListener;
    /**
     * Row lists bound so far, keyed by category id; each list appears under one key at most.
     */
    private final Map<String, RecyclerView> mRecyclerViews = new HashMap<>();
    private final Map<String, Parcelable> mStates = new HashMap<>();
    /**
     * Posting to the main looper keeps the page changes on the UI thread, whichever thread starts
     * the timer.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The pager bound last; the timer turns this one.
     */
    private ViewPager mSlider;
    /**
     * Guards against posting the runnable twice, which would make the slider turn twice per
     * interval.
     */
    private boolean mTimerRunning;

    private final Runnable mSlideRunnable = new Runnable() {
        @Override
        public void run() {
            // Before any slider has been bound, or while it has no adapter, the tick does nothing
            // but still reschedules itself.
            if (mSlider != null && mSlider.getAdapter() != null) {
                mSlider.setCurrentItem(mSlider.getCurrentItem() + 1, true);
            }
            // Reposting from inside run keeps the loop alive until cancelTimer removes the pending
            // callback.
            mHandler.postDelayed(this, SLIDE_INTERVAL);
        }
    };

    public MainVideoAdapter(List<VideoMainEntity> items, Activity activity, IOnSeeAllClickListener listener) {
        mItems = items;
        mActivity = activity;
        mListener = listener;
    }

    public void setMainItems(List<VideoMainEntity> items) {
        // No change notification is sent here, so the screen shows the new list once the adapter
        // is notified.
        mItems = items;
    }

    public void startTimer() {
        if (!mTimerRunning) {
            mTimerRunning = true;
            mHandler.postDelayed(mSlideRunnable, SLIDE_INTERVAL);
        }
    }

    public void cancelTimer() {
        mTimerRunning = false;
        // Clearing the flag lets a later startTimer post again, and removeCallbacks drops the
        // pending tick so no further slide happens.
        mHandler.removeCallbacks(mSlideRunnable);
    }

    /**
     * The row whose category has the given id, or null.
     */
    public VideoMainEntity getItemByName(String id) {
        for (VideoMainEntity item : mItems) {
            // Compares the category id; rows without a category, like the slider, are skipped, and
            // a null id would throw.
            if (item.getGenreEntity() != null && id.equals(item.getGenreEntity().getId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * The row states saved last, by row id. An entry is removed once it has been restored.
     */
    public Map<String, Parcelable> getStates() {
        return mStates;
    }

    /**
     * The row lists on screen, by row id.
     */
    public Map<String, RecyclerView> getRecyclerViews() {
        return mRecyclerViews;
    }

    /**
     * Saves the scroll state of every row list on screen and returns the states by row id.
     */
    public Map<String, Parcelable> saveSubListState() {
        // Entries from earlier calls are kept and overwritten by id, so the map can hold rows that
        // are no longer bound.
        for (Map.Entry<String, RecyclerView> entry : mRecyclerViews.entrySet()) {
            RecyclerView.LayoutManager layoutManager = entry.getValue().getLayoutManager();
            // A list without a layout manager has no scroll state to save and is left out.
            if (layoutManager != null) {
                mStates.put(entry.getKey(), layoutManager.onSaveInstanceState());
            }
        }
        return mStates;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).isSliding() ? TYPE_SLIDER : TYPE_ROW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_SLIDER) {
            return new SliderHolder(inflater.inflate(R.layout.item_home_slider, parent, false));
        }
        return new RowHolder(inflater.inflate(R.layout.item_home_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final VideoMainEntity item = mItems.get(position);
        if (holder instanceof SliderHolder) {
            ViewPager pager = ((SliderHolder) holder).pager;
            mSlider = pager;
            // The adapter is set only when it changes, so rebinding the same slider keeps the
            // current page instead of jumping back to the middle.
            if (pager.getAdapter() != item.getFragmentPagerAdapter()) {
                pager.setAdapter(item.getFragmentPagerAdapter());
                // The slider is endless both ways, so it starts in the middle.
                if (item.getFragmentPagerAdapter() != null) {
                    // With, say, 1000 pages this starts at page 500.
                    pager.setCurrentItem(item.getFragmentPagerAdapter().getCount() / 2, false);
                }
            }
            return;
        }
        final RowHolder row = (RowHolder) holder;
        final VLCategoryEntity category = item.getGenreEntity();
        row.title.setText(category.getTitle());
        // The layout manager is created once per holder and kept across rebinds.
        if (row.list.getLayoutManager() == null) {
            row.list.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        }
        row.list.setAdapter(item.getRvAdapter());
        // A recycled list is first removed from whatever id it was stored under. For example, a
        // holder that showed category A and is now bound to B ends up mapped only under B.
        mRecyclerViews.values().remove(row.list);
        mRecyclerViews.put(category.getId(), row.list);
        row.seeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // See all passes the category's own item list together with the row flags.
                if (mListener != null) {
                    mListener.onSeeAllClick(category.getItems(), category, item.isCollection(), item.isHasMore(), item.isAmedia());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

    static class SliderHolder extends RecyclerView.ViewHolder {
        final ViewPager pager;

        SliderHolder(View itemView) {
            super(itemView);
            pager = itemView.findViewById(R.id.vpSlider);
        }
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final View seeAll;
        final RecyclerView list;

        RowHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvRowTitle);
            seeAll = itemView.findViewById(R.id.tvSeeAll);
            list = itemView.findViewById(R.id.rvRow);
        }
    }
}
