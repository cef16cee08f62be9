/*
 * Drives the login screen for a phone number or login and a password. onCreateView binds the
 * layout with ButterKnife, then wires the clear buttons, the text watchers and the Enter/Done
 * handlers. enterAction checks both fields before makeLoginRequest sends them through a Retrofit
 * UserService. A normal response goes to Authorizator.checkAndSaveAuthentication, whose callback
 * either returns RESULT_OK to the host or opens the next activity on a cleared task. A "failed"
 * status starts a second chain, confirmPhonePasswordRestore and then checkAuthentication, before
 * navigating. The host activity must implement ActionBarHolder, and each network callback checks
 * that the view or fragment is still alive before it touches the UI.
 */
package ua.solletec.olltv.ui.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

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
import ua.solletec.olltv.entities.LoginEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.fragments.login.LoginPassTextWatcher;
import ua.solletec.olltv.ui.common.fragments.login.PasswordRecoverFragment;
import ua.solletec.olltv.ui.common.view.dialog.ActivationPopup;
import ua.solletec.olltv.ui.common.view.dialog.LoginDialog;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.MainActivity;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;
import ua.solletec.olltv.utils.ApplicationUtils;
import ua.solletec.olltv.utils.BannerManager;
import ua.solletec.olltv.utils.FirebaseUtils;
import ua.solletec.olltv.utils.StringUtils;

public class OllAuthorizationFragment extends CommonFragment {

    private static final String TAG = OllAuthorizationFragment.class.getCanonicalName();

    /**
     * The binding looks this view up as required rather than optional, and it also attaches
     * onClick() to the same view.
     */
    @Nullable
    @BindView(R.id.i_have_code)
    Button mIHaveCodeButton;

    @BindView(R.id.login)
    EditText mNumber;
    @BindView(R.id.number_error)
    RelativeLayout mNumberError;
    @BindView(R.id.pass)
    EditText mPassword;
    @BindView(R.id.clear_login_button)
    ImageView mLoginClear;
    @BindView(R.id.clear_pass_button)
    ImageView mPassClear;

    @BindView(R.id.pass_error)
    RelativeLayout mPasswordError;
    @BindView(R.id.enter)
    Button mEnter;

    /**
     * The binding looks this up as optional, so it stays null when the layout has no pass_forgot
     * view; setClickListeners checks for that.
     */
    @Nullable
    @BindView(R.id.pass_forgot)
    TextView mPasswordRecover;
    @BindView(R.id.registration)
    TextView mRegistration;
    @BindView(tv.utk.app.R.id.progressBar)
    ProgressBar mProgressBar;

    /**
     * Read from the "RETURN_AUTHORIZATION_RESULT" argument and false without arguments. When true,
     * a successful login finishes the host with RESULT_OK instead of starting a new activity.
     */
    private boolean mReturnAuthResult;

    /**
     * Created anew on each makeLoginRequest call. The nested callbacks reuse it for the
     * restore-confirmation and authentication-check calls.
     */
    private UserService mUserService;

    /**
     * Given to the base class through getViewUnbinder so it can release the bound views.
     */
    private Unbinder unbinder;

