package ua.solletec.olltv.ui.tablet.adapters.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.model.SettingsMenuItems;

/**
 * The category list on the left of the tablet settings screen: one title per row. Rows inflate
 * with the context given here, so getView also works without a parent.
 */
public class MenuSettingsListAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<SettingsMenuItems> mItems;

    public MenuSettingsListAdapter(Context context, ArrayList<SettingsMenuItems> items) {
        mContext = context;
        mItems = items;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_of_settings_menu, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.settings_item_title);
        title.setText(mItems.get(position).getTitle());
        return convertView;
    }
}
