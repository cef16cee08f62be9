/*
 * Lays out the phone home screen as a vertical list whose entries are either a slider or a row,
 * chosen by isSliding. The bound slider's pager is kept in mSlider. startTimer posts
 * mSlideRunnable on the main looper, and the runnable moves the pager one page on and posts itself
 * again every SLIDE_INTERVAL until cancelTimer removes it. Rows take their title from the slot
 * number and show the entity's own adapter in a horizontal list. Ticks that come before any slider
 * is bound just repost without moving anything.
 */
package ua.solletec.olltv.ui.phone.fragments.home.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.adapter.HomeScreenMainEntity;
import ua.solletec.olltv.entities.football.FootballMatch;

/**
 * The rows of the phone home screen: the poster slider, which turns by itself while the timer
 * runs, and one titled row per slot with its own horizontal adapter and a "See all" button.
 */
public class MainHomeScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Gets the row's channels or videos, its football matches, its slot and whether more items
     * exist, all read from the entity when the button is tapped.
     */
    public interface IOnSeeAllClickListener {
        /**
         * @param position the slot of the row (1 TV, 2 amedia, 3 programmes, 4 new, 5 football,
         *                 6 kids, 7 collections)
         */
        void onSeeAllClick(List<ChannelVideoItemEntity> videoList, List<FootballMatch> matchesList, int position, boolean hasMoreItems);
    }

    private static final int TYPE_SLIDER = 0;
    private static final int TYPE_ROW = 1;
    /**
     * Milliseconds, used both as the first delay and as the gap between turns: five seconds per
     * page.
     */
    private static final long SLIDE_INTERVAL = 5000;

    private final List<HomeScreenMainEntity> mItems;
    private final Activity mActivity;
    private final IOnSeeAllClickListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Only the last bound slider is tracked, so the timer turns whichever pager was bound most
     * recently.
     */
    private ViewPager mSlider;
    /**
     * Guards against double posting: two startTimer calls in a row leave one pending runnable, so
     * pages still turn every five seconds rather than twice as often.
     */
    private boolean mTimerRunning;

    private final Runnable mSlideRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSlider != null && mSlider.getAdapter() != null) {
                mSlider.setCurrentItem(mSlider.getCurrentItem() + 1, true);
            }
            // Reposts even when nothing moved, so the timer keeps ticking until cancelTimer.
            mHandler.postDelayed(this, SLIDE_INTERVAL);
        }
    };

    public MainHomeScreenAdapter(List<HomeScreenMainEntity> items, Activity activity, IOnSeeAllClickListener listener) {
        mItems = items;
        mActivity = activity;
        mListener = listener;
    }

    public void startTimer() {
        if (!mTimerRunning) {
            mTimerRunning = true;
            mHandler.postDelayed(mSlideRunnable, SLIDE_INTERVAL);
        }
    }

    /**
     * Calling this while the timer is stopped changes nothing, and a later startTimer posts
     * afresh.
     */
    public void cancelTimer() {
        mTimerRunning = false;
        mHandler.removeCallbacks(mSlideRunnable);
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
        final HomeScreenMainEntity item = mItems.get(position);
        if (holder instanceof SliderHolder) {
            ViewPager pager = ((SliderHolder) holder).pager;
            mSlider = pager;
            // The adapter is set only when it differs, so rebinding the same entity keeps the
            // current page instead of jumping back to the middle. For example, an adapter with a
            // count of 1000 starts at page 500.
            if (pager.getAdapter() != item.getPagerAdapter()) {
                pager.setAdapter(item.getPagerAdapter());
                // The slider is endless both ways, so it starts in the middle.
                if (item.getPagerAdapter() != null) {
                    pager.setCurrentItem(item.getPagerAdapter().getCount() / 2, false);
                }
            }
            return;
        }
        RowHolder row = (RowHolder) holder;
        row.title.setText(getTitle(item.getPosition()));
        // A holder reused for another row keeps its layout manager, so one is made only the first
        // time.
        if (row.list.getLayoutManager() == null) {
            row.list.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        }
        row.list.setAdapter(item.getAdapter());
        row.seeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSeeAllClick(item.getItems(), item.getFootballMatches(), item.getPosition(), item.isHasMore());
                }
            }
        });
    }

    /**
     * Slots 1 to 6 have their own titles. Slot 7 and any other number, such as 0 or 8, get the
     * collections title.
     */
    private int getTitle(int slot) {
        switch (slot) {
            case 1:
                return R.string.tv_channels;
            case 2:
                return R.string.title_amediateka;
            case 3:
                return R.string.pr_and_shows;
            case 4:
                return R.string.home_screen_new;
            case 5:
                return R.string.home_screen_football;
            case 6:
                return R.string.child;
            default:
                return R.string.collections;
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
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
