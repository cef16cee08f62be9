/*
 * Supplies rows and sticky date headers for a schedule list. Each row shows an item's name, start
 * time, online or recorded mark, paid icon and, for channel items, a logo that Picasso loads.
 * Header ids come from each item's start date as a yyyyMMdd number, so consecutive items of the
 * same day share one header showing the day and a localized month name. swapData replaces the list
 * and scrolls the fragment's list near the first online item. addData appends or prepends pages
 * and, when prepending, restores the scroll offset after the next layout.
 */
package ua.solletec.olltv.ui.phone.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.common.collect.Lists;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.MediaEntityWithDate;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.TVProgramsFragmentPhone;
import ua.solletec.olltv.utils.StringUtils;

/**
 * Adapter for channel schedule screen, grouping items by their start date under sticky headers.
 *
 * @param <T> {@link ua.solletec.olltv.entities.MediaEntityWithDate}
 */
public class TVScheduleAdapterPhone<T extends MediaEntityWithDate> extends BaseAdapter implements StickyListHeadersAdapter {

    private static final String TAG = TVScheduleAdapterPhone.class.getSimpleName();


    /**
     * Base ViewHolder for pattern implementation
     */
    protected static class HeaderViewHolder {
        @InjectView(R.id.schedule_date)
        protected TextView mScheduleDate;
        /**
         * Created once per inflated header view and kept in that view's tag, so recycled headers
         * skip the lookup.
         */
        public HeaderViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

        public TextView getScheduleDate() {
            return mScheduleDate;
        }
    }

    /**
     * Fields are filled by the generated injector. One instance is stored as the tag of each
     * inflated row view.
     */
    public static class ViewHolder {
        @InjectView(R.id.channel_image)
        protected ImageView mChannelLogo;
        @InjectView(R.id.online_mark)
        protected ImageView mOnlineMark;
        @InjectView(R.id.channel_time)
        protected TextView mChannelTime;
        @InjectView(R.id.trolley_img)
        protected ImageView mTrolleyIcon;
        @InjectView(R.id.program_name)
        protected TextView mProgramName;


        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

        public TextView getChannelTime() {
            return mChannelTime;
        }


        public TextView getProgramName() {
            return mProgramName;
        }

        public ImageView getChannelImage() {
            return mChannelLogo;
        }

        public ImageView getOnlineMark() {
            return mOnlineMark;
        }

        public ImageView getTrolleyIcon() {
            return mTrolleyIcon;
        }
    }

    /**
     * Null until swapData is called, and getCount then reports zero. addData changes this list in
     * place, so the list given to swapData must accept addAll.
     */
    List<T> mChannels;

    /**
     * Holder of the row currently being bound. setStyles, setOnlineMark and setTrolleyIcon all
     * write into it, so they only act on the right row while getView is running.
     */
    private ViewHolder mViewHolder;

    protected HeaderViewHolder mHeaderViewHolder;

    /**
     * Only read through isHeaderBorderWithoutPadding, and false unless a subclass or the package
     * changes it.
     */
    protected boolean headerBorderWithoutPadding = false;

    private Context mContext;

    private TVProgramsFragmentPhone mTvScheduleFragment;


    protected boolean isInitialLoading;

    /**
     * When true, rows show an empty start time instead of parsing one.
     */
    protected boolean isOwnChannel;


    /**
     * The fragment may be null, and swapData then skips repositioning. addData with direction "-1"
     * reads the fragment's list, so it needs a fragment.
     */
    public TVScheduleAdapterPhone(TVProgramsFragmentPhone tvScheduleFragment) {
        mTvScheduleFragment = tvScheduleFragment;
        isInitialLoading = true;
    }

