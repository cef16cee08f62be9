/*
 * Shows the radio stations fetched from the channels service and keeps the list in step with the
 * radio service. onCreateView sets up the list, starts the service and begins the load. The
 * response fills mStations, and every click, saved position and entry in the application's
 * channelsMap then refers to a station by its position in that list. The first station comes from
 * the fragment's arguments or from the saved position. Clicks either send a pause broadcast or go
 * through playStation, and OllTvApplication.mRadioModel holds the play state that is read and
 * written here.
 */
package ua.solletec.olltv.ui.tablet.fragments.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ChannelsService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.ui.tablet.activity.RadioActivity;
import ua.solletec.olltv.ui.tablet.adapters.radio.RadioAdapter;
import ua.solletec.olltv.utils.Navigator;

/**
 * The list of radio stations (the second block of getAllTVChannels). A tap plays the station
 * through the radio service, a tap on the playing station pauses it. The chosen station is kept in
 * the preferences, and the list follows the play state the radio service broadcasts.
 */
public class RadioFragment extends Fragment {

    private static final String TAG = RadioFragment.class.getSimpleName();
    /**
     * Preference key of the list position of the last chosen station.
     */
    public static final String CURRENT_RADIO_POSITION = "RadioFragment.CURRENT_RADIO_POSITION";

    private ListView mStationsList;
    private View mProgress;
    private RadioAdapter mAdapter;
    /**
     * Starts empty, so the list shows no rows before the load; the response replaces it rather
     * than adding to it.
     */
    private ArrayList<ChannelVideoItemEntity> mStations = new ArrayList<>();

