/*
 * Shows one tariff's details on a phone settings screen and lets the user subscribe to it or
 * unsubscribe from it with one click. onCreateView reads the tariff entity, its channel icons, its
 * key and the current subscription state from the arguments. It then fills either a poster or a
 * horizontal icon list, plus a two-column grid of feature rows. The detail button opens a
 * subscribe or unsubscribe dialog, or the login wizard when the user is not authorized, and
 * accepting sends a Retrofit request whose success shows a dialog and updates the button. Two
 * SharedPreferences entries keyed by the tariff key, a timestamp and a last state, keep the
 * button's timed disable across restarts, and bus events for the same key cancel it.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.OneClickResponse;
import ua.solletec.olltv.datalayer.OneClickService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.settings.tarrifs.TariffsPhoneEntity;
import ua.solletec.olltv.event.OneClickSubscriptionChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.view.dialog.OneClickDialog;
import ua.solletec.olltv.ui.phone.adapters.settings.TariffsChannelIconsAdapter;

/**
 * Implements the payment-flow listener so the sent-popup dialog created in showSuccessResult can
 * call back into onPaymentFlowFinished.
 */
public class TariffsContentFragment extends CommonFragment implements OneClickDialog.OnPaymentFlowFinishedListener {

    private static final String TAG = TariffsContentFragment.class.getCanonicalName();

    /**
     * Each prefix is joined with mItemKey to form a preference key, so each tariff key gets its
     * own timestamp and last-state entry.
     */
    public static final String TIMESTAMP_PREFIX = "USER_SUBSCRIPTION_TIMESTAMP_";
    public static final String STATE_PREFIX = "USER_SUBSCRIPTION_STATE_";

    /**
     * 300000 ms, compared in updateButton against differences of System.currentTimeMillis values.
     */
    public static final int DISABLE_BTN_DELAY = 5 * 60 * 1000;

    /**
     * Set only from the arguments; most of the view setup dereferences it, so the arguments must
     * carry it under TarrifsEntity.MAP.
     */
    private TariffsPhoneEntity mRootItem;
    /**
     * Fed to the icon adapter and handed on as-is to the all-channels screen.
     */
    private ArrayList<String> icons;

    private Unbinder mUnbinder;
    private String mItemKey;
    /**
     * Posts the delayed re-enable of the detail button; its queue is cleared in onDestroy and on
     * every bus event for this key.
     */
    private Handler handler = new Handler();
    /**
     * "1" is treated as subscribed and any other value as not subscribed; it defaults to "0" and
     * is changed after a successful request.
     */
    private String subscriptionState;

    @BindView(R.id.rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.tariff_clip_layout)
    RelativeLayout mClipsLayout;
    @BindView(R.id.tariff_video_Layout)
    RelativeLayout mVideoLibraryLayout;
    @BindView(R.id.tariff_radio_layout)
    RelativeLayout mRadioLayout;
    @BindView(R.id.tariffs_title)
    TextView mTariffsTitle;
    @BindView(R.id.additional_text)
    TextView mAdditionalTitle;
    @BindView(R.id.tariffs_control)
    TextView mControlTitle;
    @BindView(R.id.cardProgress)
    ProgressBar mCardProgress;
    @BindView(R.id.horizontal_line)
    View mHorizontalLine;
    @BindView(R.id.tariff_detail_button)
    Button mDetailButton;
    @BindView(R.id.tariff_poster)
    ImageView mTariffPoster;
    @BindView(R.id.tariffs_items_grid)
    GridView mGrid;

    /**
     * Rebuilt in setControlVisibility; its size also fixes the grid height.
     */
    ArrayList<TariffsDetailElement> mList;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.tariffs_content_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        //work under args
        Bundle args = getArguments();
        if (args != null) {
            mRootItem = (TariffsPhoneEntity) args.getSerializable("TarrifsEntity.MAP");
            icons = (ArrayList<String>) args.getSerializable("TarrifsEntity.IconsEntity");

            if (mRootItem != null) {
                // Prefixes the tariff name with a fixed string literal for the action bar title.
                setNativeActionBarTitle("\u041f\u0430\u043a\u0435\u0442 " + mRootItem.getName(), true);
            }

            mItemKey = args.getString("TarrifsEntity.KEY");
            subscriptionState = args.getString("UserSubscriptionState", "0");
        }

        // Hidden again at the end of getChannelsIcons, which runs within this same call.
        mCardProgress.setVisibility(View.VISIBLE);

