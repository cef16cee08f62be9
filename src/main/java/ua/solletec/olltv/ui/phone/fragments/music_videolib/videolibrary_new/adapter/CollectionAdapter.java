/*
 * Feeds a RecyclerView with the collections of one video library category, one poster per
 * collection. Binding reads straight from the category's item list, loads the poster with Picasso
 * and wires a tap to showCollection. showCollection runs the parental check and then replaces the
 * root view with the collection's content fragment on the back stack.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.adapter;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.VLCategoryEntity;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments.NewVLCollectionContentFragment;
import ua.solletec.olltv.utils.SocialButtonsController;
import ua.solletec.olltv.utils.StringUtils;

/**
 * The collections row of the video library: a poster per collection. A tap opens the collection's
 * content over the library, after the parental check.
 */
public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.ViewHolder> {

    private final VLCategoryEntity mCategory;
    private final Activity mActivity;

    public CollectionAdapter(VLCategoryEntity category, Activity activity) {
        mCategory = category;
        mActivity = activity;
    }

    /**
     * The collections of the row; the list is the row's own, so changes to it show.
     */
    public List<ChannelVideoItemEntity> getAllEntities() {
        return mCategory.getItems();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The entity is read on each bind and captured by the click listener below, so a recycled
        // holder opens the collection it currently shows.
        final ChannelVideoItemEntity entity = getAllEntities().get(position);
        // A null or empty image path skips Picasso and shows the placeholder straight away.
        if (!StringUtils.nullOrEmpty(entity.getImagePath())) {
            Picasso.with(mActivity).load(entity.getImagePath())
                    .placeholder(R.drawable.ic_collection_longrid_placeholder).into(holder.poster);
        } else {
            holder.poster.setImageResource(R.drawable.ic_collection_longrid_placeholder);
        }
        // Visibility is set both ways on every bind because holders are recycled: a protected
        // collection bound into a holder that showed an open one must gain the lock icon, and the
        // reverse.
        holder.parental.setVisibility(entity.isUnderParentalProtect() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCollection(entity);
            }
        });
    }

    private void showCollection(final ChannelVideoItemEntity entity) {
        // The support fragment manager is only reachable from an AppCompatActivity, so with any
        // other host the tap does nothing.
        if (!(mActivity instanceof AppCompatActivity)) {
            return;
        }
        // The transaction sits inside the access callback rather than after the check, so it runs
        // when the parental check grants access.
        SocialButtonsController.checkIfUnderParentalControl(entity, mActivity, new ParentalAccessCallback() {
            @Override
            public void accessIsProvided() {
                ((AppCompatActivity) mActivity).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.root_view, NewVLCollectionContentFragment.newInstance(entity.getId(), entity.getTitle()))
                        .addToBackStack(NewVLCollectionContentFragment.class.getSimpleName())
                        .commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return getAllEntities().size();
    }

    /**
     * Holds the poster and the parental lock icon of one collection cell.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView poster;
        final ImageView parental;

        ViewHolder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.ivCollection);
            parental = itemView.findViewById(R.id.ivParent);
        }
    }
}
