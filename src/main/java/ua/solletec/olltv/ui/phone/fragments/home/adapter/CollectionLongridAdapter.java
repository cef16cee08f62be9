/*
 * Shows a row of collection images, one item view per entity in the given list, and opens a
 * collection when one is tapped. Binding loads each image with Picasso, toggles the parental-lock
 * icon and attaches a click listener. A tap goes through the parental-control check, and once
 * access is granted it replaces the root_view container with the collection's content fragment on
 * the back stack. The list is held by reference, so the count and items are read from its current
 * contents on each call.
 */
package ua.solletec.olltv.ui.phone.fragments.home.adapter;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments.NewVLCollectionContentFragment;
import ua.solletec.olltv.utils.SocialButtonsController;

public class CollectionLongridAdapter extends RecyclerView.Adapter<CollectionLongridAdapter.ViewHolder> {

    /**
     * Right margin in dp for the final item, converted to pixels at bind time; for example, 15dp
     * at density 2.0 gives 30px.
     */
    private final int MARGIN_END_LAST_ELEMENT = 15;
    private Activity activity;
    private List<ChannelVideoItemEntity> collectionsList;

    public CollectionLongridAdapter(Activity activity, List<ChannelVideoItemEntity> collectionsList) {
        this.activity = activity;
        this.collectionsList = collectionsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CollectionLongridAdapter.ViewHolder holder, final int position) {
        final ChannelVideoItemEntity entity = getItem(position);
        // Null or empty paths get the placeholder set directly, which also wipes an image left by
        // this holder's previous item.
        if (entity.getImagePath() != null && !entity.getImagePath().isEmpty()) {
            Picasso.with(activity).load(entity.getImagePath()).placeholder(R.drawable.ic_collection_longrid_placeholder).into(holder.ivCollect);
        } else {
            holder.ivCollect.setImageResource(R.drawable.ic_collection_longrid_placeholder);
        }
        // Both branches set visibility because a recycled holder keeps whatever state its previous
        // item left.
        if (getItem(position).isUnderParentalProtect()) {
            holder.ivParent.setVisibility(View.VISIBLE);
        } else {
            holder.ivParent.setVisibility(View.GONE);
        }


        // The listener captures this position's entity, so rebinding replaces it with the new
        // item's.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCollection(entity);
            }
        });
        // The last item gets fresh wrap-content params with only a right margin, so its left
        // margin becomes 0. The else branch undoes this when the holder is later reused for
        // another position.
        if (position == getItemCount() - 1) {
            float dpComplex = MARGIN_END_LAST_ELEMENT;
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpComplex, activity.getResources().getDisplayMetrics());

            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            p.setMargins(0, 0, (int) px, 0);
            holder.itemView.setLayoutParams(p);
        } else if (holder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            // A holder that showed the last item gets item_collection's own margins (8dp left) back.
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            p.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, activity.getResources().getDisplayMetrics());
            p.rightMargin = 0;
            holder.itemView.requestLayout();
        }
    }

    /**
     * Does nothing when the activity is not an AppCompatActivity, since the support fragment
     * manager is needed; the fragment swap happens only inside accessIsProvided.
     */
    private void showCollection(final ChannelVideoItemEntity entity) {
        if (activity instanceof AppCompatActivity) {
            SocialButtonsController.checkIfUnderParentalControl(entity, activity, new ParentalAccessCallback() {
                @Override
                public void accessIsProvided() {
                    ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.root_view, NewVLCollectionContentFragment.newInstance(entity.getId(), entity.getTitle()))
                            .addToBackStack(NewVLCollectionContentFragment.class.getSimpleName()).commit();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return collectionsList.size();
    }

    public ChannelVideoItemEntity getItem(int position) {
        return collectionsList.get(position);
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it change what getItem
     * and getItemCount return.
     */
    public List<ChannelVideoItemEntity> getListForLongrid(){
        return collectionsList;
    }

    /**
     * Its two image fields are filled by ButterKnife.bind when the holder is created, once per
     * inflated item view.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivCollection)
        ImageView ivCollect;
        @BindView(R.id.ivParent)
        ImageView ivParent;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
