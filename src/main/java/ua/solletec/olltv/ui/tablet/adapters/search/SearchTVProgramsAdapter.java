/*
 * Feeds a RecyclerView with TV program search results. Each row shows the channel logo through
 * Picasso, a live or DVR mark, the program name as the title, its start time and the channel name.
 * Holders are created once per inflated row, and every bind reads the entry at that position
 * again. Row taps report the current adapter position to the listener set through setItemListener,
 * which must be assigned before the first tap.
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

public class SearchTVProgramsAdapter extends RecyclerView.Adapter {

    /**
     * Shared with callers through getItems; the adapter keeps no copy, so outside edits need a
     * notify call to reach the rows.
     */
    private LinkedList<SearchResultTVChannelsEntity> items;

    private ISearchClickListener itemListener;

    public SearchTVProgramsAdapter(LinkedList<SearchResultTVChannelsEntity> items) {
        this.items = items;
    }

    public LinkedList<SearchResultTVChannelsEntity> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_of_search_tv_programs, parent, false);
        return new PosterViewHolder(v, parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Safe to cast because onCreateViewHolder only returns PosterViewHolder.
        PosterViewHolder posterViewHolder = (PosterViewHolder) holder;

        setOnlineMark(position, posterViewHolder);

        Picasso.with(posterViewHolder.context)
                .load(items.get(position).getChannelLogo())
                .into(posterViewHolder.channelLogo);

        posterViewHolder.topLineText.setText(items.get(position).getProgramName());

        // The start time is shown exactly as the entity returns it, with no formatting here.
        posterViewHolder.time.setText(items.get(position).getStartTime());

        posterViewHolder.channelName.setText(items.get(position).getChannelName());

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Same precedence as in the channel list: isLive 1 gives the green mark even when isDvr is
     * also 1, isDvr 1 alone gives the red one, and otherwise the mark is hidden. Hiding it removes
     * any mark left on a recycled holder.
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

    public class PosterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Context context;

        @BindView(R.id.channel_logo)
        ImageView channelLogo;

        @BindView(R.id.online_mark)
        ImageView onlineMark;

        @BindView(R.id.top_line)
        TextView topLineText;

        @BindView(R.id.channel_name)
        TextView channelName;

        @BindView(R.id.program_time)
        TextView time;

        /**
         * ButterKnife.bind fills the annotated fields before the holder is used, and the row
         * itself is made the click target.
         */
        public PosterViewHolder(View itemView, Context context) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.context = context;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is taken when the tap happens, so it reflects any moves since binding.
            itemListener.onClick(getAdapterPosition());
        }
    }

    public void setItemListener(ISearchClickListener itemListener) {
        this.itemListener = itemListener;
    }
}
