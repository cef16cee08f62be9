/*
 * Shows a tariff's channel icon URLs in a RecyclerView, laid out differently depending on the
 * isTablet boolean resource. On tablets every URL gets a row, with its icon scaled to fit. On
 * phones getItemCount caps the rows at POSTERS_COUNT + 2: the first POSTERS_COUNT + 1 rows show
 * icons and the last shows a button. That button calls the listener given to setItemCLickListener,
 * which must be set before the button is tapped.
 */
package ua.solletec.olltv.ui.phone.adapters.settings;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ua.solletec.olltv.R;

public class TariffsChannelIconsAdapter extends RecyclerView.Adapter {

    private ArrayList<String> mList;
    private Context context;
    private ITariffsClickListener itemClickListener;

    /**
     * With 10, phones show icons at positions 0 to 10 and the button at position 11.
     */
    public static final int POSTERS_COUNT = 10;

    public static final String TARIFFS_ROOT = "Tariffs.Channel.Name";
    public static final String TARIFFS_ALL_CHANNELS = "Tariffs.All.Channels";

    public TariffsChannelIconsAdapter(ArrayList<String> list, Context context) {
        this.mList = list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tariff_icon_item, parent, false);
        return new TariffsIconHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TariffsIconHolder tariffsIconHolder = (TariffsIconHolder) holder;
        // Layout is chosen here with the holder's context, while getItemCount uses the adapter's
        // context; both read the same boolean resource.
        if (tariffsIconHolder.context.getResources().getBoolean(R.bool.isTablet)) {
            Picasso.with(context).load(mList.get(position)).placeholder(R.drawable.tariff_channel_placeholder).fit().into(tariffsIconHolder.mTariffsIcon);
            tariffsIconHolder.mAdditionalLayout.setVisibility(View.GONE);
        } else {
            // On phones only the first icons are shown, followed by a "more channels" button
            if (position < (POSTERS_COUNT + 1)) {
                Picasso.with(context).load(mList.get(position)).placeholder(R.drawable.tariff_channel_placeholder).into(tariffsIconHolder.mTariffsIcon);
                // Both visibilities are set on every bind because a recycled holder may last have
                // been the button row.
                tariffsIconHolder.mTariffsIcon.setVisibility(View.VISIBLE);
                tariffsIconHolder.mAdditionalLayout.setVisibility(View.GONE);
            } else if (position == (POSTERS_COUNT + 1)){
                tariffsIconHolder.mAdditionalLayout.setVisibility(View.VISIBLE);
                tariffsIconHolder.mTariffsIcon.setVisibility(View.GONE);
                // Each bind of the button row installs a new click listener, replacing the one set
                // before.
                tariffsIconHolder.setAdditionalClickListener();
            }
        }
    }

    @Override
    public int getItemCount() {
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            return mList.size();
        } else {
            // For example, 5 URLs give 5 rows and no button, while 30 URLs give 12 rows.
            return mList.size() < (POSTERS_COUNT + 2) ? mList.size() : POSTERS_COUNT + 2;
        }
    }

    /**
     * Inner rather than static, so the click handler can reach the adapter's itemClickListener.
     */
    public class TariffsIconHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tariffs_icon)
        ImageView mTariffsIcon;
        @BindView(R.id.additional_channels_button)
        RelativeLayout mAdditionalLayout;
        Context context;

        public TariffsIconHolder(View itemView, Context context) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.context = context;
        }

        public void setAdditionalClickListener() {
            mAdditionalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so a listener set after binding still
                    // receives the click.
                    itemClickListener.onClick();
                }
            });
        }
    }

    public void setItemCLickListener(ITariffsClickListener listener) {
        itemClickListener = listener;
    }

    public interface ITariffsClickListener {
        void onClick();
    }
}
