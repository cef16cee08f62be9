/*
 * A base list adapter that turns a list of MediaEntity items into poster rows, each with a title,
 * a picture, an optional label and an optional shade. getView reuses or inflates a row through
 * fillViewWithHolder, which leaves that row's holder in the shared viewHolder field, and every
 * later drawing step writes into that field. Subclasses supply the layout through getLayout and
 * may replace getView or the helper steps. The picture source, the label and the shade depend on
 * each item's amedia flag and on mediaId.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.interfaces.SwapAdapter;
import ua.solletec.olltv.ui.tablet.adapters.ViewHolderAdapter;
import ua.solletec.olltv.utils.StringUtils;

public abstract class MainPageListAdapter extends BaseAdapter implements ViewHolderAdapter, SwapAdapter, IAdapterForFloatingButtons {

    /**
     * Holds the views of one row; fields marked Nullable stay null when the inflated layout lacks
     * them, and the helpers below check for that.
     */
    public static class ViewHolder {
        @BindView(R.id.grid_item_image)
        public ImageView mImage;
        @BindView(R.id.grid_item_text)
        protected TextView mText;
        @Nullable
        @BindView(R.id.ivLBLabel)
        protected ImageView ivLBLabel;
        @Nullable
        @BindView(R.id.shader)
        protected View shader;

        public ViewHolder(View view) {
            // bind picks the binding by the runtime class, so a subclass holder gets its own
            // binding, which also fills these base fields.
            ButterKnife.bind(this, view);
        }

        /**
         * Binds nothing, so every view field starts null.
         */
        public ViewHolder() {
        }

        public ImageView getImage() {
            return mImage;
        }

        public TextView getText() {
            return mText;
        }

        public ImageView getIvLBLabel() {
            return ivLBLabel;
        }

        public View getShader() {
            return shader;
        }
    }

    /**
     * A raw list whose entries every drawing method casts to MediaEntity, so only such entities
     * may be stored; swapData replaces it by reference.
     */
    protected List mItems = new ArrayList<>();
       /**
        * The holder of the row most recently prepared by fillViewWithHolder; loadBLLabel and
        * loadShader read it, so they must run after that call and for the same row.
        */
       protected ViewHolder viewHolder;
    protected boolean isTablet;
    private String instanceTag;
    protected String mediaId;
    private String TAG = "MainPageListAdapter " + instanceTag;

    public MainPageListAdapter(String instanceTag) {
        this.instanceTag = instanceTag;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // fillViewWithHolder must run first, because it sets viewHolder, which each later step
        // writes into.
        View view = fillViewWithHolder(convertView, parent);
        MediaEntity poster = (MediaEntity) getItem(position);
        viewHolder.getText().setText(poster.getMenuTitle());
        setPosterMargins(position, viewHolder);
        // Picasso shows the placeholder until the image from getElementSrc arrives and scales it
        // to the image view's size; loading into a reused view replaces that view's earlier
        // request.
        Picasso.with(parent.getContext())
                .load(getElementSrc(mItems.get(position)))
                .placeholder(R.drawable.collection_placeholder)
                .fit()
                .into(viewHolder.mImage);
        loadBLLabel(position);
        loadShader(position);
        return view;
    }

    public View fillViewWithHolder(View convertView, ViewGroup parent) {
        // A recycled row already carries its holder as its tag, so the view lookups are not
        // repeated.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // isTablet is read only when a new row is inflated.
            isTablet = parent.getResources().getBoolean(R.bool.isTablet);
            convertView = layoutInflater.inflate(getLayout(), parent, false);
            viewHolder = new ViewHolder(convertView);
            // Storing the holder as the tag is what lets the branch above reuse it.
            convertView.setTag(viewHolder);
        }
        return convertView;
    }


    protected String getElementSrc(Object value) {
        MediaEntity mediaEntity = (MediaEntity) value;
        // The additional cover is used only when mediaId is "amedia", the item is amedia and its
        // additional cover is neither null nor empty; an amedia item with an empty additional
        // cover falls back to getImagePath.
        if (mediaId!=null&&mediaId.equals("amedia") && mediaEntity.isAmedia() && !StringUtils.nullOrEmpty(mediaEntity.getAdditionalCover())) {
            return mediaEntity.getAdditionalCover();
        } else {
            return mediaEntity.getImagePath();
        }
    }

    protected abstract int getLayout();

    protected void setPosterMargins(int position, MainPageListAdapter.ViewHolder holder) {
        // Only the first row gets the extra top margin; every other row has its margins reset to
        // zero, which also clears the extra margin when the recycled first row is reused lower
        // down.
        if (position == 0) {
            setAdditionalMarginForTop(holder);
        } else {
            setNormalMargins(holder);
        }
    }

    protected void loadShader(int position) {
        // The shade view is optional, so layouts without it skip this step; when present, it is
        // shown only for amedia items.
        if (viewHolder.getShader() != null) {
            if (((MediaEntity) mItems.get(position)).isAmedia()) {
                viewHolder.getShader().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getShader().setVisibility(View.GONE);
            }
        }
    }

    protected void loadBLLabel(int position) {
        // Both branches set visibility, so a recycled row never keeps the label from its previous
        // item.
        if (viewHolder.getIvLBLabel() != null) {
            if (((MediaEntity) mItems.get(position)).isAmedia()) {
                viewHolder.getIvLBLabel().setImageResource(R.drawable.ic_amedia_label_hbo);
                viewHolder.getIvLBLabel().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getIvLBLabel().setVisibility(View.GONE);
            }
        }
    }

    protected void setNormalMargins(MainPageListAdapter.ViewHolder mainPageGridAdapterNew) {
        ImageView imageView = mainPageGridAdapterNew.getImage();
        // The cast requires the image view's parent to give it margin-type layout params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        // Setting the params again is what makes the view lay out with the new margins.
        imageView.setLayoutParams(params);
    }


    private void setAdditionalMarginForTop(MainPageListAdapter.ViewHolder mainPageGridAdapterNew) {
        ImageView imageView = mainPageGridAdapterNew.getImage();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        // getDimension returns pixels as a float, and the cast drops the fraction.
        params.setMargins(0, (int) imageView.getResources().getDimension(R.dimen.main_page_additional_mt), 0, 0);
        imageView.setLayoutParams(params);
    }

    @Override
    public void swapData(List newData) {
        // Keeps the caller's list itself, so later changes the caller makes to it show up here;
        // notifying redraws the visible rows.
        this.mItems = newData;
        notifyDataSetChanged();
    }

    public List getItems() {
        return mItems;
    }

    public void setMediaId(String id) {
        mediaId = id;
    }

    public void unregisterFromBusEvents(){
        // Subclasses that register on the bus need this call before the adapter is dropped, or
        // they stay registered and keep receiving events.
        BusWrapper.INSTANCE.unregister(this);
    }
}
