/*
 * Feeds a RecyclerView with TV channel search results. Each row shows the channel logo loaded
 * through Picasso, a live or DVR mark, the channel name on the top line and the program name on
 * the bottom line. A holder's views are looked up once when it is created, and every bind refills
 * them from the list entry at that position. A tap on a row passes the row's adapter position to
 * the listener given through setItemCLickListener, which must be set before the first tap.
 */
package ua.solletec.olltv.ui.tablet.adapters.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.LinkedList;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.search.SearchResultTVChannelsEntity;
import ua.solletec.olltv.player.PlayerLauncher;

public class SearchTVChannelsAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference and returned as-is by getItems, so changes made to it through getItems
     * show on screen only after a matching notify call.
     */
    private LinkedList<SearchResultTVChannelsEntity> items;
    private ISearchClickListener itemCLickListener;
    protected PlayerLauncher playerLauncher;

    public SearchTVChannelsAdapter(LinkedList<SearchResultTVChannelsEntity> items) {
        this.items = items;
    }

    public LinkedList<SearchResultTVChannelsEntity> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_of_search_tv_channels, parent, false);
        return new PosterViewHolder(v, parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only creates PosterViewHolder instances.
        PosterViewHolder posterViewHolder = (PosterViewHolder) holder;

        setOnlineMark(position, posterViewHolder);

        Picasso.with(posterViewHolder.context)
                .load(items.get(position).getChannelLogo())
                .into(posterViewHolder.channelLogo);

        posterViewHolder.topLineText.setText(items.get(position).getChannelName());

        posterViewHolder.bottomLineText.setText(items.get(position).getProgramName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Live wins over DVR: an entry with isLive 1 and isDvr 1 gets the green mark, and with neither
     * equal to 1 the mark is hidden. Hiding it also clears a mark left on a recycled holder from
     * an earlier row.
     */
    private void setOnlineMark(int position, PosterViewHolder posterViewHolder) {

        if (items.get(position).getIsLive() == 1) {
            posterViewHolder.onlineMark.setVisibility(View.VISIBLE);
            Picasso.with(posterViewHolder.context)
                    .load(R.drawable.green_mark)
                    .into(posterViewHolder.onlineMark);
        } else if (items.get(position).getIsDvr() == 1) {
            posterViewHolder.onlineMark.setVisibility(View.VISIBLE);
            Picasso.with(posterViewHolder.context)
                    .load(R.drawable.red_mark)
                    .into(posterViewHolder.onlineMark);
        } else {
            posterViewHolder.onlineMark.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the row views plus the parent's context, which Picasso needs on each bind.
     */
    public class PosterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Context context;

        @BindView(R.id.channel_logo)
        ImageView channelLogo;

        @BindView(R.id.online_mark)
        ImageView onlineMark;

        @BindView(R.id.top_line)
        TextView topLineText;

        @BindView(R.id.bottom_line)
        TextView bottomLineText;

        public PosterViewHolder(View itemView, Context context) {
            super(itemView);
            // Fills the @BindView fields from itemView, so it has to run before any bind reads
            // them.
            ButterKnife.bind(this, itemView);
            this.context = context;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at tap time, so the reported index follows the row's
            // current place in the list rather than the position it was bound at.
            itemCLickListener.onClick(getAdapterPosition());
        }
    }

    public void setItemCLickListener(ISearchClickListener itemCLickListener) {
        this.itemCLickListener = itemCLickListener;
    }
}
