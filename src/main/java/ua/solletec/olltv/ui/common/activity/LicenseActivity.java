package ua.solletec.olltv.ui.common.activity;

import android.os.Bundle;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.fragments.login.ConfirmLicenseFragment;

/**
 * Phone screen of the licence offer. It shows {@link ConfirmLicenseFragment}, which returns
 * RESULT_OK (with the "email_key" extra given to this activity) when the user accepts, so the
 * caller can go on to activation.
 */
public class LicenseActivity extends ErrorHandlerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("email_key", getIntent().getStringExtra("email_key"));
            ConfirmLicenseFragment fragment = new ConfirmLicenseFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }
}