    @Override
    public int getCount() {
        return mChannels != null ? mChannels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mChannels != null ? mChannels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so every id shifts after addData prepends items.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // Reuses the holder kept in a recycled view's tag; otherwise inflates getLayout() and tags
        // a new holder.
        if (view != null) {
            mViewHolder = (ViewHolder) view.getTag();
        } else {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            view = inflater.inflate(getLayout(), viewGroup, false);
            mViewHolder = new ViewHolder(view);
            view.setTag(mViewHolder);
        }

        // The context is captured from the first view bound and reused for colours, month names
        // and Picasso.
        if (mContext == null)
            mContext = view.getContext();

        MediaEntityWithDate channel = (MediaEntityWithDate) getItem(position);
        mViewHolder.getProgramName().setText(channel.getName());

        // Starts empty so that own channels, or a start time that fails to parse, overwrite any
        // time left on a recycled row.
        String currentTime = "";

        if (!isOwnChannel) {
            try {
                currentTime = channel.getStartHoursAndMinutes();
            } catch (ParseException e) {
                Log.e(TAG, "Can't get channel date for channel " + channel.getId(), e);
            }
        }

        mViewHolder.getChannelTime().setText(currentTime);

        setStyles(channel);
        setOnlineMark(channel);
        setTrolleyIcon(channel);
        // Only ChannelVideoItemEntity items show a logo. Other items hide the image view with
        // GONE, so it takes no space.
        if (channel instanceof ChannelVideoItemEntity) {
            ChannelVideoItemEntity ch = (ChannelVideoItemEntity) channel;
            mViewHolder.getChannelImage().setVisibility(View.VISIBLE);
            if (!StringUtils.nullOrEmpty(ch.getIconPath())) {
                Picasso.with(mContext).load(ch.getIconPath())
                        .placeholder(R.drawable.radio_channel_icon_placeholder)
                        .into(mViewHolder.getChannelImage());
            } else {
                // Cancelling keeps a pending load for the row's previous item from replacing the
                // placeholder later.
                Picasso.with(mContext).cancelRequest(mViewHolder.getChannelImage());
                mViewHolder.getChannelImage().setImageResource(R.drawable.radio_channel_icon_placeholder);
            }
        } else {
            mViewHolder.getChannelImage().setVisibility(View.GONE);
        }

        return view;
    }

    private void setTrolleyIcon(MediaEntityWithDate channel) {
        // Paid items show the icon. Free ones use INVISIBLE rather than GONE, so the row layout
        // keeps its space.
        if (!channel.isFree()) {
            mViewHolder.getTrolleyIcon().setVisibility(View.VISIBLE);
        } else {
            mViewHolder.getTrolleyIcon().setVisibility(View.INVISIBLE);
        }
    }

    public void setStyles(MediaEntityWithDate channel) {
        // Online and recorded items both get the selected text colour.
        if (channel.isOnline() || channel.isDvr()) {
            mViewHolder.getProgramName().setTextColor(mContext.getResources().getColor(R.color.menu_item_selected_text));
        } else {
            mViewHolder.getProgramName().setTextColor(mContext.getResources().getColor(R.color.menu_item_not_selected_text));
        }
    }

    /**
     * Maps the two-digit "MM" month to a localized name. Any value other than "01" to "11", null
     * included, falls through to December.
     */
    private String monthIntToString(String currentMonth) {
        return "01".equals(currentMonth) ? mContext.getResources().getString(R.string.jan) :
                "02".equals(currentMonth) ? mContext.getResources().getString(R.string.feb) :
                        "03".equals(currentMonth) ? mContext.getResources().getString(R.string.mar) :
                                "04".equals(currentMonth) ? mContext.getResources().getString(R.string.apr) :
                                        "05".equals(currentMonth) ? mContext.getResources().getString(R.string.may) :
                                                "06".equals(currentMonth) ? mContext.getResources().getString(R.string.jun) :
                                                        "07".equals(currentMonth) ? mContext.getResources().getString(R.string.jul) :
                                                                "08".equals(currentMonth) ? mContext.getResources().getString(R.string.aug) :
                                                                        "09".equals(currentMonth) ? mContext.getResources().getString(R.string.sep) :
                                                                                "10".equals(currentMonth) ? mContext.getResources().getString(R.string.oct) :
                                                                                        "11".equals(currentMonth) ? mContext.getResources().getString(R.string.nov) :
                                                                                                mContext.getResources().getString(R.string.dec);
    }

