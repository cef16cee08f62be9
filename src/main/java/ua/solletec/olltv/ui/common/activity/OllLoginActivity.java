package ua.solletec.olltv.ui.common.activity;

import android.os.Bundle;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.event.LoadSettingsBackGround;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.fragments.login.OllLoginFragment;

/**
 * Login screen opened from the trial banner, the upsell dialogs and the film card. It hosts
 * {@link OllLoginFragment}, which finishes it after a successful login; the fragment's back
 * button (LoadSettingsBackGround(false)) closes it too. This version has no registration screen,
 * so the registration flag (BannerManager.KEY_REGISTRATION_SCREEN) also leads to login.
 */
public class OllLoginActivity extends ErrorHandlerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new OllLoginFragment())
                    .commit();
        }
        BusWrapper.INSTANCE.register(this);
    }

    @Subscribe
    public void onLoginClosed(LoadSettingsBackGround event) {
        if (!event.isLoadBackground()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        BusWrapper.INSTANCE.unregister(this);
        super.onDestroy();
    }
}
