/*
 * Shows the about screen in two layout variants and turns the provider's phone number into an
 * underlined, tappable link that opens the dialer after a confirmation dialog. The variant is
 * detected after binding. The layout without a title view is treated as the phone one: it sets the
 * action bar title and, when a trial banner is showing, lifts the rights container above the
 * banner. The other layout writes the title into its own view. The dial intent is built once in
 * onCreateView; a tap first checks that some activity can handle it, and the dialog's action
 * launches it.
 */
package ua.solletec.olltv.ui.common.fragments.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.view.dialog.MakeCallDialog;
import ua.solletec.olltv.utils.BannerManager;

public class AboutSettingsFragment extends CommonFragment {
    @BindView(R.id.about_us_text)
    TextView mAboutUsText;
    @BindView(R.id.about_first_phone)
    TextView mAboutFirstPhone;
    @BindView(R.id.about_rights)
    TextView mAboutRights;
    @BindView(R.id.about_us_fragment)
    RelativeLayout mAboutUsFragment;
    @Nullable
    @BindView(R.id.about_rights_container)
    LinearLayout llAboutSettingFragment;
    @Nullable
    @BindView(R.id.title)
    TextView mTitle;

    /**
     * Kept so that CommonFragment can obtain it through getViewUnbinder.
     */
    private Unbinder unbinder;
    /**
     * Dial intent shared by the tap check and the dialog's action; it is only set once the view
     * has been created.
     */
    private Intent intent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.about_settings_fragment, container, false);
        unbinder = ButterKnife.bind(this, root);

        if (isPhone()) {
            setNativeActionBarTitle(R.string.about_us, true);
            if (AppFactory.getFeatureManager().trialBannerEnabled() && BannerManager.Companion.needToShowBanner()) {
                if (llAboutSettingFragment != null) {
                    // The cast assumes the container's parent is a RelativeLayout. The bottom
                    // margin is set to the banner title height so the banner doesn't cover the
                    // rights text.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)llAboutSettingFragment.getLayoutParams();
                    layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.tv_banner_title_h);
                    llAboutSettingFragment.setLayoutParams(layoutParams);
                }
            }
        } else {
            mTitle.setText(R.string.about_us);
        }

        final String phone = ApiParamsHolder.getHolder().getProviderPhone();
        // Keeps only digits and dots for the tel: URI, so "+1 (234) 567" becomes "1234567"; the
        // displayed text keeps its original formatting.
        final String clippedPhone = phone.replaceAll("[^\\d.]", "");
        if (!phone.isEmpty()) {
            SpannableString spannableString = new SpannableString(phone);
            spannableString.setSpan(new UnderlineSpan(), 0, phone.length(), 0);
            mAboutFirstPhone.setText(spannableString);
        } else {
            // INVISIBLE rather than GONE keeps the row's space in the layout.
            mAboutFirstPhone.setVisibility(View.INVISIBLE);
        }

        intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + clippedPhone));


        mAboutFirstPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no installed activity handles ACTION_DIAL, a tap does nothing.
                if (hasActivityForResolve()) {
                    showPhoneClickedDialog(clippedPhone);
                }
            }
        });

        return root;
    }

    private boolean hasActivityForResolve() {
        Context context = getContext();
        // A detached fragment has no context, so it counts as unable to dial.
        return context != null && intent.resolveActivity(context.getPackageManager()) != null;
    }

    private void showPhoneClickedDialog(String phone) {
        new MakeCallDialog(getActivity())
                .createPopup(getActivity(),
                        phone,
                        new Runnable() {
                            // The runnable launches the stored ACTION_DIAL intent, which opens the
                            // dialer with the number filled in rather than placing the call.
                            @Override
                            public void run() {
                                startActivity(intent);
                            }
                        }).show();
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    /**
     * The phone layout is recognized by having no R.id.title view; this only holds after binding
     * in onCreateView.
     */
    public boolean isPhone() {
        return mTitle == null;
    }
}
