/*
 * Binds video items to grid cells that show a poster, a title and favourite and parental icons.
 * toString reports the tag and the item count.
 */
package ua.solletec.olltv.ui.phone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.utils.StringUtils;

/**
 * A grid of video posters with their titles, favourite and parental marks. The list handed to
 * swapData is kept, so items added to it later show after notifyDataSetChanged.
 */
public class VideoLibraryGridAdapter extends BaseAdapter implements IAdapterForFloatingButtons {

    /**
     * The screen the grid belongs to, for the log.
     */
    private final String mTag;
    /**
     * Starts empty so the grid has zero cells before the first swapData.
     */
    private List<ChannelVideoItemEntity> mItems = new ArrayList<>();

    public VideoLibraryGridAdapter(String tag) {
        mTag = tag;
    }

    public void swapData(List<ChannelVideoItemEntity> items) {
        // Null becomes a new empty list; a non-null list is kept as the live source rather than
        // copied.
        mItems = items != null ? items : new ArrayList<ChannelVideoItemEntity>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Typed as Object, the plain adapter return type; getView reads the same entries as
        // ChannelVideoItemEntity.
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_library_grid, parent, false);
        }
        ChannelVideoItemEntity item = mItems.get(position);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(item.getTitle());
        ImageView poster = view.findViewById(R.id.ivPoster);
        // An empty or missing image path sets the placeholder directly instead of calling Picasso.
        if (!StringUtils.nullOrEmpty(item.getImagePath())) {
            Picasso.with(parent.getContext()).load(item.getImagePath()).placeholder(R.drawable.poster_placeholder).into(poster);
        } else {
            poster.setImageResource(R.drawable.poster_placeholder);
        }
        // Both icons are set on every bind, so a recycled cell never keeps the marks of the item
        // it showed before.
        view.findViewById(R.id.ivFavIcon).setVisibility(item.isFavourite() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.ivParent).setVisibility(item.isUnderParentalProtect() ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public String toString() {
        // For a tag Films with 12 items this gives Films grid of 12.
        return mTag + " grid of " + getCount();
    }
}
