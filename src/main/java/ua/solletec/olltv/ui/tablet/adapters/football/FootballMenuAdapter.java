/*
 * Marks Football menu rows with a favourite icon. It reuses the row layout and ViewHolder of the
 * InsideMenuAdapter parent and overrides only the picture step. The icon is loaded when the item
 * is marked favourite and hidden otherwise.
 */
package ua.solletec.olltv.ui.tablet.adapters.football;

import android.util.Log;
import android.view.View;

import com.squareup.picasso.Picasso;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.FootballMenu;
import ua.solletec.olltv.ui.tablet.adapters.InsideMenuAdapter;

/**
 * Adapter used in Football menu. It uses custom entity {@link FootballMenu}
 */
public class FootballMenuAdapter extends InsideMenuAdapter {
    private static final String TAG = FootballMenuAdapter.class.getSimpleName();

    public FootballMenuAdapter(int layout, int textViewViewId, int stringArrayResourceId, int stringArrayIconsResourceId) {
        super(layout, textViewViewId, stringArrayResourceId, stringArrayIconsResourceId);
    }

    @Override
    protected void addPicture(int i, View v) {
        // The cast requires every item in this adapter to be a FootballMenu; any other type throws
        // ClassCastException.
        FootballMenu item = (FootballMenu) getItem(i);
        // The row's tag must already hold the parent's ViewHolder when this runs.
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        viewHolder.getCategoryIcon().setVisibility(View.VISIBLE);
        if (item.isFavourite()) {
            Log.i(TAG, "Add favorite icon");
            Picasso.with(v.getContext()).load(R.drawable.ic_inside_menu_fav).into(viewHolder.getCategoryIcon());
        } else {
            // Rows are recycled, so the icon made visible above must be hidden again for
            // non-favourite items.
            viewHolder.getCategoryIcon().setVisibility(View.GONE);
        }

    }
}
