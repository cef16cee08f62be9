/*
 * Serves a grid of channel icon URLs, where each cell is an ImageView filled by Picasso with a
 * placeholder. getView reuses a recycled cell's ViewHolder from its view tag, or inflates a new
 * cell and stores the holder in the tag. setSize stores measured dimensions, and only the height
 * is used, to give each icon a minimum height of a quarter of it. Until setSize is called that
 * minimum is 0.
 */
package ua.solletec.olltv.ui.phone.adapters.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ua.solletec.olltv.R;

public class TariffsAllChannelsAdapter extends BaseAdapter {

    private ArrayList<String> mIconsList;
    private int measuredWidth;
    private int measuredHeight;

    public TariffsAllChannelsAdapter(ArrayList<String> imagesId) {
        this.mIconsList = imagesId;
    }

    @Override
    public int getCount() {
        return mIconsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mIconsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell cells apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView != null) {
            // The tag was set when this adapter inflated the cell, so the cast holds for views it
            // created.
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tariffs_all_channels_item,
                    parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // Integer division: a measured height of 800 gives icons at least 200 px tall, and 3 gives
        // 0.
        holder.getImage().setMinimumHeight(measuredHeight/4);

        // The placeholder shows until the image loads; loading into a reused ImageView replaces
        // the earlier request for it.
        Picasso.with(parent.getContext()).load(mIconsList.get(position)).placeholder(R.drawable.tariff_channel_placeholder).into(holder.getImage());

        return convertView;
    }

    public void setSize(int measuredWidth, int measuredHeight) {
        this.measuredHeight = measuredHeight;
        this.measuredWidth = measuredWidth;
    }

    protected static class ViewHolder {
        @BindView(R.id.tariffs_channel_item)
        ImageView mChannelIcon;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Leaves mChannelIcon null, so getImage returns null for a holder built this way.
         */
        public ViewHolder(){

        }

        public ImageView getImage() {
            return mChannelIcon;
        }
    }
}
