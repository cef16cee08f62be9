/*
 * Binds channels to RecyclerView rows with a logo, a title and a switch set from each channel's
 * parental-protection flag. A click on the switch passes the channel, the switch and the activity
 * to SocialButtonsController.processParentalClick. The adapter itself only reads the flag.
 */
package ua.solletec.olltv.ui.phone.adapters.settings;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.utils.SocialButtonsController;
import ua.solletec.olltv.utils.StringUtils;

/**
 * The channels locked by parental control, each with a switch; turning a switch off unlocks the
 * channel.
 */
public class ParentalTvChannelsPhoneAdapter extends RecyclerView.Adapter<ParentalTvChannelsPhoneAdapter.ViewHolder> {

    /**
     * Context for Picasso loads and for the parental handling on click.
     */
    private final Activity mActivity;
    private final List<ChannelVideoItemEntity> mChannels;

    /**
     * @param password the parental password entered on the settings screen; the switch asks for
     *                 the password itself, through SocialButtonsController
     */
    public ParentalTvChannelsPhoneAdapter(Activity activity, List<ChannelVideoItemEntity> channels, String password) {
        mActivity = activity;
        mChannels = channels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_parental_tv_channel_phone, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Final so the click listener acts on the channel bound now, not on whatever the holder
        // shows later.
        final ChannelVideoItemEntity channel = mChannels.get(position);
        holder.name.setText(channel.getTitle());
        // Without an icon path the placeholder is set directly, so a recycled row doesn't keep the
        // previous channel's logo.
        if (!StringUtils.nullOrEmpty(channel.getIconPath())) {
            Picasso.with(mActivity).load(channel.getIconPath())
                    .placeholder(R.drawable.radio_channel_icon_placeholder).into(holder.logo);
        } else {
            holder.logo.setImageResource(R.drawable.radio_channel_icon_placeholder);
        }
        // Any checked-change listener is removed before setChecked, so restoring the state of a
        // recycled switch triggers nothing.
        holder.lock.setOnCheckedChangeListener(null);
        holder.lock.setChecked(channel.isUnderParentalProtect());
        // A click listener rather than a checked-change one, so only user taps reach
        // processParentalClick and the setChecked call above does not.
        holder.lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialButtonsController.processParentalClick(channel, holder.lock, mActivity);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mChannels.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView name;
        final SwitchCompat lock;

        ViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.parental_channel_logo);
            name = itemView.findViewById(R.id.parental_channel_name);
            lock = itemView.findViewById(R.id.parental_channel_switch);
        }
    }
}
