/*
 * Lists the channels locked by parental control, fetched once each time the view is created.
 * onCreateView shows the progress bar and requests the locked channels through NetworkManager. The
 * callback fills a vertical RecyclerView or, for a null or empty result, shows the empty layout
 * instead. A ParentalEvent from the bus swaps the list for the empty layout.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiUtils;
import ua.solletec.olltv.datalayer.GeneralRequestBuilder;
import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.event.ParentalEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.ShowLoadingProgressCircle;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.phone.adapters.settings.ParentalTvChannelsPhoneAdapter;
import ua.solletec.olltv.ui.phone.fragments.PhoneFragment;

public class TvChannelsParentalControlPhoneFragment extends PhoneFragment {

    private final String TAG = TvChannelsParentalControlPhoneFragment.class.getSimpleName();
    @BindView(R.id.rvTvChannels)
    RecyclerView rvChannels;
    private ParentalTvChannelsPhoneAdapter channelAdapter;
    /**
     * Optional binding: the layout may lack this view, so every use checks it for null.
     */
    @Nullable
    @BindView(R.id.cardProgress)
    ProgressBar cardProgress;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tv_channels_parental_control_phone, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        if (cardProgress != null)
            cardProgress.setVisibility(View.VISIBLE);
        NetworkManager networkManager = NetworkManager.getFromContext(getActivity());
        GeneralRequestBuilder builder = ApiUtils.getBuilder();
        builder.addOnlyNextThree("0");
        // Without a NetworkManager no request is sent, and the progress bar stays visible.
        if (networkManager != null) {
            networkManager.getLockedChannels(builder, new NetworkManager.ApiServiceCallback<List<ChannelVideoItemEntity>>() {
                @Override
                public void onSuccess(List<ChannelVideoItemEntity> tvChannels) {
                    // Posted before the view check, so the loading circle is hidden even when the
                    // view is already gone.
                    BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                    if (viewsAreDestroyed()) {
                        return;
                    }
                    // Null and empty results are treated alike and show the empty layout instead
                    // of the list.
                    if (tvChannels != null && tvChannels.size() > 0) {
                        configureChannelsList(tvChannels);

                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    if (cardProgress != null)
                        cardProgress.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // Failures that arrive after the view is gone are neither logged nor shown.
                    if (viewsAreAvailable()) {
                        Log.e(TAG, "Can't get channels list.", throwable);
                        if (cardProgress != null)
                            cardProgress.setVisibility(View.GONE);
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    private void configureChannelsList(List<ChannelVideoItemEntity> channelList) {
        // Item changes do not alter the RecyclerView's own size, which lets it skip re-measuring
        // itself when the adapter's content changes.
        rvChannels.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvChannels.setLayoutManager(layoutManager);
        channelAdapter = getChannelsAdapter(channelList);
        rvChannels.setAdapter(channelAdapter);
        rvChannels.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent event) {
    }

    @Subscribe
    public void onTvParentalEvent(ParentalEvent event) {
        // Touches the bound views without a check, so it relies on this event arriving only while
        // the view exists.
        rvChannels.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the new adapter in channelAdapter as well as returning it; the adapter receives the
     * password read from the static field of ParentalControlSettingsPhoneFragment.
     */
    private ParentalTvChannelsPhoneAdapter getChannelsAdapter(List<ChannelVideoItemEntity> channelList) {
        channelAdapter = new ParentalTvChannelsPhoneAdapter(getActivity(), channelList, ParentalControlSettingsPhoneFragment.password);
        return channelAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title is restored when the user comes back to this fragment.
        setNativeActionBarTitle(R.string.settings_parent_tv, true);
    }

}
