/*
 * Lists tariffs from map entries, each row showing the tariff name and a channel count with a
 * plural-form word. getView reuses or inflates a row and reads the entity from the entry at that
 * position. It then reloads three plural strings from resources before setTariffChannelsCount and
 * setCountTextValue use them. The divider is hidden on the last row and shown on every other,
 * because rows are recycled between positions.
 */
package ua.solletec.olltv.ui.phone.adapters.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.settings.tarrifs.TariffsPhoneChannelsEntity;
import ua.solletec.olltv.entities.settings.tarrifs.TariffsPhoneEntity;

public class TariffsListAdapter extends BaseAdapter {

    /**
     * Rows follow this list's order; only each entry's value is read, never its key.
     */
    private ArrayList<Map.Entry<String, TariffsPhoneEntity>> mRootEntry;

    private String oneChannel;
    private String twoChannels;
    private String moreChannels;

    public TariffsListAdapter(ArrayList<Map.Entry<String, TariffsPhoneEntity>> rootEntry) {
        this.mRootEntry = rootEntry;
    }

    @Override
    public int getCount() {
        return mRootEntry.size();
    }

    @Override
    public Object getItem(int position) {
        return mRootEntry.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_tariffs_list, parent, false);
        }

        TextView tariffsName = (TextView) convertView.findViewById(R.id.tariffs_name);
        TextView channelsNumber = (TextView) convertView.findViewById(R.id.channel_count);

        TariffsPhoneEntity tariffsEntity = mRootEntry.get(position).getValue();

        // setCountTextValue reads these fields, so they have to be loaded before
        // setTariffChannelsCount is called below.
        oneChannel = convertView.getContext().getResources().getString(R.string.tariff_one_channel);
        twoChannels = convertView.getContext().getResources().getString(R.string.tariff_two_channels);
        moreChannels = convertView.getContext().getResources().getString(R.string.tariff_more_channels);

        tariffsName.setText(tariffsEntity.getName());
        // Only getAllChannels is checked, so a tariff with own channels but nothing in
        // getAllChannels still shows the VOD label.
        if (tariffsEntity.getChannelsEntity().getAllChannels().size() == 0){
            channelsNumber.setText(convertView.getContext().getResources().getString(R.string.tariff_vod_content));
        } else {
            channelsNumber.setText(setTariffChannelsCount(tariffsEntity));
        }

        // The layout may have no divider, so the lookup is null-checked before visibility is
        // changed.
        if ((position == getCount() - 1) && (convertView.findViewById(R.id.divider) != null)) {
            convertView.findViewById(R.id.divider).setVisibility(View.GONE);
        } else if (convertView.findViewById(R.id.divider) != null) {
            convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private String setTariffChannelsCount(TariffsPhoneEntity tariffsEntity) {
        TariffsPhoneChannelsEntity channelsEntity = tariffsEntity.getChannelsEntity();
        // Own channels are added to all channels: 40 and 3 give 43, which becomes "43" plus the
        // two-form word, and with 12 HD channels it ends " (12 HD)".
        int allChannelsCount = channelsEntity.getAllChannels().size() + channelsEntity.getOwnChannels().size();
        String allChannels = allChannelsCount + setCountTextValue(allChannelsCount);

        if (channelsEntity.getHDChannels().size() != 0) {
            allChannels = allChannels + " (" + channelsEntity.getHDChannels().size() +" HD)";
        }
        return allChannels;
    }

    // Picks the plural form of the "channels" word for the given count
    private String setCountTextValue(int count) {
        // Counts 11 to 19 take the many form; otherwise the last digit decides: 21 gives the one
        // form, 24 the two form, and 15 or 30 the many form.
        if (count > 10 && count < 20) {
            return " " + moreChannels;
        } else {
            switch (count % 10) {
                case 1: return " " + oneChannel;
                case 2: return " " + twoChannels;
                case 3: return " " + twoChannels;
                case 4: return " " + twoChannels;
                default: return " " + moreChannels;
            }
        }
    }

}
