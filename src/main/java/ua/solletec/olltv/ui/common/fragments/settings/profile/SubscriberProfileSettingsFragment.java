/*
 * Shows the subscriber's account number, email and subscription list, fetched once per call of
 * getProfile from the profile service through Retrofit. onCreateView binds the views, opens the
 * shared preferences file, shows the card spinner and starts the request; the asynchronous
 * callback then fills the views, and it returns early when viewsAreDestroyed() reports true. The
 * fragment joins the bus in onCreateView and leaves it in onDestroy. While it is registered, an
 * ActivatedPromoEvent hides the tariff list, clears the data cache and requests the profile again.
 * Whether the optional title view was found decides between the phone and tablet layout.
 */
package ua.solletec.olltv.ui.common.fragments.settings.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ProfileService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.cache.CacheController;
import ua.solletec.olltv.entities.settings.ProfileEntity;
import ua.solletec.olltv.event.ActivatedPromoEvent;
import ua.solletec.olltv.event.ShowLoadingProgressCircle;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.Constants;
import ua.solletec.olltv.ui.common.adapters.settings.SubscriptionsAdapter;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;

@SuppressWarnings("ALL")
public class SubscriberProfileSettingsFragment extends CommonFragment {

    private final static String TAG = "SubscriberProfileSettingsFragment";
    @BindView(R.id.subs_number)
    TextView mSubscriptionNumber;
    @BindView(R.id.email)
    TextView mEmail;
    @BindView(R.id.email_layout)
    RelativeLayout mEmailLayout;
    @BindView(R.id.subs_layout)
    RelativeLayout mSubsLayout;
    /**
     * Optional binding that is null in layouts without a card spinner, which is why every use is
     * null-checked.
     */
    @Nullable
    @BindView(R.id.cardProgress)
    ProgressBar mCardProgress;
    /**
     * Optional title that is present only in the in-pane (tablet) layout; isPhone treats its
     * absence as the phone layout.
     */
    @Nullable
    @BindView(R.id.right_fragment_text)
    TextView mTextViewTitle;
    /**
     * Optional header above the tariff list, shown only once at least one subscription has
     * arrived.
     */
    @Nullable
    @BindView(R.id.tariff_title_layout)
    RelativeLayout mTarrifsWrapper;
    @BindView(R.id.tariffs_list)
    ListView mTariffsList;
    /**
     * Assigned in onCreateView before the request starts, because the response callback reads the
     * stored account from it.
     */
    private SharedPreferences settings;
    private String date = "";
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "0");
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.fragment_header_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        // This is the same preferences file that LanguagesSettingsFragment writes the language to.
        settings = getActivity().getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE);

        // A phone puts the title in the action bar, and a tablet writes it into the pane's own
        // title view.
        if (isPhone()) {
            setNativeActionBarTitle(R.string.subscriber, true);
        } else {
            mTextViewTitle.setText(R.string.subscriber);
        }

        if (mCardProgress != null) {
            mCardProgress.setVisibility(View.VISIBLE);
        }

        getProfile();

        BusWrapper.INSTANCE.register(this);
        return view;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    private boolean isPhone() {
        return mTextViewTitle == null;
    }

    /**
     * Builds a fresh ProfileService on every call and enqueues the request, so the result arrives
     * later in onResponse or onFailure. On Android, Retrofit delivers these on the main thread, so
     * touching the views there is allowed.
     */
    public void getProfile() {
        ProfileService profileService = ServiceGenerator.createService(ProfileService.class);
        profileService.getProfile().enqueue(new Callback<ProfileEntity>() {
            @Override
            public void onResponse(Call<ProfileEntity> call, Response<ProfileEntity> response) {
                // Hides the shared right-pane loading circle before the view check, so the circle
                // is cleared even when this fragment's views are gone.
                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                Log.d(TAG, String.valueOf(response.message()));
                Log.d(TAG, String.valueOf(call.request().url()));
                if (viewsAreDestroyed()) {
                    return;
                }
                ProfileEntity entity = response.body();

                if (entity != null) {
                    String subscriberKey;
                    // With the phone-number id type the key is the phone from the response.
                    // Otherwise the key is the account saved under "ProfileSettings.Account",
                    // which is null when nothing was saved.
                    if (AppFactory.getFeatureManager().getProfileIdType().equals(Constants.ProfileIdType.PHONE_NUMBER)) {
                        subscriberKey = entity.getPhone();
                    } else {
                        subscriberKey = settings.getString("ProfileSettings.Account", null);
                    }

                    // Publishes the key as the contract number on the shared ApiParamsHolder, so
                    // other code that reads the holder sees it too.
                    ApiParamsHolder.getHolder().setContractNumber(subscriberKey);

                    mSubscriptionNumber.setText(subscriberKey);
                    // Trimming keeps the part before the first '@', so "abc@x" shows "abc". An
                    // address without '@' is shown unchanged, and a null email leaves the text as
                    // it was.
                    if (AppFactory.getFeatureManager().needToTrimEmail()) {
                        String email = entity.getEmail();
                        if (email != null) {
                            int atIndex = email.indexOf("@");
                            mEmail.setText(atIndex >= 0 ? email.substring(0, atIndex) : email);
                        }
                    } else {
                        mEmail.setText(entity.getEmail());
                    }
                    // The email row is only ever made visible here; nothing in this class hides
                    // it.
                    if (AppFactory.getFeatureManager().needToShowEmail()) {
                        mEmailLayout.setVisibility(View.VISIBLE);
                    }

                    // Subscriptions come as a map, and only its values are copied into a list for
                    // the adapter, in the map's iteration order. A null or empty map leaves the
                    // list and its header untouched.
                    if (entity.getSubscriptionEntities() != null && entity.getSubscriptionEntities().size() != 0) {
                        SubscriptionsAdapter adapter = new SubscriptionsAdapter(
                                new ArrayList<>(entity.getSubscriptionEntities().values())
                        );
                        mTariffsList.setAdapter(adapter);
                        mTariffsList.setVisibility(View.VISIBLE);
                        if (mTarrifsWrapper != null) {
                            mTarrifsWrapper.setVisibility(View.VISIBLE);
                        }

                        adapter.notifyDataSetChanged();
                    }
                }

                // Runs even when the body is null, for example on an error response, so the block
                // appears with no number or email filled in.
                mSubsLayout.setVisibility(View.VISIBLE);
                if (mCardProgress != null) {
                    mCardProgress.setVisibility(View.GONE);
                }
            }

            // Unlike onResponse, the bus post here sits inside the view check, so the shared
            // circle stays up if the views are already gone.
            @Override
            public void onFailure(Call<ProfileEntity> call, Throwable t) {
                Log.e(TAG, "List is NOT loaded", t);
                if (viewsAreAvailable()) {
                    BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                    if (mCardProgress != null) {
                        mCardProgress.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        BusWrapper.INSTANCE.unregister(this);
    }

    /**
     * Called by the bus after a promo is activated. It clears the cache first so the new request
     * cannot be answered from stale cached data.
     */
    @Subscribe
    public void onPromoActivate(ActivatedPromoEvent event) {
        mTariffsList.setVisibility(View.GONE);
        CacheController.getInstance().clearCache();
        getProfile();
    }
}
