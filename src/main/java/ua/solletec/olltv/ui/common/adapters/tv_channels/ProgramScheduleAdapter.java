/*
 * Backs a sticky-header list of TV programs in which rows show time, name, channel and an
 * online/DVR mark, and headers group rows by start day. Data arrives through swapData or clear and
 * grows through addData, which either appends or prepends and then restores the scroll position.
 * getView binds each row through the shared viewHolder and mContext fields, and setStyles and
 * setOnlineMark read those fields afterwards, so the helpers only work inside a getView call.
 * getHeaderId turns each start date into a yyyyMMdd number so rows of one day share a header, and
 * getHeaderView renders that day's label.
 */
package ua.solletec.olltv.ui.common.adapters.tv_channels;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.MediaEntityWithDate;
import ua.solletec.olltv.entities.ProgramEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.utils.DateUtils;
import ua.solletec.olltv.utils.StringUtils;

/**
 * Rows are read from the ProgramEntity list and cast to T, whose MediaEntityWithDate methods
 * supply the name, times and flags.
 */
public class ProgramScheduleAdapter<T extends MediaEntityWithDate> extends BaseAdapter implements StickyListHeadersAdapter {

    private static final String TAG = ProgramScheduleAdapter.class.getSimpleName();
    private int itemLayout;
    /**
     * Captured from the first view bound by getView or getHeaderView, then reused for colours,
     * date labels and Picasso.
     */
    private Context mContext;
    /**
     * Null until swapData; addData and getOwnProgramByID use it without a null check.
     */
    List<ProgramEntity> programs;
    private HeaderViewHolder headerViewHolder;
    /**
     * Overwritten on every getView call and meaningful only during it.
     */
    private ViewHolder viewHolder;
    private int headerLayout;
    private StickyListHeadersListView listView;
    /**
     * Target first visible position and its pixel offset, computed when data is prepended and
     * applied on the next layout.
     */
    private int newPosition;
    private int newPositionY;
    /**
     * Starts true; this class only stores it for callers through the accessors.
     */
    private boolean isInitialLoading;
    /**
     * When true, rows show no start time.
     */
    private boolean isOwnChannel;

    /**
     * itemLayout ends up as positiveItemLayout, which getView inflates for new rows.
     */
    public ProgramScheduleAdapter(int headerLayout, int positiveItemLayout, StickyListHeadersListView listView) {
        this.headerLayout = headerLayout;
        this.itemLayout = R.layout.item_program_card;
        this.listView = listView;
        this.itemLayout = positiveItemLayout;
        this.isInitialLoading = true;
    }

    @Override
    public int getCount() {
        // Zero before the first swapData, so the list shows nothing instead of failing.
        return programs != null ? programs.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        if ( programs != null )
            return programs.get(i);
        else
            return null;
    }

