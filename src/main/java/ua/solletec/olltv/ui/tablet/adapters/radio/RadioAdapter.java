/*
 * Shows radio channels as list rows with a play button. Only the row of the channel that is
 * playing shows the button while radio plays. getView delegates the row build to ChannelAdapter
 * and stores each row's holder by item id in a SparseArray. It then calls updateRadioButton, which
 * compares that id with mPlayingId and mIsRadioPlaying. setPlayingId and setIsRadioPlaying only
 * store state. Rows change on their next getView or a direct updateRadioButton call.
 */
package ua.solletec.olltv.ui.tablet.adapters.radio;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.NextShowEntity;
import ua.solletec.olltv.ui.common.adapters.ChannelAdapter;

public class RadioAdapter extends ChannelAdapter {
    private static final String TAG = RadioAdapter.class.getSimpleName();
    /**
     * Id of the row that last showed the button, or -1 before any row has. updateRadioButton uses
     * it to hide that row when the playing row changes.
     */
    private int mPrevPlayingElement = -1;
    private boolean mIsRadioPlaying;
    /**
     * Maps item id to the holder last drawn for it. Rows are recycled, so two ids can map to the
     * same holder.
     */
    private SparseArray<ViewHolder> mHolders = new SparseArray<>();

    //id of Item that is playing now;
    private int mPlayingId = -1;

    public RadioAdapter(int textFieldResId, int imageResId) {
        super(textFieldResId, imageResId);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = super.getView(position, convertView, parent);
        // When the parent builds no row, the given convertView is returned and nothing is stored.
        if (itemView == null) {
            return convertView;
        }
        // The holder must be stored before updateRadioButton, which only acts on ids present in
        // mHolders.
        mHolders.put((int) getItemId(position), (ViewHolder) itemView.getTag());
        updateRadioButton((int) getItemId(position));
        return itemView;
    }

    @Override
    protected void setViewTextFields(ViewHolder viewHolder, View convertView, ViewGroup parent, int position) {
        ChannelVideoItemEntity currentChannel = mChannels.get(position);
        Log.i(TAG, currentChannel.toString());

        updateIcons(viewHolder, currentChannel, position);

        // The number shown is the value that channelsMap gives for this channel's number, plus
        // one. For example, a mapped value of 0 displays formatNumber(1).
        viewHolder.getNumberOfElement().setText(formatNumber(OllTvApplication.channelsMap.get(currentChannel.
                getChannelNumber()) + 1));
        viewHolder.getNumberOfElement().setTextColor(convertView.getResources().getColorStateList(R.color.content_secondary_color));


        List<NextShowEntity> nextPrograms = currentChannel.getNextShows();
        viewHolder.getFirstTextLine().setText(currentChannel.getTitle());
        // The second line shows only the first upcoming show, and it is hidden when none is
        // listed.
        if (nextPrograms.size() > 0) {
            viewHolder.getSecondTextLine().setText(nextPrograms.get(0).getName());
            viewHolder.getSecondTextLine().setTextColor(parent.getResources().getColorStateList(R.color.content_secondary_color));
            viewHolder.getSecondTextLine().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getSecondTextLine().setVisibility(View.GONE);
        }

        // Time views are hidden only when the holder has them.
        if (viewHolder.getNowTime() != null) {
            viewHolder.getNowTime().setVisibility(View.GONE);
        }
        if (viewHolder.getNextTime() != null) {
            viewHolder.getNextTime().setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayout(ViewGroup parent) {
        // The isTablet resource picks between the tablet and phone row layouts.
        if (parent.getResources().getBoolean(R.bool.isTablet)) {
            return R.layout.item_of_radio_list;
        } else {
            return R.layout.item_of__phone_radio_list;
        }
    }

    public int getPlayingId() {
        return mPlayingId;
    }

    /**
     * Only stores the id; no row is redrawn here.
     */
    public void setPlayingId(int mPlayingId) {
        Log.i(TAG, "setPlayingId " + mPlayingId);
        this.mPlayingId = mPlayingId;
    }

    /**
     * The button shows only on the playing row while radio plays; other rows get INVISIBLE. The
     * previous playing row is hidden when playback stopped or the playing id changed, before the
     * playing row is shown, then the current id is recorded as previous.
     */
    public void updateRadioButton(int currentId) {
        Log.i(TAG, "Current id " + currentId + " playingElement " + mPlayingId);
        // Ids whose holder was never stored are ignored.
        if (mHolders.get(currentId) != null) {
            if (currentId == mPlayingId) {
                // The previous row is hidden first: its stored holder may since have been recycled
                // for this row.
                if ((mPrevPlayingElement != -1 && !mIsRadioPlaying) || (mPrevPlayingElement != -1 && mPrevPlayingElement != mPlayingId)) {
                    // For example, with previous 3, playing 5 and radio on, drawing row 5 hides
                    // the button on holder 3 and shows it on holder 5. Previous then becomes 5.
                    mHolders.get(mPrevPlayingElement).getRadioListButton().setVisibility(View.INVISIBLE);
                }
                if (mIsRadioPlaying) {
                    mHolders.get(currentId).getRadioListButton().setVisibility(View.VISIBLE);
                }
                // Recorded even when radio is stopped, so the next call can still hide this row.
                mPrevPlayingElement = mPlayingId;
            } else {
                // Any row that is not playing is hidden, which clears a button left on a recycled
                // holder.
                mHolders.get(currentId).getRadioListButton().setVisibility(View.INVISIBLE);
            }

        }
    }

    public boolean isRadioPlaying() {
        return mIsRadioPlaying;
    }

    public void setIsRadioPlaying(boolean isRadioPlaying) {
        // Only stores the flag; buttons update on the next updateRadioButton call.
        mIsRadioPlaying = isRadioPlaying;
    }
}
