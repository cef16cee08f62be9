/*
 * Offers a signed-out user two ways on: the login fragment, shown in place of the welcome buttons,
 * or a main screen chosen by device type and a feature flag. The activity listens on the app bus
 * from creation to destruction. A LoadSettingsBackGround event with a false flag brings the
 * buttons back.
 */
package ua.solletec.olltv.ui.common.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.event.LoadSettingsBackGround;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.fragments.login.OllLoginFragment;
import ua.solletec.olltv.ui.phone.activity.HomeScreenActivityPhone;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.MainActivity;

/**
 * First screen of a user who is not signed in. "Sign in" opens {@link OllLoginFragment} over it
 * (a successful login finishes this screen and starts the app for the account); "later" opens the
 * main screen for this device type without an account.
 */
public class WelcomeActivity extends ErrorHandlerActivity {

    private View mButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isTablet is a resource flag, so its value depends on the device's resource
        // configuration; tablets are locked to landscape and phones to portrait.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        setRequestedOrientation(isTablet ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_welcome);
        // Kept so that showLogin can hide the buttons and onLoginClosed can show them again.
        mButtons = findViewById(R.id.welcome_buttons);

        findViewById(R.id.welcome_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogin();
            }
        });
        findViewById(R.id.welcome_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMainScreen();
            }
        });
        // Registered here and unregistered in onDestroy, so events arrive even while the activity
        // is stopped.
        BusWrapper.INSTANCE.register(this);
    }

    private void showLogin() {
        // Hiding the buttons first keeps a second tap from stacking another login fragment;
        // replace also swaps out any fragment already in the container.
        mButtons.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.welcome_fragment_container, new OllLoginFragment())
                .commit();
    }

    /**
     * The login fragment's back button removes it; the welcome buttons come back.
     */
    @Subscribe
    public void onLoginClosed(LoadSettingsBackGround event) {
        // A true flag is ignored, so the buttons stay hidden.
        if (!event.isLoadBackground()) {
            mButtons.setVisibility(View.VISIBLE);
        }
    }

    private void startMainScreen() {
        Class<?> mainScreen;
        if (getResources().getBoolean(R.bool.isTablet)) {
            mainScreen = MainActivity.class;
        } else {
            // Phones go to the home screen when that feature is on, otherwise straight to the TV
            // screen.
            mainScreen = AppFactory.getFeatureManager().isHomeScreenPhoneEnabled()
                    ? HomeScreenActivityPhone.class : TVActivityPhone.class;
        }
        startActivity(new Intent(this, mainScreen));
        // Finishing removes the welcome screen, so back from the main screen does not return to
        // it.
        finish();
    }

    @Override
    protected void onDestroy() {
        BusWrapper.INSTANCE.unregister(this);
        super.onDestroy();
    }
}
