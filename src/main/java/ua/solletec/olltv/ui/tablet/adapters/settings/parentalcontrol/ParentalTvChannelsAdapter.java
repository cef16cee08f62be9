/*
 * Lists the given channel array in a RecyclerView and binds each row's logo, title and an
 * activated lock image. A tap on the lock asks ParentalProtectManager to remove the protection.
 * Only when the manager reports the change does the channel lose its flag and an event go out on
 * the bus; a cancel leaves everything as it was. The array itself is never modified here.
 */
package ua.solletec.olltv.ui.tablet.adapters.settings.parentalcontrol;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ExtendedChangeParentalProtectCallback;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.utils.StringUtils;

/**
 * The channels locked by parental control, in the tablet parental settings: logo, title and a
 * lock that removes the protection. A removal is posted as a ParentalStatusChangeEvent, which
 * the settings page uses to drop the row.
 */
public class ParentalTvChannelsAdapter extends RecyclerView.Adapter<ParentalTvChannelsAdapter.ChannelHolder> {

    /**
     * Indexed by adapter position; its length is the item count, so it must not be null.
     */
    private final ChannelVideoItemEntity[] mItems;

    /**
     * password is the one the settings page was opened with. It is not kept: a lock is removed
     * through ParentalProtectManager.
     */
    public ParentalTvChannelsAdapter(String password, ChannelVideoItemEntity[] items) {
        mItems = items;
    }

    public ChannelVideoItemEntity getItem(int position) {
        return mItems[position];
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_of_parental_tv_channel, parent, false);
        return new ChannelHolder(view);
    }

    @Override
    public void onBindViewHolder(final ChannelHolder holder, int position) {
        final ChannelVideoItemEntity channel = mItems[position];
        holder.mTitle.setText(channel.getTitle());
        // A null or empty icon path shows the placeholder directly; otherwise Picasso shows the
        // placeholder while the logo loads.
        if (!StringUtils.nullOrEmpty(channel.getIconPath())) {
            Picasso.with(holder.itemView.getContext()).load(channel.getIconPath())
                    .placeholder(R.drawable.radio_channel_icon_placeholder).into(holder.mIcon);
        } else {
            holder.mIcon.setImageResource(R.drawable.radio_channel_icon_placeholder);
        }
        // Every row here is a locked channel, so the lock is always drawn activated.
        holder.mLock.setActivated(true);
        // The listener is set on each bind and replaces the one from the channel the recycled row
        // showed before, so a tap always acts on the channel bound now.
        holder.mLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A new manager is made for each tap, and the tapped view's context is handed to
                // it.
                new ParentalProtectManager().removeItemParentalProtect(channel, v.getContext(),
                        new ExtendedChangeParentalProtectCallback() {
                            @Override
                            public void onProtectChanged() {
                                // The entity is updated before the event is posted, so a
                                // subscriber that reads this same object already sees it
                                // unprotected.
                                channel.setIsUnderParentalProtect(false);
                                BusWrapper.INSTANCE.post(new ParentalStatusChangeEvent(channel.getId(), false));
                            }

                            @Override
                            public void onCancel() {
                                // the channel stays locked
                            }
                        });
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.length;
    }

    /**
     * The three views are looked up once per created row, so binding does no findViewById.
     */
    static class ChannelHolder extends RecyclerView.ViewHolder {
        final ImageView mIcon;
        final TextView mTitle;
        final ImageView mLock;

        ChannelHolder(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.chanel_image);
            mTitle = (TextView) itemView.findViewById(R.id.first_text_line);
            mLock = (ImageView) itemView.findViewById(R.id.lock_img);
        }
    }
}
