/*
 * Login screen: the user enters a name and password, enterAction checks that both are filled, and
 * makeLoginRequest chains a login call and an authentication check. On success it stores the trial
 * duration and auth status, clears the caches and opens the next activity. The background depends
 * on the host: settings activities get a LoadSettingsBackGround event, while welcome activities
 * load a saved screenshot and post SettingsBackgroundIsLoaded themselves. The fragment stays
 * registered on the bus from onAttach to onDetach, and that event triggers onBackgroundLoaded,
 * which shows the fields and the keyboard.
 */
package ua.solletec.olltv.ui.common.fragments.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.UserService;
import ua.solletec.olltv.datalayer.cache.CacheController;
import ua.solletec.olltv.datalayer.cache.CacheRepository;
import ua.solletec.olltv.entities.AuthStatus;
import ua.solletec.olltv.entities.LoginEntity;
import ua.solletec.olltv.event.LoadSettingsBackGround;
import ua.solletec.olltv.event.SettingsBackgroundIsLoaded;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.activity.Authorizator;
import ua.solletec.olltv.ui.common.activity.SamsungCongratulationActivity;
import ua.solletec.olltv.ui.common.activity.SamsungWelcomeActivity;
import ua.solletec.olltv.ui.common.activity.StartActivity;
import ua.solletec.olltv.ui.common.activity.WelcomeActivity;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.phone.activity.OldSettingsActivity;
import ua.solletec.olltv.ui.tablet.activity.SettingsActivity;
import ua.solletec.olltv.utils.BannerManager;
import ua.solletec.olltv.utils.FirebaseUtils;
import ua.solletec.olltv.utils.KeyboardUtils;
import ua.solletec.olltv.utils.StringUtils;

public class OllLoginFragment extends CommonFragment {

    /**
     * Name of the image in the app's files directory that is used as the background inside welcome
     * activities.
     */
    private static final String SCREEN_FILE_NAME = "welcome_screen.png";

    @BindView(R.id.login_name_field) EditText login;
    @BindView(R.id.login_pass_field) EditText pass;
    @BindView(R.id.login_background) ImageView mLoginBackground;
    @BindView(R.id.back_button) ImageView mBackButton;
    @BindView(R.id.login_edit_clear) ImageButton mLoginClearButton;
    @BindView(R.id.pass_edit_clear) ImageButton mPasswordClearButton;
    @BindView(R.id.login_button) Button mButton;
    @BindView(R.id.login_error_message) TextView mErrorMessage;
    @BindView(R.id.cardProgress) ProgressBar mProgressBar;

    private Unbinder unbinder;
    private UserService mUserService;
    private Authorizator authorizator;
    /**
     * Set from the login response and read later by launchStartActivity to pick the next screen.
     */
    private boolean isSamsungPromo;
    private static final String TAG = OllLoginFragment.class.getCanonicalName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mUserService = ServiceGenerator.createService(UserService.class);
        View view = inflater.inflate(R.layout.oll_login_fragment, container,
                false);
        unbinder = ButterKnife.bind(this, view);

        // The action bar title is set only on phones, and only when the host is not one of the
        // welcome activities.
        if (!getResources().getBoolean(R.bool.isTablet) &&
                !(getActivity() instanceof WelcomeActivity) && !(getActivity() instanceof SamsungWelcomeActivity)) {
            setNativeActionBarTitle(R.string.welcome_screen_enter, true);
        }

        // The settings hosts only get a LoadSettingsBackGround(true) event from here. The fields
        // are made visible later, when a SettingsBackgroundIsLoaded event with true reaches
        // onBackgroundLoaded.
        if (getActivity() instanceof SettingsActivity || getActivity() instanceof ua.solletec.olltv.ui.phone.activity.SettingsActivity || getActivity() instanceof OldSettingsActivity) {
            BusWrapper.INSTANCE.post(new LoadSettingsBackGround(true));
        }else if(getActivity() instanceof WelcomeActivity || getActivity() instanceof SamsungWelcomeActivity){
            File image = new File(getActivity().getFilesDir(), SCREEN_FILE_NAME);
            // Picasso loads the image asynchronously. On success this fragment posts
            // SettingsBackgroundIsLoaded(true) itself, which reaches its own onBackgroundLoaded.
            // On error nothing is posted.
            Picasso.with(getActivity()).load(image).into(mLoginBackground,new Callback() {
                @Override
                public void onSuccess() {
                    BusWrapper.INSTANCE.post(new SettingsBackgroundIsLoaded(true));
                }

                @Override
                public void onError() {}
            });

        }
        EditText login = this.login;
        login.addTextChangedListener(new EditTextWatcher(login, mLoginClearButton));

