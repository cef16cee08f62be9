package ua.solletec.olltv.ui.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ChannelsService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.utils.Navigator;
import ua.solletec.olltv.utils.StringUtils;

/**
 * The phone radio screen: the list of stations. A tap starts the station in the background radio
 * service; the mini player at the bottom then shows it and pauses or resumes it.
 */
public class RadioActivityPhone extends ContentActivityPhone {

    private static final String TAG = "RadioActivityPhone";

    private final ArrayList<ChannelVideoItemEntity> mStations = new ArrayList<>();
    private StationsAdapter mAdapter;
    private View mEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideAllNavItemsTop();
        View content = getLayoutInflater().inflate(R.layout.content_radio_phone, mRoot, true);
        ListView list = content.findViewById(R.id.radio_list);
        mEmpty = content.findViewById(R.id.radio_empty);
        mAdapter = new StationsAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playStation(mStations.get(position));
            }
        });
        setFragmentTitle(getString(R.string.radio_title));
        // The service's receivers must be registered before a station's play broadcast is sent.
        Navigator.startRadioBackground(this);
        loadStations();
    }

    @Override
    public void onResume() {
        super.onResume();
        setDrawerSelectedItem(AppFactory.getFeatureManager().getRadioPhoneMenuPosition());
    }

    /**
     * The stations are the radio block of the channel list.
     */
    private void loadStations() {
        showProgressBar();
        ServiceGenerator.createService(ChannelsService.class).getAllChannels("0").enqueue(new Callback<List<ItemsListEntity>>() {
            @Override
            public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
                if (isFinishing()) {
                    return;
                }
                hideProgressBar();
                mStations.clear();
                List<ItemsListEntity> blocks = response.body();
                if (blocks != null && blocks.size() > 1 && blocks.get(1).getItems() != null) {
                    mStations.addAll(blocks.get(1).getItems());
                }
                mAdapter.notifyDataSetChanged();
                mEmpty.setVisibility(mStations.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
                Log.e(TAG, "Can't load radio stations.", t);
                hideProgressBar();
                mEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    private void playStation(ChannelVideoItemEntity station) {
        Navigator.startRadioBackground(this);
        Intent play = new Intent("Oll.Radio.Remote.Views.Broadcast.Playutk");
        play.putExtra("param.radio.id", station.getId());
        play.putExtra("param.radio.name", station.getTitle());
        play.putExtra("param.radio.icon", station.getIconPath());
        play.putExtra("param.radio.list", mStations);
        sendBroadcast(play);
        updateMiniPlayerTitle(station.getTitle());
    }

    @Override
    public void reConfigureTabs() {
    }

    @Override
    public void setContentFragment(boolean isContentFragment) {
    }

    /**
     * A row per station: its logo and name.
     */
    private class StationsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mStations.size();
        }

        @Override
        public ChannelVideoItemEntity getItem(int position) {
            return mStations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio_station_phone, parent, false);
            }
            ChannelVideoItemEntity station = getItem(position);
            ((TextView) view.findViewById(R.id.radio_station_name)).setText(station.getTitle());
            ImageView logo = view.findViewById(R.id.radio_station_logo);
            if (!StringUtils.nullOrEmpty(station.getIconPath())) {
                Picasso.with(RadioActivityPhone.this).load(station.getIconPath())
                        .placeholder(R.drawable.radio_channel_icon_placeholder).into(logo);
            } else {
                logo.setImageResource(R.drawable.radio_channel_icon_placeholder);
            }
            return view;
        }
    }
}