    /**
     * One instance lives for the whole fragment, so the object registered in onResume is the same
     * one unregistered in onPause.
     */
    private final BroadcastReceiver mRadioStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mAdapter != null) {
                // Both registered actions are read the same way; an intent without the flag counts
                // as not playing.
                mAdapter.setIsRadioPlaying(intent.getBooleanExtra("param.radio.state", false));
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_radio, container, false);
        mStationsList = (ListView) view.findViewById(R.id.radio_list);
        mProgress = view.findViewById(R.id.radioProgress);
        mAdapter = new RadioAdapter(R.color.tablet_list_selected_background, R.color.tablet_list_not_selected_background);
        mStationsList.setAdapter(mAdapter);
        // Clicks go by list position, which matches mStations because the adapter receives that
        // same list in swapData.
        mStationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onStationClick(position);
            }
        });
        // The service's receivers must be registered before a station's play broadcast is sent.
        Navigator.startRadioBackground(getActivity());
        loadStations();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The radio service sends its state on changes, and in reply to the info request the
        // activity sends on resume.
        IntentFilter filter = new IntentFilter("radio.state.changed.broadcastutk");
        filter.addAction("Oll.Radio.Remote.Views.Broadcast.RadioInfoutk");
        // Paired with the unregister in onPause, so the receiver updates the list only while the
        // fragment is resumed.
        getActivity().registerReceiver(mRadioStateReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must follow a registerReceiver from onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(mRadioStateReceiver);
    }

    private void loadStations() {
        // The progress view stays visible until the call answers or fails.
        mProgress.setVisibility(View.VISIBLE);
        ServiceGenerator.createService(ChannelsService.class).getAllChannels("0")
                .enqueue(new Callback<List<ItemsListEntity>>() {
                    @Override
                    public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
                        // Retrofit gives a null body for a non-successful HTTP response, which the
                        // size check below treats like a missing block.
                        List<ItemsListEntity> blocks = response.body();
                        // Once the view is gone, the list, progress view and adapter belong to a
                        // destroyed layout, so the answer is dropped.
                        if (getView() == null) {
                            return;
                        }
                        mProgress.setVisibility(View.GONE);
                        // Stations are the second block (index 1); with fewer than two blocks the
                        // list stays empty and the progress view is hidden.
                        if (blocks == null || blocks.size() < 2) {
                            return;
                        }
                        // A copy, so later changes to the response's list do not reach mStations
                        // or the adapter.
                        mStations = new ArrayList<>(blocks.get(1).getItems());
                        // Station number to list position, for the numbers shown in the list.
                        for (int i = 0; i < mStations.size(); i++) {
                            // When a number repeats, the map keeps the position of the last
                            // station with that number.
                            OllTvApplication.channelsMap.put(mStations.get(i).getChannelNumber(), i);
                        }
                        mAdapter.swapData(mStations);
                        // Runs after swapData, so highlight and playStation find their rows in the
                        // adapter.
                        selectInitialStation();
                    }

                    @Override
                    public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
                        Log.e(TAG, "Can't get radio stations", t);
                        if (getView() != null) {
                            mProgress.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * The station of the "oll.constants.item_id" argument is chosen and played; otherwise the
     * last chosen station is only highlighted.
     */
    private void selectInitialStation() {
        // A missing arguments bundle or item id falls through to the saved position.
        String itemId = getArguments() != null ? getArguments().getString("oll.constants.item_id") : null;
        if (itemId != null) {
            for (int i = 0; i < mStations.size(); i++) {
                // Ids are compared as strings, so the argument must match the station id text
                // exactly; no match also falls through.
                if (itemId.equals(mStations.get(i).getId())) {
                    playStation(i);
                    return;
                }
            }
        }
        // The saved position may point past a shorter new list, e.g. 12 saved against 10 stations,
        // and then nothing is highlighted.
        int position = getPreferences().getInt(CURRENT_RADIO_POSITION, 0);
        if (position < mStations.size()) {
            highlight(position);
            // Marks the row as playing only when the radio model already plays that station;
            // nothing is started here.
            if (OllTvApplication.mRadioModel.isPlayingStation(mStations.get(position).getId())) {
                // Station ids must be numeric, or parseInt throws NumberFormatException;
                // playStation relies on the same rule.
                mAdapter.setPlayingId(Integer.parseInt(mStations.get(position).getId()));
            }
        }
    }

    private void onStationClick(int position) {
        ChannelVideoItemEntity station = mStations.get(position);
        // A tap on the station that is playing pauses it; a tap on any other station switches to
        // it.
        if (OllTvApplication.mRadioModel.isPlayingStation(station.getId())) {
            // Only the model changes here; the adapter keeps its playing look until a state
            // broadcast arrives.
            OllTvApplication.mRadioModel.setPlaying(false);
            getActivity().sendBroadcast(new Intent("Oll.Radio.Remote.Views.Broadcast.Pauseutk"));
        } else {
            playStation(position);
        }
    }

    private void playStation(int position) {
        ChannelVideoItemEntity station = mStations.get(position);
        // The row is highlighted and the choice saved first; CURRENT_RADIO_POSITION is what
        // selectInitialStation restores on the next load.
        highlight(position);
        getPreferences().edit()
                .putInt(CURRENT_RADIO_POSITION, position)
                .putInt(RadioActivity.CURRENT_RADIO_ID, Integer.parseInt(station.getId()))
                .apply();

        // Called again before each play broadcast, keeping the same order onCreateView uses: the
        // service starts first, then the broadcast is sent.
        Navigator.startRadioBackground(getActivity());
        Intent intent = new Intent("Oll.Radio.Remote.Views.Broadcast.Playutk");
        intent.putExtra("param.radio.id", station.getId());
        intent.putExtra("param.radio.name", station.getTitle());
        intent.putExtra("param.radio.artist", station.getDescr());
        intent.putExtra("param.radio.icon", station.getIconPath());
        // The whole station list goes with the request, not only the chosen station.
        intent.putExtra("param.radio.list", mStations);
        getActivity().sendBroadcast(intent);

        // Model and adapter switch to playing at once, without waiting for the service; a later
        // state broadcast may overwrite the adapter's flag.
        OllTvApplication.mRadioModel.setPlayingStation(station.getId(), true);
        mAdapter.setPlayingId(Integer.parseInt(station.getId()));
        mAdapter.setIsRadioPlaying(true);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sets both the adapter's current element and the ListView's checked item, then redraws the
     * rows.
     */
    private void highlight(int position) {
        mAdapter.setCurrentElement(position);
        mStationsList.setItemChecked(position, true);
        mAdapter.notifyDataSetChanged();
    }

    private SharedPreferences getPreferences() {
        // The same private preferences file holds the position and the id saved under
        // RadioActivity.CURRENT_RADIO_ID.
        return getActivity().getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE);
    }
}
