/*
 * Shows the subscriber's profile: the contract number, optionally the email, and a list of
 * subscriptions. onCreateView shows the progress bar and calls getProfile, which sends an
 * asynchronous Retrofit request; its callback fills the bound views and hides the progress
 * indicators. While the fragment is resumed it is registered on the BusWrapper bus, so an
 * ActivatedPromoEvent clears the CacheController cache and loads the profile again. The contract
 * number comes either from the profile's phone or from the shared preferences, depending on the
 * feature manager's profile id type, and it is also stored in ApiParamsHolder for other code to
 * use.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.utk.app.R;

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
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.phone.adapters.settings.SubscriptionPhoneAdapter;

public class SubscriberSettingsPhoneFragment extends CommonFragment {

    /**
     * Log tag used by the request callbacks to log the response message, the request URL and
     * failures.
     */
    private final String TAG = SubscriberSettingsPhoneFragment.class.getSimpleName();

    @BindView(ua.solletec.olltv.R.id.tvAgreementNumber)
    TextView tvAgreementNumber;
    @BindView(ua.solletec.olltv.R.id.tvEmail)
    TextView tvEmail;
    @BindView(ua.solletec.olltv.R.id.tvEmailTitle)
    TextView tvEmailTitle;
    @BindView(ua.solletec.olltv.R.id.rvPlan)
    RecyclerView rvPlan;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(ua.solletec.olltv.R.id.tvPlanTitle)
    TextView tvPlanTitle;

    /**
     * Opened in onCreateView and read in the response callback, so it must be assigned before
     * getProfile is first called.
     */
    private SharedPreferences settings;

    /**
     * Returned through getViewUnbinder so CommonFragment can release the bindings; after that the
     * bound fields are null.
     */
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ua.solletec.olltv.R.layout.fragment_subscriber_settings_phone, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Assigned before getProfile below because the callback may read "ProfileSettings.Account"
        // from this file.
        settings = getActivity().getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE);
        setNativeActionBarTitle(ua.solletec.olltv.R.string.subscriber, true);


        // The progress bar stays visible until one of the getProfile callbacks hides it.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        getProfile();
        return rootView;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    /**
     * Only delivered between onResume and onPause, while the fragment is registered; it clears the
     * CacheController cache and then asks for the profile again.
     */
    @Subscribe
    public void onPromoActivate(ActivatedPromoEvent event) {
        CacheController.getInstance().clearCache();
        getProfile();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the unregister call in onPause, so events are not delivered
        // to a paused fragment.
        BusWrapper.INSTANCE.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusWrapper.INSTANCE.unregister(this);
    }

    /**
     * Enqueues the request rather than executing it, so this returns at once; Retrofit on Android
     * runs the callbacks on the main thread, where touching the views is allowed.
     */
    public void getProfile() {
        ServiceGenerator.createService(ProfileService.class)
                .getProfile()
                .enqueue(new Callback<ProfileEntity>() {

                    @Override
                    public void onResponse(Call<ProfileEntity> call, Response<ProfileEntity> response) {
                        // Posted before the views check, so the loading circle is hidden even when
                        // this fragment's views are already gone.
                        BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                        Log.d(TAG, String.valueOf(response.message()));
                        Log.d(TAG, String.valueOf(call.request().url()));

                        // After the views are unbound the bound fields are null, so the callback
                        // stops here; the profile is then not applied and the contract number is
                        // not stored.
                        if (viewsAreDestroyed()) return;
                        ProfileEntity profileEntity = response.body();
                        if (profileEntity != null) {
                            // Phone-number profiles use the phone from the response; all other
                            // types use the saved account, which is null when that key was never
                            // written.
                            String contractNumber = null;
                            if (AppFactory.getFeatureManager().getProfileIdType().equals(Constants.ProfileIdType.PHONE_NUMBER)){
                                contractNumber = profileEntity.getPhone();
                            }else {
                                contractNumber = settings.getString("ProfileSettings.Account", null);
                            }
                            ApiParamsHolder.getHolder().setContractNumber(contractNumber);
                            tvAgreementNumber.setText(contractNumber);
                            // The email row is shown only when the email is non-empty and the
                            // feature manager allows it; otherwise both the title and the value
                            // are hidden.
                            if (profileEntity.getEmail() != null && !profileEntity.getEmail().isEmpty()
                                    && AppFactory.getFeatureManager().needToShowEmail()){
                                tvEmail.setVisibility(View.VISIBLE);
                                tvEmailTitle.setVisibility(View.VISIBLE);
                                if(AppFactory.getFeatureManager().needToTrimEmail()){
                                    String email = profileEntity.getEmail();
                                    if (email!=null) {
                                       int atIndex = email.indexOf("@");
                                       tvEmail.setText(atIndex >= 0 ? email.substring(0, atIndex) : email);
                                    }
                                }else{
                                    tvEmail.setText(profileEntity.getEmail());
                                }

                            }else {
                                tvEmail.setVisibility(View.GONE);
                                tvEmailTitle.setVisibility(View.GONE);

                            }
                            // A null or empty subscription map hides both the list and its title;
                            // otherwise the map's values are copied into a list, in the map's
                            // iteration order, for the adapter.
                            if (profileEntity.getSubscriptionEntities() != null && profileEntity.getSubscriptionEntities().size() != 0) {
                                rvPlan.setLayoutManager(new LinearLayoutManager(getActivity()));


                                SubscriptionPhoneAdapter subscriptionPhoneAdapter =
                                        new SubscriptionPhoneAdapter(new ArrayList<>(profileEntity
                                                .getSubscriptionEntities()
                                                .values()));
                                rvPlan.setAdapter(subscriptionPhoneAdapter);
                                rvPlan.setVisibility(View.VISIBLE);
                                tvPlanTitle.setVisibility(View.VISIBLE);
                                subscriptionPhoneAdapter.notifyDataSetChanged();
                            }else{
                                rvPlan.setVisibility(View.GONE);
                                tvPlanTitle.setVisibility(View.GONE);
                            }
                        }
                        // Runs whether or not the body was null, so an empty response still hides
                        // the progress bar but leaves the other views as they were.
                        progressBar.setVisibility(View.GONE);

                    }

                    @Override
                    public void onFailure(Call<ProfileEntity> call, Throwable t) {
                        // Unlike onResponse, the loading circle is hidden here only when the views
                        // are still available.
                        Log.e(TAG, "List is NOT loaded", t);
                        if (viewsAreAvailable()) {
                            BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
    }


}
