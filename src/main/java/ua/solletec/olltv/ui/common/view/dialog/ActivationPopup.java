/*
 * Shows a dialog where the user enters an activation code, sends the code to the user service and,
 * on success, saves the new authentication and restarts the app at its main screen. An instance
 * built with an Activity acts as host: createActivationPopup creates the popup that is displayed,
 * binds the host's view fields to that popup's views and wires the listeners, so it must run
 * before makeActivationRequest. A request then goes from makeActivationRequest through the network
 * callback and Authorizator to launchActivity. Each failure step logs an analytics event, hides
 * the progress bar and shows a message.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.UserService;
import ua.solletec.olltv.datalayer.cache.CacheController;
import ua.solletec.olltv.datalayer.cache.CacheRepository;
import ua.solletec.olltv.entities.AuthStatus;
import ua.solletec.olltv.entities.StatusEntity;
import ua.solletec.olltv.ui.common.activity.Authorizator;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.MainActivity;
import ua.solletec.olltv.utils.BannerManager;
import ua.solletec.olltv.utils.FirebaseUtils;

public class ActivationPopup extends SafeDialog {

    private static final String TAG = ActivationPopup.class.getCanonicalName();
    @BindView(R.id.cancel_button)
    TextView dismiss;
    @BindView(R.id.ok_button)
    TextView ok;
    @BindView(R.id.activation_code)
    EditText code;
    @BindView(tv.utk.app.R.id.progressBar)
    ProgressBar progressBar;

    private Activity activity;
    /**
     * Set by createActivationPopup so that launchActivity, which runs on the host, can dismiss the
     * popup that is actually showing.
     */
    private ActivationPopup shownPopup;

    public ActivationPopup(Activity activity) {
        super(activity, R.style.Theme_ApplicationDialogTheme);

        this.activity = activity;
    }


    public ActivationPopup createActivationPopup() {
        ActivationPopup popup = new ActivationPopup(activity);
        popup.setCanceledOnTouchOutside(false);
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup.setContentView(R.layout.activation_popup);
        // Binds this host's annotated fields to views inside popup, so dismiss, ok, code and
        // progressBar here are the popup's widgets, and both the listeners below and
        // makeActivationRequest act on what the user sees.
        ButterKnife.bind(this, popup);
        // Gives the popup the same EditText so that the popup's own hideKeyboard, run from its
        // onStop, has a window token to use. Without this, the popup's code stays null and its
        // hideKeyboard does nothing.
        popup.code = code;
        shownPopup = popup;


        code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Toggles the soft keyboard with SHOW_FORCED whenever the code field gains
                    // focus.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });


        code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either a hardware Enter key-down or the IME Done action. Every other
                // event returns false and is left to the framework.
                if ((event != null && event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                        (actionId == EditorInfo.IME_ACTION_DONE)) {
                    makeActivationRequest();
                    return true;
                }
                return false;
            }
        });

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(code.getWindowToken(), 0);
                // Dismisses the popup created above, not the host instance whose fields were
                // bound.
                popup.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeActivationRequest();
            }
        });

        return popup;
    }

    public void makeActivationRequest() {
        UserService service = ServiceGenerator.createService(UserService.class);
        String activation_code = code.getText().toString();

        // An empty code shows a toast and sends no request. Any non-empty text, spaces included,
        // is sent exactly as typed.
        if (activation_code.length() == 0) {
            Toast.makeText(activity, activity.getResources().getString(R.string.activation_code_length), Toast.LENGTH_SHORT).show();
        } else {
            progressBar.setVisibility(View.VISIBLE);

            service.bind(activation_code).enqueue(new Callback<StatusEntity>() {
                @Override
                public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {
                    StatusEntity status = response.body();
                    // A null body, as Retrofit returns for an unsuccessful HTTP status, or a
                    // status that is not ok goes to the else branch.
                    if (status != null && status.isOk()) {
                        Authorizator authorizator = Authorizator.getInstance(activity.getApplicationContext());
                        // Once the server accepts the code, authentication is checked and saved
                        // into the private preferences file named here. The callback then either
                        // launches the main screen or reports failure.
                        authorizator.checkAndSaveAuthentication(activity.getSharedPreferences(
                                "UTK.TV.PREFS.FILE", Context.MODE_PRIVATE), new Authorizator.IAuthorizationCallback() {
                            @Override
                            public void onAuthorizationSuccess(AuthStatus authStatus) {
                                // no banner after activation
                                BannerManager.Companion.setNeedToShowBanner(false);
                                // Clears the start-timer flag as well as the show flag and stops
                                // the running timer, so no banner is rescheduled.
                                BannerManager.Companion.setNeedToStartTimer(false);
                                OllTvApplication.stopBannerTimer();

                                FirebaseUtils.logLoginByActivationCodeEvent(true);
                                // Clears both the in-memory cache controller and the
                                // context-backed repository, so data cached before activation is
                                // not reused.
                                CacheController.getInstance().clearCache();
                                new CacheRepository(getContext()).clearCache();
                                Log.i(TAG, "success");
                                progressBar.setVisibility(View.GONE);
                                final AnalyticsEventLogger eventLogger = AnalyticsEventLogger.getInstance();
                                if (eventLogger.isAnalyticsEnabled()) {
                                    eventLogger.authCompletedByPromoCode();
                                }
                                launchActivity();
                            }

                            @Override
                            public void onAuthorizationFailure() {
                                FirebaseUtils.logLoginByActivationCodeEvent(false);
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(activity, activity.getResources().getString(R.string.login_fragment_error), Toast.LENGTH_SHORT).show();
                                Log.e(TAG, "Can't get authorization data");
                            }
                        });
                    } else {
                        FirebaseUtils.logLoginByActivationCodeEvent(false);
                        progressBar.setVisibility(View.GONE);
                        // With a null body the generic socket error text is shown. Otherwise the
                        // server's own error message is shown.
                        LoginDialog.createErrorPopup(activity, activity.getResources().getString(R.string.activation_title), status != null ? status.getError() : activity.getResources().getString(R.string.socket_error_text)).show();
                    }
                }

                @Override
                public void onFailure(Call<StatusEntity> call, Throwable t) {
                    // Reached on network or conversion failures. The progress bar is hidden so the
                    // user can try again.
                    FirebaseUtils.logLoginByActivationCodeEvent(false);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(activity, activity.getResources().getString(R.string.login_fragment_error), Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "Can't get authorization data");
                }
            });
        }
    }

    private void launchActivity() {
        // Finishes the current activity and dismisses the shown popup before starting the new
        // activity.
        activity.finish();
        hideKeyboard();
        shownPopup.dismiss();
        // The isTablet resource chooses between the tablet main activity and the phone TV
        // activity. NEW_TASK with CLEAR_TASK removes every activity of the old task, so Back
        // cannot return to the screens from before activation.
        Intent intent = new Intent(activity, activity.getResources().getBoolean(R.bool.isTablet) ? MainActivity.class : TVActivityPhone.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }


    @Override
    protected void onStop() {
        super.onStop();
        hideKeyboard();
    }
    
    /**
     * Skips the keyboard call when code is null, as it is for an instance whose field was never
     * assigned.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (code != null) {
            imm.hideSoftInputFromWindow(code.getWindowToken(), 0);
        }
    }
}
