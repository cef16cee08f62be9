/*
 * Feeds a sticky-header list with programme rows and groups them by the calendar day of their
 * start date. swapData replaces all rows with a copy and scrolls near the first live programme.
 * addData grows the list at either end, and for an earlier page it keeps the visible rows still.
 * The fragment passed in supplies the list view for that scrolling, and parentalStatusChange
 * updates flags on the stored rows before a refresh.
 */
package ua.solletec.olltv.ui.phone.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.TVProgramsFragmentPhone;
import ua.solletec.olltv.utils.StringUtils;

/**
 * The programmes of one category, grouped under a sticky header per day. Each row shows the
 * channel logo, the start time and the name; a live programme has a green mark, a recorded one a
 * red mark, and a paid one a trolley. Pages are added above or below the shown rows.
 */
public class TVProgramsScheduleAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private static final String TAG = TVProgramsScheduleAdapter.class.getSimpleName();

    private final TVProgramsFragmentPhone mFragment;
    /**
     * Null until swapData or addData runs; getCount treats null as zero rows.
     */
    private List<ChannelVideoItemEntity> mChannels;
    private boolean mIsInitialLoading = true;

    public TVProgramsScheduleAdapter(TVProgramsFragmentPhone fragment) {
        mFragment = fragment;
    }

    @Override
    public int getCount() {
        return mChannels != null ? mChannels.size() : 0;
    }

    @Override
    public ChannelVideoItemEntity getItem(int position) {
        return mChannels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<ChannelVideoItemEntity> getChannels() {
        return mChannels;
    }

    public void setIsInitialLoading(boolean isInitialLoading) {
        mIsInitialLoading = isInitialLoading;
    }

    /**
     * Replaces the rows and scrolls to two rows above the first live programme.
     */
    public void swapData(List<ChannelVideoItemEntity> channels) {
        // The list is copied, so later changes to the caller's list don't reach the adapter, and
        // addData can add to the copy.
        mChannels = channels != null ? new ArrayList<>(channels) : new ArrayList<ChannelVideoItemEntity>();
        notifyDataSetChanged();
        StickyListHeadersListView list = mFragment.getChannelsSchedule();
        // The fragment may have no list yet, and then no scroll is done.
        if (list != null) {
            list.setSelection(getSelectionPosition());
        }
    }

    /**
     * Returns the index of the first live programme minus two, so two earlier programmes show
     * above it: a live row at 7 gives 5, while one at 1 stays 1 and one at 0 stays 0. With no live
     * programme it returns 0, the top.
     */
    private int getSelectionPosition() {
        for (int i = 0; i < mChannels.size(); i++) {
            if (mChannels.get(i).isOnline()) {
                return i >= 2 ? i - 2 : i;
            }
        }
        return 0;
    }

    /**
     * Adds a page: "1" appends it, "-1" puts it before the shown rows and keeps the rows the user
     * looks at in place.
     */
    public void addData(List<ChannelVideoItemEntity> channels, String direction) {
        // A null or empty page changes nothing and triggers no refresh.
        if (channels == null || channels.isEmpty()) {
            return;
        }
        // Lets a page arrive before any swapData has run.
        if (mChannels == null) {
            mChannels = new ArrayList<>();
        }
        // A direction other than 1 or -1 adds nothing.
        if ("1".equals(direction)) {
            mChannels.addAll(channels);
            notifyDataSetChanged();
        } else if ("-1".equals(direction)) {
            StickyListHeadersListView list = mFragment.getChannelsSchedule();
            // Positions are read before the insert: the row now first on screen moves down by the
            // page size, so with row 4 on top and a page of 10 rows it sits at 14 afterwards.
            int first = list.getFirstVisiblePosition() + channels.size();
            View top = list.getListChildAt(0);
            // The pixel offset of the top child lets a partly scrolled row keep the same on-screen
            // position after setSelectionFromTop.
            int offset = top == null ? 0 : top.getTop();
            mChannels.addAll(0, channels);
            // Notifying before setSelectionFromTop makes the list already count the new rows when
            // it jumps to the shifted position.
            notifyDataSetChanged();
            list.setSelectionFromTop(first, offset);
        }
    }

    /**
     * Marks every row of the item with the new parental state.
     */
    public void parentalStatusChange(String id, boolean isUnderParentalProtect) {
        if (mChannels == null || id == null) {
            return;
        }
        // The loop doesn't stop at the first match, so every row with this id is updated; the list
        // refreshes even if no row matched.
        for (ChannelVideoItemEntity channel : mChannels) {
            if (id.equals(channel.getId())) {
                channel.setIsUnderParentalProtect(isUnderParentalProtect);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_tvchannels_schedule_phone, parent, false);
        }
        Context context = view.getContext();
        ChannelVideoItemEntity program = getItem(position);

        TextView name = view.findViewById(R.id.program_name);
        name.setText(program.getName());
        // Live and recorded programmes get the selected text colour, and all others get the plain
        // one.
        name.setTextColor(ContextCompat.getColor(context, program.isOnline() || program.isDvr()
                ? R.color.menu_item_selected_text : R.color.menu_item_not_selected_text));

        String time = "";
        // A start time that fails to parse is logged, and the row shows an empty time.
        try {
            time = program.getStartHoursAndMinutes();
        } catch (ParseException e) {
            Log.e(TAG, "Can't get start time of " + program.getId(), e);
        }
        ((TextView) view.findViewById(R.id.channel_time)).setText(time);

        ImageView logo = view.findViewById(R.id.channel_image);
        if (!StringUtils.nullOrEmpty(program.getIconPath())) {
            Picasso.with(context).load(program.getIconPath())
                    .placeholder(R.drawable.radio_channel_icon_placeholder).into(logo);
        } else {
            logo.setImageResource(R.drawable.radio_channel_icon_placeholder);
        }

        ImageView mark = view.findViewById(R.id.online_mark);
        if (program.isOnline()) {
            mark.setVisibility(View.VISIBLE);
            mark.setImageResource(R.drawable.green_mark);
        } else if (program.isDvr()) {
            mark.setVisibility(View.VISIBLE);
            mark.setImageResource(R.drawable.red_mark);
        } else {
            mark.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the trolley's space, so paid and free rows line up.
        view.findViewById(R.id.trolley_img).setVisibility(program.isFree() ? View.INVISIBLE : View.VISIBLE);
        view.findViewById(R.id.parental_lock).setVisibility(program.isUnderParentalProtect() ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_tvchannels_schedule_date_no_padding, parent, false);
        }
        TextView date = view.findViewById(R.id.schedule_date);
        try {
            Date start = getItem(position).getStartDate();
            date.setText(DateFormat.format("dd", start) + " " + monthName(view.getContext(), DateFormat.format("MM", start).toString()));
            date.setVisibility(View.VISIBLE);
        } catch (ParseException | NullPointerException e) {
            date.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * The day of the programme as yyyyMMdd, so all programmes of a day share one header.
     */
    @Override
    public long getHeaderId(int position) {
        try {
            Date start = getItem(position).getStartDate();
            // yyyyMMdd read as a number grows with the day, so later days get larger ids and every
            // time within one day maps to the same id; a row whose date fails gives 0 and groups
            // with other such rows.
            return Long.parseLong(DateFormat.format("yyyyMMdd", start).toString());
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    private static String monthName(Context context, String month) {
        int[] months = {R.string.jan, R.string.feb, R.string.mar, R.string.apr, R.string.may, R.string.jun,
                R.string.jul, R.string.aug, R.string.sep, R.string.oct, R.string.nov, R.string.dec};
        // DateFormat gives two-digit months, so 03 parses to 3 and picks index 2; any value
        // outside 1 to 12 falls back to the last entry.
        int index = Integer.parseInt(month) - 1;
        return context.getString(months[index >= 0 && index < 12 ? index : 11]);
    }
}