        EditText pass = this.pass;
        pass.addTextChangedListener(new EditTextWatcher(pass, mPasswordClearButton));
        pass.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits on either a hardware Enter key-down or the IME Done action, and
                // returning true consumes the event. An Enter key-up with any other action id
                // returns false.
                if ((event != null && event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    enterAction();
                    return true;
                }
                return false;
            }
        });
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterAction();
            }
        });

        // Applied to the whole inflated tree, so a touch outside the text fields hides the soft
        // keyboard.
        setupHideKeyboardOnTouch(view, getActivity());
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts LoadSettingsBackGround(false) before the fragment removes itself.
                BusWrapper.INSTANCE.post(new LoadSettingsBackGround(false));
                returnToWelcomeActivity();
            }
        });
        return view;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    /**
     * Manages the clear button beside one field. Non-empty text shows the button, hides the error
     * and widens the right padding so the text does not run under the button. A click on the
     * button empties the field, hides the button again and sets the right padding to 0.
     */
    private class EditTextWatcher implements TextWatcher {

        EditText editText;
        ImageButton imageButton;

        public EditTextWatcher(EditText editText, ImageButton imageButton) {
            this.editText = editText;
            this.imageButton = imageButton;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text changes can still arrive after the views are unbound, so the handler stops here
            // in that case.
            if (viewsAreDestroyed()) {return;}
            // The paddings are read on every change. The clear listener restores left, top and
            // bottom from these values and sets only the right padding to 0.
            final int bottom = editText.getPaddingBottom();
            final int top = editText.getPaddingTop();
            final int left = editText.getPaddingLeft();
            // Empty text changes nothing here, so deleting the text by hand leaves the clear
            // button visible until it is clicked.
            if (!editText.getText().toString().equals("")) {
                imageButton.setVisibility(View.VISIBLE);
                mErrorMessage.setVisibility(View.GONE);
                editText.setPadding(left, top, (int) getActivity().getResources().getDimension(R.dimen.edit_text_p_r), bottom);
            }

            // The click listener is replaced on every text change, and each one captures the
            // paddings read at that moment.
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.setText("");
                    imageButton.setVisibility(View.GONE);
                    mErrorMessage.setVisibility(View.GONE);
                    editText.setPadding(left, top, 0, bottom);
                }
            });
        }
    }

    private void enterAction() {
        String loginName = login.getText().toString();
        String password = pass.getText().toString();

        // If either field is empty, only the error message is shown and no request is sent; for
        // example the name "user" with an empty password shows the error.
        boolean result = StringUtils.nullOrEmpty(loginName)
                || StringUtils.nullOrEmpty(password);
        if (result) {
            mErrorMessage.setVisibility(View.VISIBLE);
        } else {
            mErrorMessage.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            makeLoginRequest(loginName, password);
        }
    }

    private void setViewsVisibility(){
        // The fields are shown only while the views exist. The back button is shown on tablets, or
        // when the host is a welcome activity.
        if(viewsAreAvailable()) {
                login.setVisibility(View.VISIBLE);
                pass.setVisibility(View.VISIBLE);
                mButton.setVisibility(View.VISIBLE);
        }
        if (getResources().getBoolean(R.bool.isTablet) ||
                (getActivity() instanceof WelcomeActivity || getActivity() instanceof SamsungWelcomeActivity)) {
            mBackButton.setVisibility(View.VISIBLE);
        }
    }

    private void returnToWelcomeActivity() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Removes only this fragment from the host's support fragment manager; the host activity
        // itself stays open.
        fragmentManager.beginTransaction().remove(OllLoginFragment.this).commit();
    }

    /**
     * Runs two asynchronous calls in sequence. A login answer with a non-empty user id starts
     * checkAuthentication, and only a response to that second call leads to launchStartActivity.
     * Each response handler returns early when the views are already destroyed.
     */
    private void makeLoginRequest(final String loginName, final String password) {
        mUserService.login(loginName, password).enqueue(
                new retrofit2.Callback<LoginEntity>() {
                    @Override
                    public void onResponse(Call<LoginEntity> call, Response<LoginEntity> response) {
                        if (viewsAreDestroyed()) return;
                        // A null body (an error answer) hides the progress bar and shows the error.
                        if (response.body() == null) {
                            mProgressBar.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.login_fragment_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        LoginEntity entity = response.body();
                        isSamsungPromo = entity.isSamsungPromo();
                        // Proceeding requires a non-null, non-empty user id. Otherwise the error
                        // message is shown and the progress bar is hidden.
                        if (entity.getUserId() != null && !entity.getUserId().equals("")) {
                            // The device's SDK level is sent as the parameter of the
                            // authentication check.
                            mUserService.checkAuthentication(Build.VERSION.SDK_INT)
                                    .enqueue(new retrofit2.Callback<AuthStatus>() {

                                        @Override
                                        public void onResponse(Call<AuthStatus> call,
                                                               Response<AuthStatus> response) {
                                            if (viewsAreDestroyed()) return;
                                            AuthStatus authStatus = response.body();

                                            // A response without a body still counts as a login,
                                            // with a trial duration of 0 saved in place of the
                                            // server value.
                                            if(authStatus != null){
                                                BannerManager.Companion.saveTrialDuration(authStatus.getTrialDuration());
                                            }else{
                                                BannerManager.Companion.saveTrialDuration(0L);
                                            }

                                            FirebaseUtils.logLoginEvent(true);
                                            // Both caches are cleared before the new auth status
                                            // is saved, so data cached before this login is
                                            // dropped.
                                            CacheController.getInstance().clearCache();
                                            new CacheRepository(getContext()).clearCache();
                                            authorizator = Authorizator.getInstance(getActivity().getApplicationContext());
                                            // authStatus is passed as received, including null
                                            // when the body was empty, and stored through the
                                            // named private preferences file.
                                            authorizator.saveAuthStatus(authStatus, getActivity().getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE));
                                            StringUtils.printResponseBody(response);
                                            Log.i(TAG,
                                                    "success");
                                            mProgressBar.setVisibility(View.GONE);
                                            // The progress bar is hidden before
                                            // launchStartActivity finishes the host activity.
                                            launchStartActivity();

                                        }

                                        @Override
                                        public void onFailure(Call<AuthStatus> call,
                                                              Throwable t) {
                                            // If the authentication check fails, a trial duration
                                            // of 0 is saved and the login is logged as failed. The
                                            // view updates run only while the views exist, but the
                                            // toast is shown either way.
                                            BannerManager.Companion.saveTrialDuration(0L);
                                            FirebaseUtils.logLoginEvent(false);
                                            if(viewsAreAvailable()) {
                                                mErrorMessage.setVisibility(View.VISIBLE);
                                                mProgressBar.setVisibility(View.GONE);
                                            }
                                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.login_fragment_error), Toast.LENGTH_SHORT).show();
                                            Log.e(TAG, "Can't get authorization data", t);
                                        }
                                    });
                        } else {
                            mErrorMessage.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginEntity> call, Throwable t) {
                        FirebaseUtils.logLoginEvent(false);
                        if(viewsAreAvailable()) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void launchStartActivity() {
        // A Samsung promo account goes to SamsungCongratulationActivity and any other account goes
        // to StartActivity. The host activity is then finished so Back does not return to this
        // login screen.
        Intent intent = isSamsungPromo ? new Intent(getActivity(), SamsungCongratulationActivity.class) : new Intent(getActivity(), StartActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Walks the view tree recursively. Every view that is not an EditText gets a touch listener
     * that hides the keyboard and returns false, so the touch still goes on to its normal
     * handling. EditTexts are skipped, so touching a field does not close the keyboard.
     */
    public static void setupHideKeyboardOnTouch(View view, final Activity activity) {
        if(!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    KeyboardUtils.hideSoftKeyboard(activity);
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupHideKeyboardOnTouch(innerView, activity);
            }
        }

    }

    @Subscribe
    public void onBackgroundLoaded(SettingsBackgroundIsLoaded isLoadedEvent){
        if(isLoadedEvent.isSettingsBackgroundLoaded()){
            if(viewsAreAvailable()){
                setViewsVisibility();
                login.requestFocus();
                KeyboardUtils.showSoftKeyboard(getActivity());
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration follows the attach lifecycle rather than the view lifecycle, so events can
        // arrive while no views exist; onBackgroundLoaded checks for that.
        BusWrapper.INSTANCE.register(this);
    }


    @Override
    public void onDetach() {
        // The keyboard is hidden before unregistering, while getActivity is still available.
        KeyboardUtils.hideSoftKeyboard(getActivity());
        BusWrapper.INSTANCE.unregister(this);

        super.onDetach();
    }
}
