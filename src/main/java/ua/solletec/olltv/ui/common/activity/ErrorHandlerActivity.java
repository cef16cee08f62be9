package ua.solletec.olltv.ui.common.activity;

import android.support.v7.app.AppCompatActivity;

import ua.solletec.olltv.application.OllTvApplication;

/**
 * Base of the app's AppCompat screens. While resumed, the screen is the application's current
 * activity, so the application-wide handlers of failed requests, errors and pushes (which show
 * their dialogs and toasts over the current activity) use this screen.
 */
public abstract class ErrorHandlerActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        OllTvApplication.setCurrentActivity(this);
    }
}
