/*
 * Shows a RecyclerView row of channel icons for a tariff, one row per image URL string in the
 * list. Each row is inflated with one ImageView, and Picasso loads the URL at that position into
 * it, showing a placeholder until the image arrives.
 */
package ua.solletec.olltv.ui.tablet.adapters.settings;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ua.solletec.olltv.R;

public class TariffsChannelIconsAdapter extends RecyclerView.Adapter {
    private ArrayList<String> mList;
    private Context context;

    public TariffsChannelIconsAdapter(ArrayList<String> list) {
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept from the parent so onBindViewHolder can hand Picasso a context.
        context = parent.getContext();
        View v = LayoutInflater.from(context)
                .inflate(R.layout.tariffs_icons_item, parent, false);
        return new TariffIconHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        TariffIconHolder tariffHolder = (TariffIconHolder) holder;

        // The icon is made visible on every bind, whatever state a recycled holder was left in.
        tariffHolder.getFirstIcon().setVisibility(View.VISIBLE);
        // The placeholder fills the icon while the image loads, so a recycled row does not keep
        // showing the previous row's image.
        Picasso.with(context)
                .load(mList.get(position))
                .placeholder(R.drawable.tariff_channel_placeholder)
                .into(tariffHolder.getFirstIcon());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public class TariffIconHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon1)
        ImageView mFirstIcon;

        public TariffIconHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public ImageView getFirstIcon() {
            return mFirstIcon;
        }
    }
}