    /**
     * Returns the first index whose programId (when non-null) or id equals the given id, or -1 if
     * none match or no data is set. && binds tighter than ||, so the id comparison still runs when
     * programId is null.
     */
    public int getPositionByID(String id) {
        if (programs != null) {
            for (int i = 0; i < programs.size();i++)
            {
                ProgramEntity program=programs.get(i);
                if (program.getProgramId() != null && program.getProgramId().equals(id) || program.getId().equals(id))
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first row whose item id equals id and whose start date equals date exactly, or
     * -1. A row whose start date fails to parse is logged and skipped.
     */
    public int getOwnProgramByID(String id, Date date) {
        for (int i=0; i< programs.size(); i++) {
            try {
                if (programs.get(i).getIdItem().equals(id) && programs.get(i).getStartDate().equals(date))
                    return i;
            } catch (ParseException e) {
                Log.e(TAG, "Can't parse start date.");
            }
        }
        return  -1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Recycled rows carry their holder as the tag; new rows are inflated without attaching and
        // then tagged, so later reuse finds the holder.
        if ( view != null ) {

            viewHolder = (ViewHolder) view.getTag();

        } else {

            view = LayoutInflater.from(viewGroup.getContext()).inflate(getItemLayout(), viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);

        }

        if ( mContext == null )
             mContext = view.getContext();

        final T program = (T) getItem(i);
        viewHolder.getProgramName().setText(program.getName());
        String programTime = "";
        // Own-channel rows and rows whose start time can't be parsed show an empty time. The text
        // is always set, so a recycled row loses its old time.
        if (!isOwnChannel) {
            try {
                programTime = program.getStartHoursAndMinutes();
            } catch (ParseException e) {
                Log.e(TAG, "Can't get program date for program " + program.getId(), e);
            }
        }
        viewHolder.getProgramTime().setText(programTime);
        // Both helpers use the viewHolder and mContext set above, so they must stay after those
        // assignments.
        setStyles(program);
        setOnlineMark(program);

        // The channel name uses GONE when empty, so rows without one reserve no space for it.
        if ( !StringUtils.nullOrEmpty(program.getChannelName()) ) {

            viewHolder.getChannelName().setVisibility(View.VISIBLE);
            viewHolder.getChannelName().setText(program.getChannelName());

        } else {

            viewHolder.getChannelName().setVisibility(View.GONE);

        }

        return view;

    }

    public void setIsOwnChannel(boolean isOwnChannel) {
        this.isOwnChannel = isOwnChannel;
    }

    /**
     * Online or DVR programs get the selected text colour; all others get the not-selected colour.
     */
    private void setStyles(T program) {
        if ( program.isOnline() || program.isDvr() ) {
            viewHolder.getProgramName().setTextColor(mContext.getResources().getColor(R.color.menu_item_selected_text));
        } else {
            viewHolder.getProgramName().setTextColor(mContext.getResources().getColor(R.color.menu_item_not_selected_text));
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public List<ProgramEntity> getPrograms() {
        return programs;
    }

    /**
     * Keeps the caller's list itself, so later addData calls add to that same list, which must
     * therefore allow additions.
     */
    public void swapData(List<ProgramEntity> data) {

        programs = data;

        Log.w(TAG, " swapData");
        notifyDataSetChanged();
    }

    public void clear() {
        swapData(new ArrayList<ProgramEntity>());
    }

    /**
     * Direction "1" appends at the end, and "-1" prepends while keeping the same rows on screen;
     * any other value changes nothing. Data must have been set first.
     */
    public void addData(List<ProgramEntity> programs, String direction) {
        Log.w(TAG, "addData direction = " + direction);
        Log.w(TAG, "addData channels size = " + programs.size());
        if (direction.equals("1")) {
            this.programs.addAll(programs);
            notifyDataSetChanged();
        } else if (direction.equals("-1")) {
            // Prepending pushes every row down by the new count, so the row on screen moves from
            // the first visible position to that position plus the count. Example: first visible 3
            // and 20 new items give 23. If the top child sits 40px down with 10px padding,
            // newPositionY is 30, so the same row stays at the same spot.
            newPosition = listView.getFirstVisiblePosition() + programs.size();
            View v = listView.getChildAt(0);
            newPositionY = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());
            Log.d("TvEndlessScroll", "notifyDataSetChanged, mMediaItems.size " + programs.size());
            Log.d("Scrollbug", "need to move; Position = " + newPosition + " newPositionY " + newPositionY);

            // Registered before notifyDataSetChanged so it runs on the layout that follows. It
            // removes itself, so the restore happens only once.
            listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            listView.setSelectionFromTop(newPosition, newPositionY);
                            listView.removeOnLayoutChangeListener(this);
                        }

            });
            this.programs.addAll(0, programs);
            // After prepending, the whole list is re-sorted by ProgramEntity's natural ordering,
            // so new rows need not arrive in order.
            Collections.sort(this.programs);
            notifyDataSetChanged();
        }
    }

    public static class ViewHolder {

        @BindView(R.id.channel_name)
        protected TextView mChannelName;

        @BindView(R.id.program_time)
        protected TextView mProgramTime;

        @BindView(R.id.program_name)
        protected TextView mProgramName;

        @BindView(R.id.online_mark)
        protected ImageView mOnlineMark;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }

        public TextView getChannelName() {
            return mChannelName;
        }

        public TextView getProgramName() {
            return mProgramName;
        }

        public TextView getProgramTime() {
            return mProgramTime;
        }

        public ImageView getOnlineMark() {
            return mOnlineMark;
        }

    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {

        // Header positions past the end are clamped to the last program.
        int newI = getCorrectId(i);

        if ( view != null ) {

            headerViewHolder = (HeaderViewHolder) view.getTag();

        } else {

            view = LayoutInflater.from(viewGroup.getContext()).inflate(headerLayout, viewGroup, false);
            headerViewHolder = new HeaderViewHolder(view);
            view.setTag(headerViewHolder);

        }

        if ( mContext == null )
            mContext = view.getContext();

        try {
            // Get string date
            final String stringDate = getDateFromProgram(programs.get(newI));
            headerViewHolder.getScheduleDate().setText(stringDate);
            headerViewHolder.getScheduleDate().setVisibility(View.VISIBLE);
        } catch (ParseException parseException) {
            // On a parse failure the date is hidden with INVISIBLE, which keeps the header's
            // height.
            headerViewHolder.getScheduleDate().setVisibility(View.INVISIBLE);
            Log.e(TAG, "Can't parse channel date", parseException);
        }

        return view;
    }

    /**
     * Old UI gives the two-digit day plus the month text from DateUtils.monthIntToString. New UI
     * uses the day without a leading zero, adds a relative-day label before it and the weekday
     * after it, and capitalises the first letter. Example for the 5th: old "05 <month>"; new
     * "<label>, 5 <month>, <weekday>", or "5 <month>, <weekday>" when the label is empty.
     */
    private String getDateFromProgram(MediaEntityWithDate program) throws ParseException {
        // Get string date
        Date date = program.getStartDate();
        String stringMonth = (String) DateFormat.format("MM", date);

        String stringDay;
        if ( AppFactory.getFeatureManager().isNewUINeeded() )
            stringDay = (String) DateFormat.format("d", date);
        else
            stringDay = (String) DateFormat.format("dd", date);

        String stringDate = "";
        if ( !AppFactory.getFeatureManager().isNewUINeeded() )
            stringDate = convertDate(stringDay, stringMonth);
        else
            stringDate = StringUtils.capitalizeFirst(convertDate(stringDay, stringMonth, date));

        return stringDate;
    }

    private String convertDate(String day, String month) {
        return day + " " + DateUtils.monthIntToString(mContext, month);
    }

    private String convertDate(String day, String month, Date programDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(programDate);

        int programDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        String programDateLabel = DateUtils.dayRelatedToCurrent(mContext, programDate, new Date());
        // The comma separator is added only when DateUtils returned a label.
        programDateLabel += !StringUtils.nullOrEmpty(programDateLabel) ? ", " : "";
        String dayOfWeekString = DateUtils.dayOfWeekToString(mContext, programDayOfWeek);

        return programDateLabel + convertDate(day, month) + ", " + dayOfWeekString;
    }

    @Override
    public long getHeaderId(int i) {
        return getProgramDateId(i);
    }

    /**
     * Concatenates the year, two-digit month and two-digit day. For example, year Y, month 03 and
     * day 05 give Y0305, so all programs of one day share an id. An eight-digit value fits in an
     * int, and a parse failure returns 0 instead.
     */
    private long getProgramDateId(int i) {
        // Build a yyyyMMdd id from the start date
        String stringDateId = "";
        try {
            int newI = getCorrectId(i);
            Date date = ((T) programs.get(newI)).getStartDate();
            String stringYear = (String) DateFormat.format("yyyy", date);
            String stringMonth = (String) DateFormat.format("MM", date);
            String stringDay = (String) DateFormat.format("dd", date);
            stringDateId = stringYear + stringMonth + stringDay;

        } catch (ParseException e) {
            Log.e(TAG, "Can't parse start date ", e);
            return 0;
        }

        return Integer.parseInt(stringDateId);
    }

    private int getCorrectId(int i) {
        if ( i >= programs.size() )
            return programs.size() - 1;
        else
            return i;
    }

    protected static class HeaderViewHolder {

        @BindView(R.id.schedule_date)
        protected TextView mScheduleDate;

        public HeaderViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public TextView getScheduleDate() {
            return mScheduleDate;
        }

    }

    /**
     * Online takes precedence over DVR: green mark for online, red for DVR. Otherwise the mark is
     * INVISIBLE, so the row keeps its space.
     */
    private void setOnlineMark(T program) {
        Log.d(TAG, "setOnlineMark() called with: program = [" + program + "]");

        if (program.isOnline()) {
            viewHolder.getOnlineMark().setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(R.drawable.green_mark).into(viewHolder.getOnlineMark());
        } else if (program.isDvr()) {
            viewHolder.getOnlineMark().setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(R.drawable.red_mark).into(viewHolder.getOnlineMark());
        } else
            viewHolder.getOnlineMark().setVisibility(View.INVISIBLE);
    }

    public boolean isInitialLoading() {
        return isInitialLoading;
    }

    public void setIsInitialLoading(boolean isInitialLoading) {
        this.isInitialLoading = isInitialLoading;
    }

    public int getItemLayout() {
        return itemLayout;
    }
}