    public List<T> getChannels() {
        return mChannels;
    }

    /**
     * Stores the caller's list by reference, so later addData calls modify that same list.
     */
    public void swapData(List<T> channels) {
        mChannels = channels;

        notifyDataSetChanged();

        // The selection is set after notifyDataSetChanged. Without a fragment the list keeps its
        // scroll position.
        if (mTvScheduleFragment != null) {
            int selection = getSelectionPosition();
            mTvScheduleFragment.getChannelsSchedule().setSelection(selection);
        }

        Log.w(TAG, " swapData");
    }

    /**
     * Returns the index of the first online item less two, so two earlier items stay visible above
     * it. For example, online at 5 gives 3, and online at 1 gives 1. With no online item, or an
     * empty list, it returns 0.
     */
    private int getSelectionPosition() {
        int selection = 0;
        for (int i = 0; i < mChannels.size(); i++) {
            if (mChannels.get(i).isOnline()) {
                if (i >= 2) {
                    selection = i - 2;
                } else {
                    selection = i;
                }
                break;
            }
        }
        return selection;
    }

    /**
     * These are fields so that the layout listener can read the position and offset that addData
     * computed.
     */
    private int mNewPosition;
    private int mNewPositionY;

    /**
     * Add data to the adapter.
     *
     * @param channels  list of new channels
     * @param direction scroll direction: "1" appends, "-1" prepends
     */
    public void addData(List<T> channels, String direction) {

        Log.w(TAG, "addData direction = " + direction);
        Log.w(TAG, "addData channels size = " + channels.size());

        //Scrolling down
        if ("1".equals(direction)) {
            mChannels.addAll(channels);
            notifyDataSetChanged();
        } else if ("-1".equals(direction)) {//Scrolling up

            // The first visible item moves down by the number of items prepended. For example,
            // first visible 4 with 10 new items gives 4 + 10 - 1 = 13.
            mNewPosition = mTvScheduleFragment.getChannelsSchedule().getFirstVisiblePosition() + channels.size() - 1;

            View v = mTvScheduleFragment.getChannelsSchedule().getChildAt(0);
            // Takes the top child's offset below the list padding, so the same pixel position can
            // be restored. It is 0 when the list has no children.
            mNewPositionY = (v == null) ? 0 : v.getTop() - mTvScheduleFragment.getChannelsSchedule().getPaddingTop();


            if (mChannels != null) {
                Log.d("TvEndlessScroll", "notifyDataSetChanged, mMediaItems.size " + mChannels.size());
            }

            // Prepended pages arrive newest-last in reverse order, so they are reversed before
            // insertion at index 0. For example, incoming C, B, A become A, B, C at the start of
            // the list.
            List<T> reversedMenuItems = Lists.reverse(channels);

            Log.d("Scrollbug", "need to move; Position = " + mNewPosition + " mNewPositionY " + mNewPositionY);

            final StickyListHeadersListView channelsSchedule = mTvScheduleFragment.getChannelsSchedule();

            //use onLayoutChange to get an event when the adapter change the DataSet.
            channelsSchedule.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                    channelsSchedule.setSelectionFromTop(mNewPosition, mNewPositionY);

                    channelsSchedule.removeOnLayoutChangeListener(this);
                }
            });
            mChannels.addAll(0, reversedMenuItems);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup viewGroup) {

        // Keeps a position one past the end from indexing outside the list.
        int correctId = getCorrectId(position);

        if (view != null) {
            mHeaderViewHolder = (HeaderViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.item_of_tvchannels_schedule_date_no_padding, viewGroup, false);
            mHeaderViewHolder = new HeaderViewHolder(view);
            view.setTag(mHeaderViewHolder);
        }

        if (mContext == null)
            mContext = view.getContext();

        // If the start date cannot be parsed, the header text is hidden with INVISIBLE and the
        // header keeps its height.
        try {
            String date = getDateFromChannel(mChannels.get(correctId));
            mHeaderViewHolder.getScheduleDate().setText(date);
            mHeaderViewHolder.getScheduleDate().setVisibility(View.VISIBLE);
        } catch (ParseException e) {
            mHeaderViewHolder.getScheduleDate().setVisibility(View.INVISIBLE);
            Log.e(TAG, "Can't parse channel date", e);
        }

        return view;
    }

    public boolean isHeaderBorderWithoutPadding() {
        return headerBorderWithoutPadding;
    }

    /**
     * Formats the start date as the day digits plus a month name. For example, day 07 of month 03
     * gives "07" followed by the R.string.mar text.
     */
    private String getDateFromChannel(MediaEntityWithDate channel) throws ParseException {

        String currentDay;
        String currentMonth;
        Date currentDate;

        currentDate = channel.getStartDate();

        currentMonth = (String) DateFormat.format("MM", currentDate);
        currentDay = (String) DateFormat.format("dd", currentDate);

        return convertDate(currentDay, currentMonth);
    }

    private String convertDate(String currentDay, String currentMonth) {
        return currentDay + " " + monthIntToString(currentMonth);
    }


    @Override
    public long getHeaderId(int position) {
        return getChannelDateId(position);
    }


    /**
     * Will build new id from current date.
     * ID will be the date without separators, built in format yyyyMMdd.
     *
     * @param position of channel, from which adapter will get an channel.
     * @return id of date. If anything went wrong - return 0.
     */
    private long getChannelDateId(int position) {
        // Concatenates the year, month and day digits into one number, so all items of a day share
        // an id and later days get larger ids. Eight digits fit in an int. A parse failure gives
        // 0, which groups all such items under one header.
        long dateId;
        try {
            int correctedPosition = getCorrectId(position);
            MediaEntityWithDate channel = mChannels.get(correctedPosition);

            Date currentDate = channel.getStartDate();

            String year = (String) DateFormat.format("yyyy", currentDate);
            String currentMonth = (String) DateFormat.format("MM", currentDate);
            String currentDay = (String) DateFormat.format("dd", currentDate);

            dateId = Integer.parseInt(year + currentMonth + currentDay);
        } catch (ParseException e) {
            Log.e(TAG, "Can't parse start date ",e);
            dateId = 0;
        }
        return dateId;
    }

    /**
     * Maps a position equal to the size back to the last item. Positions further out are returned
     * unchanged.
     */
    private int getCorrectId(int position) {
        return position >= mChannels.size() ? position - 1 : position;
    }

    /**
     * Online takes priority over recorded: online shows the green mark, recorded shows the red
     * one, and anything else hides the mark with GONE.
     */
    public void setOnlineMark(MediaEntityWithDate channel) {
        if (channel.isOnline()) {
            mViewHolder.getOnlineMark().setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(R.drawable.green_mark).into(mViewHolder.getOnlineMark());
        } else if (channel.isDvr()) {
            mViewHolder.getOnlineMark().setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(R.drawable.red_mark).into(mViewHolder.getOnlineMark());

        } else {
            mViewHolder.getOnlineMark().setVisibility(View.GONE);
        }
    }

    public void setIsInitialLoading(boolean isInitialLoading) {
        this.isInitialLoading = isInitialLoading;
    }

    /**
     * Used when inflating new rows. It is public and not final, so a subclass can supply a
     * different layout, as long as it has the same view ids.
     */
    public int getLayout() {
        return R.layout.item_of_tvchannels_schedule_phone;
    }
}