    /**
     * Read from the R.bool.isTablet resource in onCreateView. It chooses between the tablet and
     * phone activity classes when navigating after login.
     */
    private boolean isTablet;

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.login_fragment, container, false);
        // Binding must come first: setClickListeners, initWatchers and the listeners below all
        // dereference the bound fields.
        unbinder = ButterKnife.bind(this, view);
        setClickListeners();
        initWatchers();
        Bundle arguments = getArguments();
        if (arguments != null) {
            mReturnAuthResult = arguments.getBoolean("RETURN_AUTHORIZATION_RESULT");
        }
        // When the feature manager says the app starts from the TV activity, the registration link
        // is hidden.
        if (AppFactory.getFeatureManager().startFromTvActivity()) {
            mRegistration.setVisibility(View.GONE);
        }
        if ("utk".equals("xtra")) {
            setupNewLoginFlowHint(view);
        }
        // Each clear button empties its field and hides itself; the field's focus and text
        // watchers decide when it shows again.
        mLoginClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNumber.setText("");
                mLoginClear.setVisibility(View.GONE);
            }
        });
        mPassClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPassword.setText("");
                mPassClear.setVisibility(View.GONE);
            }
        });
        // Needs an attached activity, which holds here because onCreateView runs after onAttach.
        isTablet = getActivity().getResources().getBoolean(R.bool.isTablet);

        mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // && binds tighter than ||, so this fires on an Enter key press, or on the IME
                // Done action even when keyEvent is null.
                if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN
                        && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER ||
                        actionId == EditorInfo.IME_ACTION_DONE) {
                    enterAction();
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    /**
     * Builds a TextView at runtime and adds it to login_fragment_root, below the registration link
     * and spanning login_layout's left and right edges. The root must be a RelativeLayout or the
     * cast fails. LinkMovementMethod makes the links in the HTML string clickable.
     */
    private void setupNewLoginFlowHint(View view) {
        RelativeLayout root = (RelativeLayout) view.findViewById(R.id.login_fragment_root);

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.login_layout);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.login_layout);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.registration);
        // getDimension returns pixels as a float, which is truncated here. The text size below
        // uses COMPLEX_UNIT_PX for the same reason, so the dimension is not scaled a second time.
        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.registration_flow_changed_mt);

        TextView tv = new TextView(getActivity());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.registration_flow_changed_text_size));
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setLinkTextColor(getResources().getColor(R.color.registration_flow_changed_link_text_color));
        tv.setLayoutParams(layoutParams);
        String htmlText = getString(R.string.xtra_login_flow_changed_text);
        Spanned spanned;
        // From API 24 the two-argument form with FROM_HTML_MODE_LEGACY is used. Older releases
        // only have the one-argument form, which parses the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(htmlText);
        }
        tv.setText(spanned);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        root.addView(tv);
    }

    /**
     * Sets the screen title through the host. A host activity that does not implement
     * ActionBarHolder throws ClassCastException here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((ActionBarHolder) activity).setTitle(R.string.fragment_login_enter_field);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Each field gets a LoginPassTextWatcher that is tied to its own error view and clear button,
     * plus focus listeners for that clear button.
     */
    private void initWatchers() {
        mNumber.addTextChangedListener(new LoginPassTextWatcher(mNumber, mNumberError, mLoginClear, getActivity()));
        ApplicationUtils.setEditTextFocusListeners(mNumber, mLoginClear);
        mPassword.addTextChangedListener(new LoginPassTextWatcher(mPassword, mPasswordError, mPassClear, getActivity()));
        ApplicationUtils.setEditTextFocusListeners(mPassword, mPassClear);
    }


    /**
     * Runs from both the Enter button and the keyboard Done/Enter action. If either field is
     * empty, no request is sent and every empty field shows its error state. Otherwise the
     * progress bar appears and the request starts.
     */
    private void enterAction() {
        String user = mNumber.getText().toString();
        String pass = mPassword.getText().toString();
        boolean error = StringUtils.nullOrEmpty(pass) || StringUtils.nullOrEmpty(user);
        if(!error) {
            mProgressBar.setVisibility(View.VISIBLE);
            String login = mNumber.getText().toString();
            if ("utk".equals("xtra")) {
                login = formatLoginForXtra(login);
            }
            makeLoginRequest(login, pass);
        } else {
            if(StringUtils.nullOrEmpty(pass)){
                mPasswordError.setVisibility(View.VISIBLE);
                // setBackgroundResource replaces the view's padding with the drawable's padding.
                // The current padding is saved first and restored afterwards so the text does not
                // shift.
                int pt = mPassword.getPaddingTop();
                int pb = mPassword.getPaddingBottom();
                int pr = mPassword.getPaddingRight();
                int pl = mPassword.getPaddingLeft();
                mPassword.setBackgroundResource(R.drawable.oll_login_edittext_error);
                mPassword.setPadding(pl, pt, pr, pb);
            }
            if(StringUtils.nullOrEmpty(user)){
                mNumberError.setVisibility(View.VISIBLE);
                int pt = mNumber.getPaddingTop();
                int pb = mNumber.getPaddingBottom();
                int pr = mNumber.getPaddingRight();
                int pl = mNumber.getPaddingLeft();
                mNumber.setBackgroundResource(R.drawable.oll_login_edittext_error);
                mNumber.setPadding(pl, pt, pr, pb);
            }
        }
    }

    /**
     * Normalizes the number with formatPhone and appends a fixed domain suffix. For example, "067
     * 123 45 67" becomes "380671234567" followed by the suffix.
     */
    @NonNull
    private String formatLoginForXtra(String login) {
        login = formatPhone(login);
        login += "@provider.example";
        return login;
    }

    /**
     * The registration and password-recovery links replace fragment_root and add the change to the
     * back stack, so Back returns to this login screen. The recovery link is wired only when its
     * optional view exists.
     */
    private void setClickListeners() {
        mEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterAction();
            }
        });
        mRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The registration click is logged only when analytics is enabled.
                AnalyticsEventLogger analyticsEventLogger = AnalyticsEventLogger.getInstance();
                if (analyticsEventLogger.isAnalyticsEnabled()) {
                    analyticsEventLogger.registrationBannerClicked(false);
                }
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.fragment_root, new OllRegistrationFragment())
                        .commit();
            }
        });
        if (mPasswordRecover != null) {
            mPasswordRecover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .addToBackStack(null)
                            .replace(R.id.fragment_root, new PasswordRecoverFragment())
                            .commit();
                }
            });
        }
    }

    /**
     * Strips every non-digit, then accepts three shapes and brings each to 12 digits that start
     * with "38". "380671234567" is returned unchanged, "80671234567" (11 digits, leading 8) gets a
     * "3" in front, and "0671234567" (10 digits, leading 0) gets "38" in front. Any other length
     * or prefix returns null.
     */
    private String formatPhone(String phoneNumber) {
        phoneNumber = phoneNumber.replaceAll("[^0-9]", "");
        if (phoneNumber.length() == 12 && phoneNumber.startsWith("38")) {
            return phoneNumber;
        } else if (phoneNumber.length() == 11 && phoneNumber.startsWith("8")) {
            return "3" + phoneNumber;
        } else if (phoneNumber.length() == 10 && phoneNumber.startsWith("0")) {
            return "38" + phoneNumber;
        }
        return null;
    }

    /**
     * Sends the login asynchronously; Retrofit on Android delivers the callbacks on the main
     * thread.
     */
    private void makeLoginRequest(final String loginValue, final String passwordValue) {
        Log.d(TAG, "makeLoginRequest() called with: loginValue = [" + loginValue + "]");
        mUserService = ServiceGenerator.createService(UserService.class);
        mUserService.login(loginValue, passwordValue).enqueue(new Callback<LoginEntity>() {
            @Override
            public void onResponse(Call<LoginEntity> call, final Response<LoginEntity> response) {
                // The banner timer, the banner flags and the repository cache are reset on any
                // HTTP response, before the view check, so they change even if the screen is gone.
                OllTvApplication.stopBannerTimer();
                BannerManager.Companion.setNeedToStartTimer(false);
                BannerManager.Companion.setNeedToShowBanner(false);
                new CacheRepository(getContext()).clearCache();
                if(viewsAreDestroyed()){
                    return;
                }
                final LoginEntity loginEntity = response.body();
                // Retrofit gives a null body for non-2xx responses, so HTTP errors end here with
                // the generic error toast, the same as a body without a status.
                if (loginEntity == null || loginEntity.getStatus() == null) {
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getActivity().getResources().
                            getString(R.string.login_fragment_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                // On "failed", the same credentials are tried as a phone-password restore
                // confirmation. The login is "+" plus the normalized number, for example
                // "+380671234567".
                if (loginEntity.getStatus().equals("failed")) {
                    String login = "+" + formatPhone(loginValue);
                    mUserService.confirmPhonePasswordRestore(login, passwordValue)
                            .enqueue(new Callback<LoginEntity>() {
                                @Override
                                public void onResponse(Call<LoginEntity> call, Response<LoginEntity> response) {
                                    LoginEntity entity = response.body();
                                    // Only the error code "ERROR_NONE" goes on to the
                                    // authentication check. A null body or any other code falls to
                                    // the else branch.
                                    if (entity != null && entity.getErrorCode().equals("ERROR_NONE")) {
                                        mUserService.checkAuthentication(android.os.Build.VERSION.SDK_INT)
                                                .enqueue(new Callback<AuthStatus>() {
                                                    @Override
                                                    public void onResponse(Call<AuthStatus> call, Response<AuthStatus> response) {
                                                        // After the fragment is detached getActivity()
                                                        // returns null, so each nested callback stops here
                                                        // first.
                                                        if (!OllAuthorizationFragment.this.isAdded()) {
                                                            return;
                                                        }
                                                        if (response.body() != null) {
                                                            // The received AuthStatus is saved into the private
                                                            // "UTK.TV.PREFS.FILE" preferences before the next
                                                            // activity starts.
                                                            Authorizator.getInstance(OllAuthorizationFragment.this.getActivity().getApplicationContext()).saveAuthStatus(response.body(), getActivity().getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE));
                                                            if (mProgressBar != null) {
                                                                mProgressBar.setVisibility(View.GONE);
                                                            }
                                                            AnalyticsEventLogger analyticsEventLogger = AnalyticsEventLogger.getInstance();
                                                            if (analyticsEventLogger.isAnalyticsEnabled()) {
                                                                analyticsEventLogger.authCompletedByPhone();
                                                            }
                                                            // NEW_TASK with CLEAR_TASK replaces the whole task,
                                                            // so Back cannot return to the login screen. This
                                                            // path uses only isTablet to pick the target.
                                                            Intent intent = new Intent(getActivity(), isTablet ? MainActivity.class : TVActivityPhone.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                            startActivity(intent);
                                                        } else {
                                                            if (mProgressBar != null) {
                                                                mProgressBar.setVisibility(View.GONE);
                                                            }
                                                            Toast.makeText(getActivity(), getResources().getString(R.string.login_fragment_error), Toast.LENGTH_SHORT).show();
                                                        }

                                                    }

                                                    @Override
                                                    public void onFailure(Call<AuthStatus> call, Throwable t) {
                                                        if (!OllAuthorizationFragment.this.isAdded()) {
                                                            return;
                                                        }
                                                        if (mProgressBar != null) {
                                                            mProgressBar.setVisibility(View.GONE);
                                                        }
                                                        LoginDialog.createErrorPopup(getActivity(), getResources().getString(R.string.registration_title), t.getMessage()).show();

                                                    }
                                                });
                                    } else {
                                        if (!OllAuthorizationFragment.this.isAdded()) {
                                            return;
                                        }
                                        if (mProgressBar != null) {
                                            mProgressBar.setVisibility(View.GONE);
                                        }
                                        // The popup text is the message from the first login
                                        // response (loginEntity), not from the
                                        // restore-confirmation response.
                                        LoginDialog.createErrorPopup(getActivity(),
                                                getResources().getString(R.string.fragment_login_enter_field),
                                                loginEntity.getMessage()).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<LoginEntity> call, Throwable t) {
                                    if (!OllAuthorizationFragment.this.isAdded()) {
                                        return;
                                    }
                                    if (mProgressBar != null) {
                                        mProgressBar.setVisibility(View.GONE);
                                    }
                                    LoginDialog.createErrorPopup(getActivity(),
                                            getResources().getString(R.string.fragment_login_enter_field),
                                            loginEntity.getMessage())
                                            .show();
                                }
                            });
                } else {
                    // Any status other than "failed" is passed on to the Authorizator.
                    checkAndSaveAuthentication(loginEntity);
                }
            }

            @Override
            public void onFailure(Call<LoginEntity> call, Throwable t) {
                if(viewsAreDestroyed()){
                    return;
                }
                if (viewsAreAvailable()) {
                    mProgressBar.setVisibility(View.GONE);
                }
                Toast.makeText(getActivity(), getActivity().getResources().
                        getString(R.string.login_fragment_error), Toast.LENGTH_SHORT).show();
                Log.e(TAG, "Can't get authorization data");
            }
        });
    }

    /**
     * Lets Authorizator check the session and save it into the fragment's shared preferences, then
     * reacts through the callback. Success clears caches and navigates; failure logs the event and
     * shows the error toast.
     */
    private void checkAndSaveAuthentication(final LoginEntity loginEntity) {
        Authorizator.IAuthorizationCallback authCallback =
                new Authorizator.IAuthorizationCallback() {
                    @Override
                    public void onAuthorizationSuccess(AuthStatus authStatus) {
                        if(viewsAreDestroyed()){
                            return;
                        }
                        FirebaseUtils.logLoginEvent(true);
                        // Both the in-memory and the repository caches are cleared so that nothing
                        // cached before this login stays visible.
                        CacheController.getInstance().clearCache();
                        new CacheRepository(getContext()).clearCache();

                        Log.i(TAG, "success");
                        mProgressBar.setVisibility(View.GONE);
                        if (mReturnAuthResult) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else {
                            Intent intent;
                            // The promo screen is shown only when both the solution manager and
                            // this login response report the promo. Otherwise the start activity
                            // depends on the TV-activity feature flag and on isTablet.
                            if (AppFactory.getSolutionManager().isSamsungPromo() && loginEntity.isSamsungPromo()) {

                                intent = new Intent(getActivity(), SamsungCongratulationActivity.class);
                            } else if (AppFactory.getFeatureManager().startFromTvActivity()) {
                                intent = new Intent(getActivity(), isTablet ? TvChannelsActivity.class : TVActivityPhone.class);
                            } else {
                                intent = new Intent(getActivity(), isTablet ? MainActivity.class : TVActivityPhone.class);
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            // The current activity is finished as well as starting the new one on
                            // a cleared task.
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onAuthorizationFailure() {
                        // The failure is logged before the view check, so the event is recorded
                        // even when the screen is already gone.
                        FirebaseUtils.logLoginEvent(false);
                        if(viewsAreDestroyed()){
                            return;
                        }
                        if (viewsAreAvailable()) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                        Toast.makeText(getActivity(), getActivity().getResources().
                                getString(R.string.login_fragment_error), Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "Can't get authorization data");
                    }
                };
        Authorizator.getInstance(getActivity().getApplicationContext()).
                checkAndSaveAuthentication(getSharedPreferences(), authCallback);
    }

    /**
     * The binding attaches this to the i_have_code view with a debouncing listener. It opens the
     * activation popup.
     */
    @OnClick(R.id.i_have_code)
    public void onClick() {
        new ActivationPopup(getActivity()).createActivationPopup().show();
    }

    /**
     * Contract that the host activity must meet. In this file only setTitle is called, from
     * onAttach.
     */
    public interface ActionBarHolder {
        void setTitle(int id);

        void setInitialActionBar();
    }

    /**
     * Contract for a host that can show a given fragment through loadFragment.
     */
    public interface FragmentHolder {
        void loadFragment(Fragment fragment);
    }

}
