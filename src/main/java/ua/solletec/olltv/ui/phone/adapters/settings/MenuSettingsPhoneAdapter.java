/*
 * Binds a list of settings entries to RecyclerView rows that show each entry's title, and forwards
 * row taps to the listener given at construction.
 */
package ua.solletec.olltv.ui.phone.adapters.settings;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.model.SystemMenuItems;

/**
 * A settings menu on phones: a row per entry; a tap reports the entry's position.
 */
public class MenuSettingsPhoneAdapter extends RecyclerView.Adapter<MenuSettingsPhoneAdapter.ViewHolder> {

    public interface IOnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The caller's list is kept rather than copied; changes to it need a notify call on this
     * adapter.
     */
    private final List<SystemMenuItems> mItems;
    private final IOnItemClickListener mListener;

    public MenuSettingsPhoneAdapter(List<SystemMenuItems> items, IOnItemClickListener listener) {
        mItems = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_phone_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.title.setText(mItems.get(position).getTitle());
        // A new listener is set on each bind and replaces the one left from the holder's earlier
        // row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes taps do nothing.
                if (mListener != null) {
                    // The position is read from the holder at tap time rather than captured at
                    // bind, so it stays correct after rows move; RecyclerView gives NO_POSITION,
                    // which is -1, for a row being removed.
                    mListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.settings_menu_title);
        }
    }
}
