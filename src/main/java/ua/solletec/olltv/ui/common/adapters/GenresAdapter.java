/*
 * Shows a list of genres as rows with a name and a lock icon. getView either reuses the ViewHolder
 * kept in a recycled view's tag or inflates a new row and tags it. It then writes the genre title
 * and shows the lock for parental-protected genres, unless the row view is selected. swapData
 * replaces the list and refreshes the view, while getIcon and getText read the holder from the tag
 * of a row that has already been built.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.GenreEntity;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;

public class GenresAdapter extends BaseAdapter implements IAdapterForFloatingButtons{

    private static final String TAG = GenresAdapter.class.getSimpleName();
    /**
     * The list may be null until swapData is called; getCount and getItem treat null as empty.
     */
    private List<GenreEntity> menuList;
    /**
     * getView, getIcon and getText each overwrite this field and use it only within that call.
     */
    private ViewHolder viewHolder;

    @Override
    public int getCount() {
        // This check is requiered
        if (menuList != null){

            return menuList.size();
        }
        else{

            return 0;
        }
    }

    @Override
    public Object getItem(int position) {

        if (menuList != null){

            return menuList.get(position);
        }
       return null;
    }

    @Override
    public long getItemId(int position) {

        // The row position doubles as the item id, so ids are not stable across swapData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // if the view is empty we will create a new one
        if (convertView != null){

            viewHolder = (ViewHolder)convertView.getTag();
        }
        else {

            //Get the inflater for custom genres menu.
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_of_genres_menu, parent, false);

            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        GenreEntity menuItem = (GenreEntity) getItem(position);

        viewHolder.getText().setText(menuItem.getMenuTitle());

        // A selected row hides the lock, based on the selection state of the view being reused.
        if (menuItem.isUnderParentalProtect() && !convertView.isSelected()){
            Log.d(TAG, "Show element #" + position + " with lock");
            viewHolder.getLockIcon().setVisibility(View.VISIBLE);
        }
        else{
            Log.d(TAG, "Show element #" + position + " without lock");
            viewHolder.getLockIcon().setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * itemView must be a row produced by getView, since only such a row holds the holder in its
     * tag.
     */
    public View getIcon(View itemView) {
        viewHolder = (ViewHolder) itemView.getTag();
        return viewHolder.getImage();
    }

    public TextView getText(View itemView){
        viewHolder = (ViewHolder) itemView.getTag();
        return viewHolder.getText();
    }

    public void swapData(List<GenreEntity> menuList){

        // Keeps the list without copying it and tells the view to redraw.
        this.menuList = menuList;
        this.notifyDataSetChanged();
    }

    public List<GenreEntity> getMenuList(){

        return menuList;
    }

    public static class ViewHolder {

        @BindView(R.id.category_icon)
        public View mImage;
        @BindView(R.id.category_name)
        protected TextView mText;
        @BindView(R.id.lock_icon)
        protected ImageView mLockIcon;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public View getImage() {
            return mImage;
        }

        public TextView getText() {

            return mText;
        }

        public ImageView getLockIcon() {

            return mLockIcon;
        }
    }

}
