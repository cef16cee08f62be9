/*
 * Feeds a RecyclerView with one row per FootballMenu tournament, showing its title and a player
 * image that Picasso loads with a placeholder. onCreateViewHolder inflates each row and remembers
 * the parent's Context through a weak reference. onBindViewHolder later uses that Context for
 * image loading, so binding depends on a holder having been created first. A tap on a row is
 * forwarded as its layout position to the listener given to setOnItemClickListener, which is
 * expected to be set before rows are tapped.
 */
package ua.solletec.olltv.ui.common.adapters;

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

import java.lang.ref.WeakReference;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.FootballMenu;

public class NewTournamentsAdapter extends RecyclerView.Adapter<NewTournamentsAdapter.ItemOfTournamentsListHolder>
        implements OnItemClickable {

    private List<FootballMenu> tournamentsList;
    /**
     * Held weakly so the adapter does not keep the Context alive; it is refreshed in
     * onCreateViewHolder when it is unset or cleared.
     */
    private WeakReference<Context> mContext;
    protected OnClickListener mOnItemClickListener;

    public class ItemOfTournamentsListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.poster)
        ImageView poster;

        public ItemOfTournamentsListHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the row's position as currently laid out.
            mOnItemClickListener.onItemClick(getLayoutPosition());
        }
    }

    public NewTournamentsAdapter(List<FootballMenu> footballMenus) {
        this.tournamentsList = footballMenus;
    }

    @Override
    public ItemOfTournamentsListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaces the reference only when it was never set or its Context has been collected, so
        // one Context is kept across holders.
        if (mContext == null || mContext.get() == null)
            mContext = new WeakReference<>(parent.getContext());
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_item_of_tournament_list, parent, false);
        ItemOfTournamentsListHolder item = new ItemOfTournamentsListHolder(v);
        return item;
    }

    @Override
    public void onBindViewHolder(ItemOfTournamentsListHolder holder, int position) {
        holder.title.setText(tournamentsList.get(position).getTitle());
        Picasso.with(mContext.get()).load(tournamentsList.get(position).getTournamentPlayerImage())
                .placeholder(R.drawable.football_tournament_placeholder).into(holder.poster);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows.
        return tournamentsList != null ? tournamentsList.size() : 0;
    }

    @Override
    public void setOnItemClickListener(OnClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public OnClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id, so ids follow positions rather than items.
        return i;
    }


}
