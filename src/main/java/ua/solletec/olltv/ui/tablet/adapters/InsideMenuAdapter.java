/*
 * Binds a list of menu items of mixed types to rows of item_of_inside_menu, reusing each row's
 * ViewHolder through the row's tag. getView fills the title from getTitle. It then picks the
 * chosen or not-chosen style by comparing the position with the base adapter's current element,
 * and last lets addPicture set the icon. The style methods read the holder back from the tag, so
 * they only work on rows built by getView. swapData replaces the items and redraws, and
 * getPosition maps an id back to a row.
 */
package ua.solletec.olltv.ui.tablet.adapters;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.EntityWithMenuTitle;
import ua.solletec.olltv.entities.MenuListEntity;
import ua.solletec.olltv.entities.VideoLibraryEntityMenuItem;
import ua.solletec.olltv.ui.common.adapters.SelectableListAdapter;

/**
 * The left menu of a tablet section (video library, football): one row per menu item with its
 * title and an optional icon set by subclasses in addPicture. The chosen row gets the selected
 * background and text colours; all four colours are colour resources.
 */
public class InsideMenuAdapter extends SelectableListAdapter {

    /**
     * Colour resource ids, resolved through ContextCompat with the row's context each time a style
     * is applied.
     */
    private final int mSelectedTextColor;
    private final int mNotSelectedTextColor;
    /**
     * Starts empty, so getCount is 0 before the first swapData.
     */
    private List<Object> mItems = new ArrayList<>();

    /**
     * The two background colours go to inherited fields; the two text colours are kept here.
     */
    public InsideMenuAdapter(int selectedColor, int notSelectedColor, int selectedTextColor,
                             int notSelectedTextColor) {
        mSelectedColor = selectedColor;
        mNotSelectedColor = notSelectedColor;
        mSelectedTextColor = selectedTextColor;
        mNotSelectedTextColor = notSelectedTextColor;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_of_inside_menu, parent, false);
            holder = new ViewHolder(convertView);
            // The holder is stored in the tag so that a recycled row skips the ButterKnife binding
            // and the style methods can find the title view.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.getCategoryName().setText(getTitle(getItem(position)));
        // Every bind sets one of the two styles, so a recycled row never keeps the highlight of
        // the row it showed before.
        if (position == getCurrentElement()) {
            setChosenStyle(convertView);
        } else {
            setNotChosenStyle(convertView);
        }
        addPicture(position, convertView);
        return convertView;
    }

    @Override
    public void setChosenStyle(View view) {
        // The base call styles the row first; then the title gets the selected text colour.
        super.setChosenStyle(view);
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.getCategoryName().setTextColor(ContextCompat.getColor(view.getContext(), mSelectedTextColor));
    }

    @Override
    public void setNotChosenStyle(View view) {
        super.setNotChosenStyle(view);
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.getCategoryName().setTextColor(ContextCompat.getColor(view.getContext(), mNotSelectedTextColor));
    }

    /**
     * Sets the row icon; the base menu shows none.
     */
    protected void addPicture(int position, View view) {
        ((ViewHolder) view.getTag()).getCategoryIcon().setVisibility(View.GONE);
    }

    public void swapData(List<Object> items) {
        // A null list becomes an empty one. A non-null list is kept as given, not copied, so later
        // changes to it show after the next redraw.
        mItems = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Position of the first item with this id, or 0 (the first row) when there is none.
     */
    public int getPosition(String id) {
        // Only VideoLibraryEntityMenuItem and MenuListEntity carry an id here; other items are
        // passed over. Example: with ids [a, b, a], id a gives 0, id b gives 1 and id c gives 0.
        for (int i = 0; i < mItems.size(); i++) {
            Object item = mItems.get(i);
            String itemId = null;
            if (item instanceof VideoLibraryEntityMenuItem) {
                itemId = ((VideoLibraryEntityMenuItem) item).getId();
            } else if (item instanceof MenuListEntity) {
                itemId = ((MenuListEntity) item).getId();
            }
            if (itemId != null && itemId.equals(id)) {
                return i;
            }
        }
        return 0;
    }

    private static String getTitle(Object item) {
        // EntityWithMenuTitle is tried first, so an item that is also a MenuListEntity shows its
        // menu title. Anything else shows its toString, and a null item shows the text null.
        if (item instanceof EntityWithMenuTitle) {
            return ((EntityWithMenuTitle) item).getMenuTitle();
        }
        if (item instanceof MenuListEntity) {
            return ((MenuListEntity) item).getTitle();
        }
        return String.valueOf(item);
    }

    public static class ViewHolder {
        @BindView(R.id.category_name)
        TextView categoryName;
        @BindView(R.id.category_icon)
        ImageView categoryIcon;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public TextView getCategoryName() {
            return categoryName;
        }

        public ImageView getCategoryIcon() {
            return categoryIcon;
        }
    }
}
