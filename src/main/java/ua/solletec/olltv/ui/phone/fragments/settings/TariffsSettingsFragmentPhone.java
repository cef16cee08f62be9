/*
 * Shows the provider's tariffs as a list sorted by key, and opens a detail fragment for a tapped
 * tariff or a preselected one. Loading is a chain of asynchronous calls. For an authorized user
 * the profile is fetched first to fill userTariffs. Then the tariffs map is fetched into entries,
 * then the full channel list is fetched and intersectLists trims each tariff's channels while
 * filling iconsMap, and only then is the adapter set. The click handler and the preselect step
 * both read entries, iconsMap and userTariffs, so they rely on that chain having finished, and a
 * subscription change event on the bus reruns the whole chain.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ChannelsService;
import ua.solletec.olltv.datalayer.ProfileService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.TariffsPhoneService;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.settings.ProfileEntity;
import ua.solletec.olltv.entities.settings.SubscriptionEntity;
import ua.solletec.olltv.entities.settings.tarrifs.TariffsPhoneEntity;
import ua.solletec.olltv.event.OneClickSubscriptionChangeEvent;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.phone.adapters.settings.TariffsListAdapter;
import ua.solletec.olltv.utils.StringUtils;

public class TariffsSettingsFragmentPhone extends CommonFragment {
    private static final String TAG = TariffsSettingsFragmentPhone.class.getCanonicalName();
    private TariffsPhoneService mService;
    /**
     * Per tariff key, the icon sources of those tariff channels that were found in the channel
     * list; rebuilt by each intersectLists call and handed to the detail fragment.
     */
    private Map<String, ArrayList<String>> iconsMap;
    private Unbinder unbinder;
    /**
     * Tariff key taken from the "tariffID" argument; when set, the first completed load opens that
     * tariff directly, after which it is cleared.
     */
    private String mTariffID;
    /**
     * Tariffs from the last response that had a body, sorted by key; the list adapter and
     * intersectLists both work on this list.
     */
    private ArrayList<Map.Entry<String, TariffsPhoneEntity>> entries;
    /**
     * Subscriptions from the user's profile, keyed by tariff key; stays null for a user who is not
     * authorized or whose profile never loaded.
     */
    private Map<String, SubscriptionEntity> userTariffs;


    /**
     * Bundle keys under which the detail fragment receives the subscription state, the tariff
     * entity, its key and its icon list.
     */
    public final static String USER_SUBSCRIPTION_STATE = "UserSubscriptionState";
    public final static String TARIFFS_ENTITY = "TarrifsEntity.MAP";
    public final static String TARIFFS_ENTITY_KEY = "TarrifsEntity.KEY";
    public final static String ICONS_ENTITY = "TarrifsEntity.IconsEntity";


    @BindView(R.id.tariffs_list)
    ListView mTariffsList;

    @BindView(R.id.cardProgress)
    ProgressBar mCardProgress;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; with none, mTariffID stays null and the list opens without
        // preselecting a tariff.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mTariffID = arguments.getString("tariffID");
        }
        // Registered for the whole fragment lifetime, not only while the view exists, so
        // subscription events can arrive after the view is gone; the network callbacks check the
        // views before touching them.
        BusWrapper.INSTANCE.register(this);
    }

    @Override
    public void onDestroy() {
        BusWrapper.INSTANCE.unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Created before any load starts, because getNowTariffsData sends its request through it.
        mService = ServiceGenerator.createService(TariffsPhoneService.class);

        final View view = inflater.inflate(R.layout.tariffs_settings_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        setNativeActionBarTitle(R.string.tariffs, true);

        // The progress bar stays visible until the chain ends in a filled list, a response without
        // a body, or a failure.
        mCardProgress.setVisibility(View.VISIBLE);

        mTariffsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bundle bundle = new Bundle();
                // The entry is read from the adapter, so it is the one shown in the clicked row.
                @SuppressWarnings("unchecked")
                Map.Entry<String, TariffsPhoneEntity> entry =
                        (Map.Entry<String, TariffsPhoneEntity>) parent.getItemAtPosition(position);
                bundle.putSerializable(TARIFFS_ENTITY, entry.getValue());
                String key = entry.getKey();
                bundle.putString(TARIFFS_ENTITY_KEY, key);
                // A row exists only after intersectLists has run and the adapter was set, so
                // iconsMap has been built by the time a row is tapped.
                bundle.putSerializable(ICONS_ENTITY, (Serializable) iconsMap.get(key));

                // The state is added only when the profile loaded and lists this tariff key;
                // otherwise the detail fragment gets no subscription state.
                if (userTariffs != null) {
                    if (userTariffs.keySet().contains(key)) {
                        bundle.putString(USER_SUBSCRIPTION_STATE, userTariffs.get(key).getSubState());
                    }
                }
                bundle.putBoolean("tariff_launched_not_from_settings",
                        getBooleanParam("tariff_launched_not_from_settings"));

                TariffsContentFragment tariffsContentFragment = new TariffsContentFragment();
                tariffsContentFragment.setArguments(bundle);
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // Replacing root_view and adding a back stack entry lets Back return to this list.
                ft.replace(R.id.root_view, tariffsContentFragment)
                        .addToBackStack(null);
                ft.commit();
            }
        });
        // Authorized users need their subscriptions before the list is built, so the profile
        // request goes first and itself starts the tariff request.
        if (ApiParamsHolder.getHolder().getAuthorizationStatus()) {
            getUserTariffs();
        } else {
            getNowTariffsData();
        }
        return view;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    @Subscribe
    public void onSubscribtionChanged(OneClickSubscriptionChangeEvent event) {
        // Reloads the profile and then the list, so the subscription states shown reflect the
        // change; each reload builds a new adapter.
        getUserTariffs();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * A response without a body or a failure still loads tariffs, keeping the previous
     * userTariffs.
     */
    private void getUserTariffs() {
        final ProfileService profileService = ServiceGenerator.createService(ProfileService.class);
        profileService.getProfile().enqueue(new Callback<ProfileEntity>() {
            @Override
            public void onResponse(Call<ProfileEntity> call, Response<ProfileEntity> response) {
                ProfileEntity body = response.body();
                if (body == null) {
                    getNowTariffsData();
                    return;
                }
                // Replaces any previous subscriptions; if the profile holds none, userTariffs
                // becomes null and no states are passed on.
                userTariffs = body.getSubscriptionEntities();
                getNowTariffsData();
            }

            @Override
            public void onFailure(Call<ProfileEntity> call, Throwable t) {
                Log.e(TAG, "failure: ", t);
                getNowTariffsData();
            }
        });
    }

    private void getNowTariffsData() {
        // The provider name comes from the resources of the current activity and is sent with the
        // request.
        mService.getNowTariffs(OllTvApplication.getCurrentActivity()
                .getResources()
                .getString(R.string.provider))
                .enqueue(new Callback<Map<String, TariffsPhoneEntity>>() {
                    @Override
                    public void onResponse(Call<Map<String, TariffsPhoneEntity>> call, Response<Map<String, TariffsPhoneEntity>> response) {
                        // The view may have been destroyed while the request was in flight;
                        // unbinding has then set the bound views to null, so nothing below may
                        // touch them.
                        if (viewsAreDestroyed()) {
                            return;
                        }
                        // A response without a body ends loading with no list; entries keep their
                        // previous value.
                        if (response.body() == null) {
                            mCardProgress.setVisibility(View.GONE);
                            return;
                        }
                        Map<String, TariffsPhoneEntity> body = response.body();
                        StringUtils.printResponseBody(TAG, response);
                        // Entries are copied into a new list so they can be sorted; the map's own
                        // iteration order is not used.
                        entries = new ArrayList<>();
                        for (Map.Entry<String, TariffsPhoneEntity> item : body.entrySet()) {
                            entries.add(item);
                        }
                        // Keys compare as strings, so keys "10", "2" and "9" end up in the order
                        // "10", "2", "9".
                        Collections.sort(entries, new Comparator<Map.Entry<String, TariffsPhoneEntity>>() {
                            @Override
                            public int compare(Map.Entry<String, TariffsPhoneEntity> entry, Map.Entry<String, TariffsPhoneEntity> t1) {
                                return entry.getKey().compareTo(t1.getKey());
                            }
                        });
                        // Icons are requested only after entries is built, because intersectLists
                        // walks entries.
                        getChannelsIcons();
                    }

                    @Override
                    public void onFailure(Call<Map<String, TariffsPhoneEntity>> call, Throwable t) {
                        // A failed tariff request stops the chain here, so no adapter is set and
                        // the list stays hidden.
                        Log.e(TAG, "Can't get now tariffs data.", t);
                        if (viewsAreAvailable()) {
                            mCardProgress.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void getChannelsIcons() {
        final ChannelsService channelsService = ServiceGenerator.createService(ChannelsService.class);
        channelsService.getAllChannels().enqueue(new Callback<List<ItemsListEntity>>() {
            @Override
            public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
                if (viewsAreDestroyed()) {
                    return;
                }
                if (response.body() == null) {
                    mCardProgress.setVisibility(View.GONE);
                    return;
                }
                intersectLists(response.body());
                if (mTariffID != null) {
                    // A key that matches pushes the content fragment. The list beneath it is filled
                    // below as well, so Back returns to a populated list.
                    for (int i = 0; i < entries.size(); i++) {
                        if (entries.get(i).getKey().equals(mTariffID)) {

                            Bundle bundle = new Bundle();
                            bundle.putSerializable(TARIFFS_ENTITY, entries.get(i).getValue());

                            String key = entries.get(i).getKey();
                            bundle.putString(TARIFFS_ENTITY_KEY, key);
                            bundle.putSerializable(ICONS_ENTITY, (Serializable) iconsMap.get(key));

                            if (userTariffs != null) {
                                if (userTariffs.keySet().contains(entries.get(i).getKey())) {
                                    bundle.putString(USER_SUBSCRIPTION_STATE, userTariffs.get(entries.get(i).getKey()).getSubState());
                                }
                            }
                            bundle.putBoolean("tariff_launched_not_from_settings",
                                    getBooleanParam("tariff_launched_not_from_settings"));

                            TariffsContentFragment tariffsContentFragment = new TariffsContentFragment();
                            tariffsContentFragment.setArguments(bundle);

                            FragmentManager fragmentManager = getFragmentManager();
                            FragmentTransaction ft = fragmentManager.beginTransaction();

                            ft.replace(R.id.root_view, tariffsContentFragment)
                                    .addToBackStack(null);
                            // This push runs from a network callback that may arrive after the
                            // activity saved its state, where commit would throw;
                            // commitAllowingStateLoss avoids that, at the cost of this transaction
                            // possibly not being restored.
                            ft.commitAllowingStateLoss();
                        }
                    }
                    // Cleared so that later reloads, such as after a subscription change, only
                    // refresh the list and do not open the tariff again.
                    mTariffID = null;
                }
                mCardProgress.setVisibility(View.GONE);
                // A new adapter is built from the current entries on every load.
                TariffsListAdapter tariffsListAdapter = new TariffsListAdapter(entries);
                mTariffsList.setAdapter(tariffsListAdapter);
                mTariffsList.setVisibility(View.VISIBLE);
                tariffsListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
                Log.e(TAG, t.toString());
                if (viewsAreAvailable()) {
                    mCardProgress.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * For each tariff, keeps only the channel numbers found in the first element of channelsHashes
     * and removes the rest from the tariff's own lists in place, collecting icon sources along the
     * way. The list must hold at least one element, as get(0) is called without a check. Example:
     * all channels [1, 5, 7] with known numbers "1" and "7" become [1, 7] and add the icons of 1
     * and 7; HD channels are filtered the same way but add no icons, and own channels add theirs
     * after the all-channel icons.
     */
    private void intersectLists(List<ItemsListEntity> channelsHashes) {
        // A new map on each call, so keys of tariffs no longer in entries do not remain.
        iconsMap = new HashMap<>();

        for (Map.Entry<String, TariffsPhoneEntity> entitiesEntry : entries) {

            TariffsPhoneEntity entity = entitiesEntry.getValue();
            String key = entitiesEntry.getKey();

            ArrayList<String> allChannelSprites = new ArrayList<>();

            // Misses are collected and removed after the loop, because removing inside it would
            // shift the indexes and skip the next channel.
            ArrayList<Integer> channelsToRemove = new ArrayList<>();
            for (int i = 0; i < entity.getChannelsEntity().getAllChannels().size(); i++) {
                boolean removeChannelNumber = true;
                for (int j = 0; j < channelsHashes.get(0).getItems().size(); j++) {
                    // Each channel is matched by its toString against the channel numbers, with a
                    // linear scan over the whole channel list per channel.
                    if (channelsHashes.get(0).getItems().get(j).getChannelNumber()
                            .equals(entity.getChannelsEntity().getAllChannels().get(i).toString())) {
                        allChannelSprites.add(channelsHashes.get(0).getItems().get(j).getSrc());
                        removeChannelNumber = false;
                        break;
                    }
                }
                if (removeChannelNumber) {
                    channelsToRemove.add(entity.getChannelsEntity().getAllChannels().get(i));
                }
            }
            // removeAll drops every element equal to a collected one, so all duplicates of an
            // unknown number go.
            entity.getChannelsEntity().getAllChannels().removeAll(channelsToRemove);
            // Cleared so the HD pass starts with no numbers left from the previous pass.
            channelsToRemove.clear();

            // HD channels are only checked for presence; no icon sources are added for them.
            for (int i = 0; i < entity.getChannelsEntity().getHDChannels().size(); i++) {
                boolean removeChannelNumber = true;
                for (int j = 0; j < channelsHashes.get(0).getItems().size(); j++) {
                    if (channelsHashes.get(0).getItems().get(j).getChannelNumber()
                            .equals(entity.getChannelsEntity().getHDChannels().get(i).toString())) {
                        removeChannelNumber = false;
                        break;
                    }
                }
                if (removeChannelNumber) {
                    channelsToRemove.add(entity.getChannelsEntity().getHDChannels().get(i));
                }
            }
            entity.getChannelsEntity().getHDChannels().removeAll(channelsToRemove);
            channelsToRemove.clear();

            for (int i = 0; i < entity.getChannelsEntity().getOwnChannels().size(); i++) {
                boolean removeChannelNumber = true;
                for (int j = 0; j < channelsHashes.get(0).getItems().size(); j++) {
                    if (channelsHashes.get(0).getItems().get(j).getChannelNumber()
                            .equals(entity.getChannelsEntity().getOwnChannels().get(i).toString())) {
                        allChannelSprites.add(channelsHashes.get(0).getItems().get(j).getSrc());
                        removeChannelNumber = false;
                        break;
                    }
                }
                if (removeChannelNumber) {
                    channelsToRemove.add(entity.getChannelsEntity().getOwnChannels().get(i));
                }
            }
            entity.getChannelsEntity().getOwnChannels().removeAll(channelsToRemove);
            channelsToRemove.clear();
            // The icon list holds the all-channel icons first, followed by the own-channel icons.
            iconsMap.put(key, allChannelSprites);
        }
    }
}
