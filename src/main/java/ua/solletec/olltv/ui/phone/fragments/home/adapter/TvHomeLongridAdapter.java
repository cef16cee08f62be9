/*
 * Binds the home-screen TV channel cards from a list that setItems replaces and that
 * getListForLongrid hands back by reference. Each bind sets the name, description, logo and the
 * favourite and parental badges. It also attaches a tap that passes the activity and the channel
 * to Navigator.navigateToTvPlayer.
 */
package ua.solletec.olltv.ui.phone.fragments.home.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.utils.Navigator;
import ua.solletec.olltv.utils.StringUtils;

/**
 * The TV row of the home screen: a card per channel with its logo, name and current programme. A
 * tap opens the channel's player.
 */
public class TvHomeLongridAdapter extends RecyclerView.Adapter<TvHomeLongridAdapter.ViewHolder> {

    private final Activity mActivity;
    private List<ChannelVideoItemEntity> mItems = new ArrayList<>();

    public TvHomeLongridAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setItems(List<ChannelVideoItemEntity> items) {
        // Null becomes an empty list, so binding and counting need no null checks.
        mItems = items != null ? items : new ArrayList<ChannelVideoItemEntity>();
        notifyDataSetChanged();
    }

    /**
     * Returns the held list itself, so changes made to it are not announced to the adapter.
     */
    public List<ChannelVideoItemEntity> getListForLongrid() {
        return mItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_tv_longrid, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ChannelVideoItemEntity channel = mItems.get(position);
        holder.name.setText(channel.getTitle());
        holder.program.setText(channel.getDescr());
        // Without an icon path the placeholder is set directly, so a recycled card drops the
        // previous channel's logo.
        if (!StringUtils.nullOrEmpty(channel.getIconPath())) {
            Picasso.with(mActivity).load(channel.getIconPath())
                    .placeholder(R.drawable.radio_channel_icon_placeholder).into(holder.logo);
        } else {
            holder.logo.setImageResource(R.drawable.radio_channel_icon_placeholder);
        }
        // Both badges are set either way, which clears them on recycled cards.
        holder.fav.setVisibility(channel.isFavourite() ? View.VISIBLE : View.GONE);
        holder.parental.setVisibility(channel.isUnderParentalProtect() ? View.VISIBLE : View.GONE);
        // The listener captures this bind's channel, so each tap opens the channel the card
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.navigateToTvPlayer(mActivity, channel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView name;
        final TextView program;
        final View fav;
        final View parental;

        ViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.ivChannelLogo);
            name = itemView.findViewById(R.id.tvChannelName);
            program = itemView.findViewById(R.id.tvProgramName);
            fav = itemView.findViewById(R.id.ivFavIcon);
            parental = itemView.findViewById(R.id.ivParent);
        }
    }
}
