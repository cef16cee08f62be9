/*
 * Adapts a list of menu entries to rows that show the entry title. The row at the stored selection
 * is marked as activated, and icons are shown or hidden by the entry's id and genres.
 */
package ua.solletec.olltv.ui.phone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.MenuListEntity;

/**
 * The top-level entries of the genre selection screen. The selected entry is checked, the
 * favourites entry has a star, and an entry with genres has an arrow to its second level.
 */
public class PhoneGenreSelectionAdapter extends BaseAdapter {

    private final ArrayList<MenuListEntity> mMenuList;
    /**
     * -1 means no row is marked; setSelection does not refresh the list, so the caller must call
     * notifyDataSetChanged for the change to show.
     */
    private int mSelection = -1;

    public PhoneGenreSelectionAdapter(ArrayList<MenuListEntity> menuList) {
        // A null list becomes an empty one; otherwise the caller's list is kept rather than
        // copied.
        mMenuList = menuList != null ? menuList : new ArrayList<MenuListEntity>();
    }

    public void setSelection(int position) {
        mSelection = position;
    }

    @Override
    public int getCount() {
        return mMenuList.size();
    }

    @Override
    public MenuListEntity getItem(int position) {
        return mMenuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phone_genre_selection, parent, false);
        }
        MenuListEntity entity = getItem(position);
        TextView text = view.findViewById(R.id.text);
        text.setText(entity.getTitle());
        text.setActivated(position == mSelection);
        view.findViewById(R.id.icon_check).setActivated(position == mSelection);
        view.findViewById(R.id.fav).setVisibility("favorites".equals(entity.getId()) ? View.VISIBLE : View.GONE);
        // Any non-null genres list shows the arrow, even an empty one.
        view.findViewById(R.id.icon_submenu).setVisibility(entity.getGenres() != null ? View.VISIBLE : View.GONE);
        // The lock icon is always hidden in this list.
        view.findViewById(R.id.lock).setVisibility(View.GONE);
        return view;
    }
}
