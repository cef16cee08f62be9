/*
 * Binds the five view fields of a schedule row holder. inject looks up each required view by
 * resource id in the source, casts it and stores it in the matching field, while reset clears the
 * same five fields to null. The quoted field names are passed to the finder for use in its error
 * messages.
 */
package ua.solletec.olltv.ui.phone.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import ua.solletec.olltv.R;

public class TVScheduleAdapterPhone$ViewHolder$$ViewInjector<T extends TVScheduleAdapterPhone.ViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.channel_image, "field 'mChannelLogo'");
        target.mChannelLogo = finder.castView(view, R.id.channel_image, "field 'mChannelLogo'");
        view = finder.findRequiredView(source, R.id.online_mark, "field 'mOnlineMark'");
        target.mOnlineMark = finder.castView(view, R.id.online_mark, "field 'mOnlineMark'");
        view = finder.findRequiredView(source, R.id.channel_time, "field 'mChannelTime'");
        target.mChannelTime = finder.castView(view, R.id.channel_time, "field 'mChannelTime'");
        view = finder.findRequiredView(source, R.id.trolley_img, "field 'mTrolleyIcon'");
        target.mTrolleyIcon = finder.castView(view, R.id.trolley_img, "field 'mTrolleyIcon'");
        view = finder.findRequiredView(source, R.id.program_name, "field 'mProgramName'");
        target.mProgramName = finder.castView(view, R.id.program_name, "field 'mProgramName'");
    }

    /**
     * Clears exactly the fields that inject fills, so a field added to one method must be added to
     * the other.
     */
    @Override public void reset(T target) {
        target.mChannelLogo = null;
        target.mOnlineMark = null;
        target.mChannelTime = null;
        target.mTrolleyIcon = null;
        target.mProgramName = null;
    }
}
