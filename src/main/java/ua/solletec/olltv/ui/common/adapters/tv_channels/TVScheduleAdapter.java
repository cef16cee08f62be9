package ua.solletec.olltv.ui.common.adapters.tv_channels;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.MediaEntityWithDate;

/**
 * Channel schedule with sticky day headers for the tablet TV screen: the common schedule adapter
 * with the schedule row and day header layouts.
 */
public class TVScheduleAdapter<T extends MediaEntityWithDate> extends ProgramScheduleAdapter<T> {

    private final boolean mHeaderBorderWithoutPadding;
    private AdapterView.OnItemClickListener mItemListener;
    private AdapterView.OnItemClickListener mMoreListener;

    /**
     * headerBorderWithoutPadding false indents the day headers like the schedule rows.
     */
    public TVScheduleAdapter(boolean headerBorderWithoutPadding) {
        super(R.layout.tablet_schedule_date_header, R.layout.tablet_schedule_item, null);
        mHeaderBorderWithoutPadding = headerBorderWithoutPadding;
    }

    /**
     * With the caller's own header and row layouts; the headers keep their layout's padding.
     */
    public TVScheduleAdapter(StickyListHeadersListView listView, int headerLayout, int itemLayout) {
        super(headerLayout, itemLayout, listView);
        mHeaderBorderWithoutPadding = true;
    }

    /**
     * A tap on a row goes to itemListener, a tap on the row's more button to moreListener.
     */
    public void setMoreBtnListener(AdapterView.OnItemClickListener itemListener, AdapterView.OnItemClickListener moreListener) {
        mItemListener = itemListener;
        mMoreListener = moreListener;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        row.setOnClickListener(listenerFor(mItemListener, position));
        View more = row.findViewById(R.id.more_button);
        if (more != null) {
            more.setOnClickListener(listenerFor(mMoreListener, position));
        }
        return row;
    }

    private View.OnClickListener listenerFor(final AdapterView.OnItemClickListener listener, final int position) {
        return listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(null, v, position, getItemId(position));
            }
        };
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        View header = super.getHeaderView(i, view, viewGroup);
        if (!mHeaderBorderWithoutPadding) {
            int padding = header.getResources().getDimensionPixelSize(R.dimen.tablet_schedule_header_padding);
            header.setPadding(padding, header.getPaddingTop(), padding, header.getPaddingBottom());
        }
        return header;
    }
}
