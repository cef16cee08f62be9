package ua.solletec.olltv.ui.common.adapters.tv_channels;

import android.view.View;
import android.view.ViewGroup;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.MediaEntityWithDate;

/**
 * Channel schedule with sticky day headers for the tablet TV screen: the common schedule adapter
 * with the schedule row and day header layouts.
 */
public class TVScheduleAdapter<T extends MediaEntityWithDate> extends ProgramScheduleAdapter<T> {

    private final boolean mHeaderBorderWithoutPadding;

    /**
     * headerBorderWithoutPadding false indents the day headers like the schedule rows.
     */
    public TVScheduleAdapter(boolean headerBorderWithoutPadding) {
        super(R.layout.tablet_schedule_date_header, R.layout.tablet_schedule_item, null);
        mHeaderBorderWithoutPadding = headerBorderWithoutPadding;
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
