/*
 * Sets the icon, and in one case the title, of each video library menu row. The icon is chosen by
 * the first flag that is true on the row's VideoLibraryEntityMenuItem, and rows holding other item
 * types are left as the parent bound them. Rows are recycled, so the method first shows the icon
 * again and restores its remembered fixed width before choosing. That undoes the GONE visibility
 * or WRAP_CONTENT width a previous item may have left. Icons are loaded asynchronously through
 * Picasso into the holder's icon view.
 */
package ua.solletec.olltv.ui.common.adapters.music_videolib.videolibrary;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.VideoLibraryEntityMenuItem;
import ua.solletec.olltv.ui.tablet.adapters.InsideMenuAdapter;
import ua.solletec.olltv.utils.StringUtils;

public class VideoLibraryInsideMenuAdapter extends InsideMenuAdapter {

    private static final String TAG = VideoLibraryInsideMenuAdapter.class.getSimpleName();

    /**
     * Last fixed icon width seen in any row, and null until a row with a width other than
     * WRAP_CONTENT is bound. It is shared by all rows of the adapter, which is what lets a row
     * widened to WRAP_CONTENT get its fixed width back.
     */
    private Integer defaultIconWidth;

    public VideoLibraryInsideMenuAdapter(int resourceId, int headerResourceId, int menuCatId, int imageSize) {
        super(resourceId, headerResourceId, menuCatId, imageSize);
    }

    @Override
    protected void addPicture(int position, View view) {
        // Only entity menu items get an icon here; for any other item the row is not touched.
        if ( getItem(position) instanceof VideoLibraryEntityMenuItem ) {

            VideoLibraryEntityMenuItem videoLibraryEntityMenuItem = (VideoLibraryEntityMenuItem) getItem(position);
            final ViewHolder holder = (ViewHolder) view.getTag();

            holder.getCategoryIcon().setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams iconParams = holder.getCategoryIcon().getLayoutParams();
            // A fixed width is recorded each time one is seen, and a WRAP_CONTENT width is
            // replaced by it. Example: rows bound at 48 and later reused after the Amedia branch
            // set WRAP_CONTENT get 48 back here. If no fixed width has been recorded yet, a
            // WRAP_CONTENT width is left as it is.
            if (iconParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                defaultIconWidth = iconParams.width;
            } else if (defaultIconWidth != null) {
                iconParams.width = defaultIconWidth;
                holder.getCategoryIcon().setLayoutParams(iconParams);
            }

            if (videoLibraryEntityMenuItem.isAll() && "utk".equals("oll")) {
                Log.i(TAG, "Add oll.tv icon");

                Picasso.with(view.getContext())
                        .load(R.drawable.ic_inside_menu_olltv)
                        .into(holder.getCategoryIcon());
            } else if (videoLibraryEntityMenuItem.isIvi()) {
                Log.i(TAG, "Add IVI icon");

                Picasso.with(view.getContext())
                        .load(R.drawable.ic_inside_menu_ivi)
                        .into(holder.getCategoryIcon());

                // This is the only branch that also rewrites the row title, passing it through
                // StringUtils.convertIviUppercase.
                holder.getCategoryName().setText(StringUtils.convertIviUppercase(videoLibraryEntityMenuItem.getMenuTitle()));
            } else if (videoLibraryEntityMenuItem.isFavourite()) {
                Log.i(TAG, "Add favorite icon");

                Picasso.with(view.getContext())
                        .load(R.drawable.ic_inside_menu_fav)
                        .into(holder.getCategoryIcon());
            } else if (videoLibraryEntityMenuItem.isCollections()) {
                Log.i(TAG, "Add collections icon");

                Picasso.with(view.getContext())
                        .load(R.drawable.ic_inside_menu_videos)
                        .into(holder.getCategoryIcon());
            } else if (videoLibraryEntityMenuItem.isFootball()) {
                Log.i(TAG, "Add football icon");

                Picasso.with(view.getContext())
                        .load(R.drawable.ic_inside_menu_football)
                        .into(holder.getCategoryIcon());
            } else if (videoLibraryEntityMenuItem.isPremium()) {
                Log.i(TAG, "Add premium icon");

                Picasso.with(view.getContext())
                        .load(R.drawable.ic_inside_menu_premium)
                        .into(holder.getCategoryIcon());
            } else if (videoLibraryEntityMenuItem.isPurchases()) {
                Log.i(TAG, "Add purchase icon");

                Picasso.with(view.getContext())
                        .load(R.drawable.ic_inside_menu_purchases)
                        .into(holder.getCategoryIcon());
            } else if (videoLibraryEntityMenuItem.isAmedia()) {
                Log.i(TAG, "Add amedia icon");

                // Only this label switches the icon width to WRAP_CONTENT. The change is written
                // into the view's own LayoutParams, so the width is restored at the top of this
                // method when the row is reused.
                ViewGroup.LayoutParams layoutParams = holder.getCategoryIcon().getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                holder.getCategoryIcon().setLayoutParams(layoutParams);

                int hboIcon;

                if ("utk".equals("vf")) {
                    hboIcon = R.drawable.ic_amedia_label_hbo_black;
                } else {
                    hboIcon = R.drawable.ic_amedia_label_hbo;
                }

                Picasso.with(view.getContext())
                        .load(hboIcon)
                        .into(holder.getCategoryIcon());
            } else {
                // With no recognised flag the icon is hidden. The visibility reset at the top of
                // the method shows it again if the row is later reused for a flagged item.
                holder.getCategoryIcon().setVisibility(View.GONE);
            }
        }
    }

}
