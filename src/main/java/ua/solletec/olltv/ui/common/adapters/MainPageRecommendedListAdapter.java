/*
 * Adapts the main page list for recommended collections by reusing the parent adapter's getView
 * and then decorating each row. Every row gets a fitted bottom-strip image, and parentally
 * protected items also get a grey background and a lock icon. fillViewWithHolder either recovers
 * the CollectionsViewHolder kept in a recycled row's tag, or inflates a tablet or phone layout and
 * stores a new holder there. The shared viewHolder field it sets is what getView later casts. The
 * lock icon is created lazily once per holder and afterwards only shown or hidden, and one
 * LayoutParams instance is shared by every lock icon.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.MediaEntity;

public class MainPageRecommendedListAdapter extends MainPageListAdapter {

    private Context mCtx;
    /**
     * Built on first use and shared by every lock icon; its four rules stretch the icon over the
     * bounds of grid_item_image within the same RelativeLayout.
     */
    private RelativeLayout.LayoutParams mIconLayoutParams;

    public MainPageRecommendedListAdapter(String TAG) {
        super(TAG);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // super.getView must leave viewHolder holding this row's CollectionsViewHolder, since the
        // casts below rely on it.
        View retVal = super.getView(position, convertView, parent);
        Picasso.with(parent.getContext()).load(R.drawable.collection_bottom)
                .fit().into(((CollectionsViewHolder)viewHolder).getBottom());

        addPosterLogos(((CollectionsViewHolder)viewHolder), (MediaEntity)getItem(position));
        return retVal;
    }

    /**
     * Because rows are recycled, each step sets both states: the background is made visible or
     * gone on every call, and the lock is hidden first and shown again only for protected items.
     * Example: a row reused from a protected item for an unprotected one ends with the background
     * GONE and the lock GONE.
     */
    protected void addPosterLogos(CollectionsViewHolder holder, MediaEntity item) {

        if(item.isUnderParentalProtect()) {
            holder.getBackground().setVisibility(View.VISIBLE);
        } else {
            holder.getBackground().setVisibility(View.GONE);
        }

        if (mIconLayoutParams == null) {
            mIconLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            mIconLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.grid_item_image);
            mIconLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.grid_item_image);
            mIconLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.grid_item_image);
            mIconLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.grid_item_image);
        }

        mCtx = holder.mBackground.getContext();

        // Hides any lock left over from the item this recycled row showed before.
        if (holder.mPosterLock != null)
            holder.mPosterLock.setVisibility(View.GONE);

        if (item.isUnderParentalProtect()) {
            // The first protected item for this holder creates the icon, adds it under poster_root
            // and loads the lock drawable once; later protected items only make it visible again.
            if (holder.mPosterLock == null) {
                holder.mPosterLock = new ImageView(mCtx);
                holder.mPosterLock.setLayoutParams(mIconLayoutParams);
                holder.mPosterLock.setAdjustViewBounds(true);
                holder.mPosterLock.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.mPosterRoot.addView(holder.mPosterLock);

                Picasso.with(mCtx)
                        .load(R.drawable.lock_poster)
                        .into(holder.mPosterLock);
            } else {
                holder.mPosterLock.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected int getLayout() {
        int layout;
        // isTablet is read from resources in fillViewWithHolder just before getLayout is called,
        // so the layout choice follows the current device configuration.
        if (isTablet) {
            layout = R.layout.item_of_recomended_list;
        } else {
            layout = R.layout.item_of_recomended_list_phone;
        }
        return layout;
    }

    @Override
    public View fillViewWithHolder(View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled row whose tag already holds its
        // CollectionsViewHolder.
        if (convertView != null) {
            viewHolder = (CollectionsViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            isTablet = parent.getResources().getBoolean(R.bool.isTablet);
            convertView = inflater.inflate(getLayout(), parent, false);
            viewHolder = new CollectionsViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    /**
     * Holder for one recommended row; mPosterLock is not bound from the layout but created by
     * addPosterLogos the first time the row shows a protected item, so it is null until then.
     */
    public static class CollectionsViewHolder extends MainPageListAdapter.ViewHolder{
        @BindView(R.id.collection_bottom)
        ImageView bottom;
        @BindView(R.id.grey_background) protected ImageView mBackground;
        @BindView(R.id.poster_root)
        protected RelativeLayout mPosterRoot;
        protected ImageView mPosterLock;

        public CollectionsViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }



        public ImageView getBottom() {
            return bottom;
        }

        public ImageView getBackground() {
            return mBackground;
        }

        public ImageView getPosterLock() {
            return mPosterLock;
        }

    }

}
