/*
 * Adapts the settings model's category list to list rows. Each call reads the list and the current
 * position from the model afresh, so after the model changes, notifyDataSetChanged is enough to
 * redraw. Row ids are simply positions.
 */
package ua.solletec.olltv.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.player.SettingItem;
import ua.solletec.olltv.player.model.SettingsModel;

/**
 * The settings categories (quality, sound, subtitles) of the settings popup; the category whose
 * options are shown gets a check mark.
 */
public class SettingsItemsListAdapter extends BaseAdapter {

    private final Context mContext;
    private final SettingsModel mModel;

    public SettingsItemsListAdapter(Context context, SettingsModel model) {
        mContext = context;
        mModel = model;
    }

    @Override
    public int getCount() {
        return mModel.getSettingsItemsList().size();
    }

    @Override
    public SettingItem getItem(int position) {
        return mModel.getSettingsItemsList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so the title and the mark are set on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_of_tv_stream_settings_items, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.current_setting_item_text);
        title.setText(getItem(position).getTitle());
        View selection = convertView.findViewById(R.id.current_selection);
        // Both states are set explicitly because a reused row may still show an old mark. With
        // current position 1, only row 1 shows the mark, and a position that matches no row marks
        // none.
        selection.setVisibility(position == mModel.getCurrentPosition() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