        getChannelsIcons();
        // With no channels the headings switch to the tariff_vod_content and tariff_free_options
        // strings instead of the TV ones.
        if (mRootItem.getChannelsEntity().getAllChannels().size() == 0) {
            mTariffsTitle.setText(getActivity().getResources().getString(R.string.tariff_vod_content));
            mControlTitle.setText(getActivity().getResources().getString(R.string.tariff_free_options));
        } else {
            mTariffsTitle.setText(getActivity().getResources().getString(R.string.tariffs_tv_channels));
            mControlTitle.setText(getActivity().getResources().getString(R.string.tariffs_tv_control));
        }
        // isLaunch true means a stored timestamp is honored only when the stored last state equals
        // subscriptionState.
        updateButton(subscriptionState, true, true);

        // Paired with the unregister in onDestroyView.
        BusWrapper.INSTANCE.register(this);

        return view;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return mUnbinder;
    }

    @Override
    public void onDestroy() {
        // Drops a pending re-enable Runnable so it cannot run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // The button stays disabled for DISABLE_BTN_DELAY after a subscription request was sent
    private void updateButton(String state, boolean needTimeStampUpdate, boolean isLaunch) {
        // The text follows state, with "1" showing the disable label. With needTimeStampUpdate
        // false the timestamp is reset to 0 and the button is enabled at once; otherwise it stays
        // disabled while now minus the timestamp is strictly between 0 and DISABLE_BTN_DELAY.
        boolean isSubscribe = state.equals("1");
        mDetailButton.setText(isSubscribe ? R.string.str_one_click_btn_disable : R.string.str_one_click_btn_enable);
        if (needTimeStampUpdate) {
            long timestamp = getTimestamp();
            // After a request (isLaunch false) a new window starts only if none is stored or the
            // old one has expired, so repeated sends within the window do not extend it.
            if (!isLaunch && (timestamp == 0 || System.currentTimeMillis() - timestamp > DISABLE_BTN_DELAY)) {
                timestamp = System.currentTimeMillis();
                setTimeStamp(timestamp);
            }
            // On launch, a missing stored state ("-1") or one that differs from the argument state
            // discards the window: timestamp 0 makes delta huge, so the button is enabled.
            if (isLaunch && (getLastBtnState().equals("-1") || !getLastBtnState().equals(subscriptionState))) {
                timestamp = 0;
            }
            // Example: a timestamp stored 120000 ms ago gives delta 120000, so the button is
            // disabled and re-enabled after 300000 - 120000 = 180000 ms.
            long delta = System.currentTimeMillis() - timestamp;
            if ((delta > 0) && (delta < DISABLE_BTN_DELAY)) {
                mDetailButton.setEnabled(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDetailButton.setEnabled(true);
                    }
                }, DISABLE_BTN_DELAY - delta);
            } else {
                mDetailButton.setEnabled(true);
            }
        } else {
            setTimeStamp(0);
            mDetailButton.setEnabled(true);
        }
    }

    /**
     * commit writes synchronously, so the value is saved before any later getTimestamp read.
     */
    private void setTimeStamp(long timestamp) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong(TIMESTAMP_PREFIX + mItemKey, timestamp);
        editor.commit();
    }

    private long getTimestamp() {
        return getSharedPreferences().getLong(TIMESTAMP_PREFIX + mItemKey, 0);
    }

    private void setLastBtnState(String state) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(STATE_PREFIX + mItemKey, state);
        editor.commit();
    }

    private String getLastBtnState() {
        // Returns "-1" when no state was ever stored for this key.
        return getSharedPreferences().getString(STATE_PREFIX + mItemKey, "-1");
    }

    @Override
    public void onDestroyView() {
        // Undoes the register in onCreateView, so bus events stop arriving once the view is gone.
        BusWrapper.INSTANCE.unregister(this);
        super.onDestroyView();
        // Restores the tariffs list title when leaving this screen.
        setNativeActionBarTitle(R.string.settings_tariffs_title,
                false);

    }

    private void setDetailButtonListener() {
        mDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not authorized get the login wizard instead of a dialog.
                if (ApiParamsHolder.getHolder().getAuthorizationStatus()) {
                    showSubscriptionPopup();
                } else {
                    startLoginWizard();
                }
            }
        });
    }

    private void showSubscriptionPopup() {
        // Any state other than "1" offers subscribing; only "1" offers unsubscribing.
        if (!subscriptionState.equals("1")) {
            OneClickDialog.createSubscribePopup(
                    getActivity(),
                    mRootItem,
                    new OneClickDialog.ICallback() {
                        @Override
                        public void onAcceptClick() {
                            subscribeOnChannel(mItemKey);
                        }
                    }
            ).show();
        } else {
            OneClickDialog.createUnSubscribePopup(getActivity(), mRootItem, new OneClickDialog.ICallback() {
                @Override
                public void onAcceptClick() {
                    unSubscribeOnChannel(mItemKey);
                }
            }).show();
        }
    }

    @Subscribe
    public void onSubscribtionChanged(OneClickSubscriptionChangeEvent event) {
        // Only events for this tariff's key are handled; the rest are ignored.
        if (event.getSubId().equals(mItemKey)) {
            // Cancels the pending re-enable first. updateButton with needTimeStampUpdate false
            // then clears the stored timestamp and enables the button immediately.
            handler.removeCallbacksAndMessages(null);
            updateButton(event.getSubState(), false, false);
            setLastBtnState(event.getSubState());
        }
    }

    /**
     * The parameter shadows the field but receives the same key from showSubscriptionPopup.
     */
    private void subscribeOnChannel(String mItemKey) {
        OneClickService service = ServiceGenerator.createService(OneClickService.class);
        service.subscribeOnChannel(mItemKey)
                .enqueue(new Callback<OneClickResponse>() {
                    @Override
                    public void onResponse(final Call<OneClickResponse> call, Response<OneClickResponse> response) {
                        // Retrofit gives a null body for non-2xx responses, and those responses
                        // end here with no feedback.
                        final OneClickResponse subscribeResponse = response.body();
                        if (subscribeResponse == null) {
                            return;
                        }
                        Log.i(TAG, "subscribeResponse: " + subscribeResponse);
                        if (subscribeResponse.isSuccessful()) {
                            showSuccessResult(true);
                            // Set even if showSuccessResult returned early, so the next dialog
                            // offers unsubscribing.
                            subscriptionState = "1";
                        } else {
                            Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<OneClickResponse> call, Throwable t) {
                        Log.i(TAG, "subscribeFailure: " + t.toString());
                        // The call can finish after the fragment is detached, so the toast needs a
                        // live activity.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void unSubscribeOnChannel(String mItemKey) {
        OneClickService service = ServiceGenerator.createService(OneClickService.class);
        service.unSubscribeOnChannel(mItemKey)
                .enqueue(new Callback<OneClickResponse>() {

                    @Override
                    public void onResponse(Call<OneClickResponse> call, Response<OneClickResponse> response) {
                        final OneClickResponse subscribeResponse = response.body();
                        // Same null-body handling as the subscribe callback.
                        if (subscribeResponse == null) {
                            return;
                        }
                        Log.i(TAG, "unSubscribeResponse: " + subscribeResponse);
                        if (subscribeResponse.isSuccessful()) {
                            showSuccessResult(false);
                            // Mirrors the subscribe path, so the next dialog offers subscribing.
                            subscriptionState = "0";
                        } else {
                            Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<OneClickResponse> call, Throwable t) {
                        Log.i(TAG, "unSubscribeFailure: " + t.toString());
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Guards against a response arriving after the fragment lost its activity or view; in that
     * case no dialog is shown and the button and stored state stay as they were.
     */
    private void showSuccessResult(boolean isSubscribe) {
        if (getActivity() == null || getView() == null) {
            return;
        }
        // Passing this makes onPaymentFlowFinished the dialog's listener.
        OneClickDialog.createSubscribeSentPopup(getActivity(), this).show();
        // Passes state "0" after a subscribe and "1" after an unsubscribe, with isLaunch false,
        // which starts the window. The same value is stored as the last state, so a relaunch whose
        // argument state matches it keeps the button disabled.
        updateButton(isSubscribe ? "0" : "1", true, false);
        setLastBtnState(isSubscribe ? "0" : "1");
    }

    /**
     * Hands the entity and type to the solution manager from AppFactory, together with the host
     * activity.
     */
    private void processServiceInfoEntityForLogin(ServiceInfoEntity entity, String type) {
        AppFactory.getSolutionManager().processServiceInfoEntityForLogin(getActivity(), entity, type);
    }

    public void startLoginWizard() {
        AppFactory.getSolutionManager().startLoginWizard(getActivity());
    }

    private void getChannelsIcons() {
        // A tariff with no channels shows its poster loaded by Picasso. Otherwise a horizontal
        // RecyclerView shows the channel icons, and a click on it opens the full channel list.
        if (mRootItem.getChannelsEntity().getAllChannels().size() == 0) {
            Picasso.with(getActivity()).load(mRootItem.getPoster()).into(mTariffPoster);
            mTariffPoster.setVisibility(View.VISIBLE);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            mRecyclerView.setLayoutManager(layoutManager);
            TariffsChannelIconsAdapter adapter = new TariffsChannelIconsAdapter(
                    icons, getActivity().getApplicationContext());
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setVisibility(View.VISIBLE);
            adapter.setItemCLickListener(new TariffsChannelIconsAdapter.ITariffsClickListener() {
                @Override
                public void onClick() {
                    Bundle arg = new Bundle();
                    arg.putStringArrayList("Tariffs.All.Channels", icons);
                    arg.putString("Tariffs.Channel.Name", mRootItem.getName());
                    TariffsAllChannelsFragment fragment = new TariffsAllChannelsFragment();
                    fragment.setArguments(arg);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // Replacing root_view and adding to the back stack lets Back return to this
                    // tariff.
                    transaction.replace(R.id.root_view, fragment).addToBackStack(null);
                    transaction.commit();
                }
            });
        }


        // Runs for both branches, and setControlVisibility then builds the feature grid.
        mCardProgress.setVisibility(View.GONE);
        setControlVisibility();
    }

    private void setControlVisibility() {

        mDetailButton.setVisibility(View.VISIBLE);
        // Insertion order sets grid order: DVR, EPG, pause, parental control, audio tracks,
        // subtitles, themes, favorites. Parental control and favorites are always added, so the
        // list holds 2 to 8 items.
        mList = new ArrayList<>();
        setDetailButtonListener();
        mTariffsTitle.setVisibility(View.VISIBLE);
        mControlTitle.setVisibility(View.VISIBLE);
        mAdditionalTitle.setVisibility(View.VISIBLE);

        if (mRootItem.hasDvr()) {
            // Integer division of getDvr by 86400, e.g. 259200 gives "3" before the days label.
            String dvr = getActivity().getResources().getString(R.string.tariff_tv_dvr) + " "
                    + String.valueOf(mRootItem.getDvr() / 86400) + " "
                    + getActivity().getResources().getString(R.string.tariff_days);
            TariffsDetailElement record = new TariffsDetailElement(R.drawable.record, dvr);
            mList.add(record);
        }

        if (mRootItem.getChannelsEntity().getAllChannels().size() > 0) {
            String epg = getActivity().getResources().getString(R.string.tariffs_tv_program);
            TariffsDetailElement element = new TariffsDetailElement(R.drawable.e_p_g, epg);
            mList.add(element);
        }
        if (mRootItem.hasTimeshift()) {
            // Integer division of getTimeshift by 60, e.g. 7200 gives "120" before the minutes
            // label.
            String timeshift = getActivity().getResources().getString(R.string.tariff_tv_pause) + " "
                    + String.valueOf(mRootItem.getTimeshift() / 60) + " "
                    + getActivity().getResources().getString(R.string.tariff_minutes);
            TariffsDetailElement pause = new TariffsDetailElement(R.drawable.pause_icon, timeshift);
            mList.add(pause);
        }

        String parental = getActivity().getResources().getString(R.string.tariffs_parental_control);
        TariffsDetailElement control = new TariffsDetailElement(R.drawable.parental_control, parental);
        mList.add(control);

        if (mRootItem.hasAudioTracks()) {
            String tracks = getActivity().getResources().getString(R.string.tariffs_audio_tracks);
            TariffsDetailElement audio = new TariffsDetailElement(R.drawable.wave, tracks);
            mList.add(audio);
        }
        if (mRootItem.hasSubtitles()) {
            String subtitles = getActivity().getResources().getString(R.string.tariff_subtitle_text);
            TariffsDetailElement subtitel = new TariffsDetailElement(R.drawable.sub, subtitles);
            mList.add(subtitel);
        }
        if (mRootItem.getChannelsEntity().getAllChannels().size() > 0) {
            String theme = getActivity().getResources().getString(R.string.tariffs_theme_tv);
            TariffsDetailElement groups = new TariffsDetailElement(R.drawable.group, theme);
            mList.add(groups);
        }

        String fav = getActivity().getResources().getString(R.string.tariffs_favorites);
        TariffsDetailElement favorites = new TariffsDetailElement(R.drawable.fav, fav);
        mList.add(favorites);

        mHorizontalLine.setVisibility(View.VISIBLE);

        if (mRootItem.hasVodContent()) {
            // The video library row shows only when the tariff has both VOD content and channels.
            if (mRootItem.getChannelsEntity().getAllChannels().size() > 0) {
                mVideoLibraryLayout.setVisibility(View.VISIBLE);
            }
        }

        if (mRootItem.hasRadioContent()) {
            mRadioLayout.setVisibility(View.VISIBLE);
        }

        mGrid.setAdapter(new TariffsDetailElementAdapter(getActivity(), mList));
        mGrid.setNumColumns(2);
        mGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming ACTION_MOVE stops the grid from scrolling itself; its height is set
                // below to fit every row.
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });

        ViewGroup.LayoutParams prms = mGrid.getLayoutParams();
        // Two columns need ceil(n / 2) rows: 5 items give (5 + 1) / 2 = 3 rows, and 6 items also
        // give 3. The dimension is cast to int before the multiplication.
        prms.height = (int) getActivity().getResources().getDimension(R.dimen.tariff_grid_item_height) * ((mList.size() + 1) / 2);
        mGrid.setLayoutParams(prms);

        mGrid.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPaymentFlowFinished() {
        // Closes the host activity only when getBooleanParam reports
        // tariff_launched_not_from_settings as true; otherwise the user stays on this screen.
        if (getBooleanParam("tariff_launched_not_from_settings")) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
