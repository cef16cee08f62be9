/*
 * Shows the channels the server reports as locked in a vertical RecyclerView on a parental-control
 * settings screen. onCreateView inflates and binds the layout, shows the optional card progress,
 * then requests the locked channels; the callback either builds the list through
 * configureChannelsList and getChannelsAdapter or reveals the empty layout. After that, two
 * EventBus handlers change what is shown: a ParentalEvent swaps the list for the empty layout, and
 * a ParentalStatusChangeEvent drops one channel by rebuilding the adapter.
 */
package ua.solletec.olltv.ui.common.fragments.settings.parentalcontrol;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.DeviceDetector;
import ua.solletec.olltv.datalayer.ApiUtils;
import ua.solletec.olltv.datalayer.GeneralRequestBuilder;
import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.event.ParentalEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.ShowLoadingProgressCircle;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.phone.fragments.PhoneFragment;
import ua.solletec.olltv.ui.tablet.adapters.settings.parentalcontrol.ParentalTvChannelsAdapter;

public class TvChannelsParentalControlFragment extends PhoneFragment {
    private static final String TAG = TvChannelsParentalControlFragment.class
            .getSimpleName();
    public static final String sConst = "const1";
    /**
     * Last list passed to getChannelsAdapter; after a removal it holds the filtered copy rather
     * than the server result.
     */
    private List<ChannelVideoItemEntity> channelsList;
    @BindView(R.id.pc_tv_channels_list_view)
    RecyclerView mChannelsListView;
    @BindView(R.id.empty_layout)
    RelativeLayout mEmptyLayout;
    /**
     * These two bindings are optional and stay null when the inflated layout lacks the views,
     * which is why every use is null-checked.
     */
    @Nullable
    @BindView(R.id.cardProgress)
    ProgressBar mCardProgress;
    @Nullable
    @BindView(R.id.right_fragment_text)
    TextView mRightFragmentText;
    private NetworkManager mNetworkManager;
    private Unbinder unbinder;
    private ParentalTvChannelsAdapter mChannelAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i(TAG, "0");
        View view = inflater.inflate(R.layout.fragment_settings_parental_tv_channels, container, false);
        // Must run before any bound field is read; getViewUnbinder returns this same Unbinder.
        unbinder = ButterKnife.bind(this, view);

        if (mCardProgress != null) {
            mCardProgress.setVisibility(View.VISIBLE);
        }

        // The native action bar title is set only when the layout has no right_fragment_text view
        // and the device is not detected as a tablet.
        if (mRightFragmentText == null && !new DeviceDetector().isTablet(getActivity())) {
            setNativeActionBarTitle(R.string.parental_control_tv_channel_header, true);
        }

        mNetworkManager = NetworkManager.getFromContext(getActivity());

        GeneralRequestBuilder requestBuilder = ApiUtils.getBuilder();
        requestBuilder.addOnlyNextThree("0");

        // The request is asynchronous, so the view is returned before either callback runs, and
        // the callbacks must check that the views still exist.
        mNetworkManager.getLockedChannels(requestBuilder, new NetworkManager.ApiServiceCallback<List<ChannelVideoItemEntity>>() {
            @Override
            public void onSuccess(List<ChannelVideoItemEntity> result) {
                // Posted before the view check so the shared right-side progress circle is hidden
                // even when this fragment's views are already gone.
                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                // Leaves early once the views are destroyed, since the unbinder nulls the bound
                // fields and touching them would fail.
                if (viewsAreDestroyed())
                    return;
                // A null result and an empty list both end in the empty layout.
                if (null != result && result.size() > 0) {
                    configureChannelsList(result);
                } else {
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }
                if (mCardProgress != null) {
                    mCardProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                // On failure the progress bar is hidden and the empty layout is shown.
                if (viewsAreAvailable()) {
                    Log.e(TAG, "Can't get channels list.", t);
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    if (mCardProgress != null) {
                        mCardProgress.setVisibility(View.GONE);
                    }
                }
            }
        });
        return view;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    @Subscribe
    public void onTvParentalEvent(ParentalEvent event) {
        // Any ParentalEvent hides the whole list, whatever channels it held.
        mChannelsListView.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
    }

    private void configureChannelsList(List<ChannelVideoItemEntity> result) {
        mChannelsListView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mChannelsListView.setLayoutManager(layoutManager);
        // The adapter is kept in a field so onParentalStatusChanged can read its items later.
        mChannelAdapter = getChannelsAdapter(result);
        mChannelsListView.setAdapter(mChannelAdapter);
        mChannelsListView.setVisibility(View.VISIBLE);
    }

    private ParentalTvChannelsAdapter getChannelsAdapter(List<ChannelVideoItemEntity> result) {
        channelsList = result;
        // The adapter takes an array, so the list is copied into one of exactly its size.
        ChannelVideoItemEntity[] items = new ChannelVideoItemEntity[result.size()];
        result.toArray(items);
        // The adapter receives the static sPassWord of ParentalControlSettingsFragment alongside
        // the items.
        return new ParentalTvChannelsAdapter(ParentalControlSettingsFragment.sPassWord, items);
    }

    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent event) {
        List<ChannelVideoItemEntity> channelVideoItemEntities = new ArrayList<>();
        // The adapter exists only after a successful non-empty load, so status events that arrive
        // earlier are ignored.
        if (mChannelAdapter != null) {
            for (int i = 0; i < mChannelAdapter.getItemCount(); i++) {
                ChannelVideoItemEntity item = mChannelAdapter.getItem(i);
                // Keeps every item whose id differs from the event's; with channels A, B, C and an
                // event carrying B's id, the new adapter holds A and C.
                if (!item.getId().equals(event.getId())) {
                    channelVideoItemEntities.add(item);
                }
            }

            // A fresh adapter is built and attached instead of updating the old one, which also
            // replaces channelsList with the filtered list.
            mChannelAdapter = getChannelsAdapter(channelVideoItemEntities);
            mChannelsListView.setAdapter(mChannelAdapter);
        }
    }
}
