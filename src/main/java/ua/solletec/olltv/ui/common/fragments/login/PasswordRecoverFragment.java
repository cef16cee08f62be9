/*
 * Lets a user ask for a password reset by phone number. The typed digits are normalized to a
 * 12-digit form starting with 38, sent with a leading plus through
 * UserService.restorePassByPhoneNumber, and the answer is shown in a LoginDialog popup. The
 * button, the hardware Enter key and IME Done all lead to enterAction, which shows the error view
 * instead of sending when the number is invalid. A PhoneNumberFormattingTextWatcher subclass keeps
 * the clear button, error view and field background in step with the text. The host activity must
 * implement ActionBarHolder, which gets the reset title on attach and its initial action bar back
 * on detach.
 */
package ua.solletec.olltv.ui.common.fragments.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.Log;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.UserService;
import ua.solletec.olltv.entities.LoginEntity;
import ua.solletec.olltv.utils.ApplicationUtils;
import ua.solletec.olltv.utils.StringUtils;

public class PasswordRecoverFragment extends Fragment {
    private static final String TAG = PasswordRecoverFragment.class.getCanonicalName();

    /**
     * Error view shown by enterAction when the number can't be normalized; any non-empty edit or
     * the clear button hides it again.
     */
    @BindView(R.id.number_error)
    RelativeLayout mNumberError;
    @BindView(R.id.login)
    EditText mPhoneNumber;
    @BindView(R.id.enter)
    Button mLoginButton;
    @BindView(tv.utk.app.R.id.progressBar)
    ProgressBar mProgressBar;
    /**
     * Clear button, visible only while the field holds text.
     */
    @BindView(R.id.clear_login_button)
    ImageView mLoginClear;

    /**
     * Host activity seen through ActionBarHolder; assigned in onAttach and used again in onDetach,
     * so it is set for the whole time the fragment is attached.
     */
    private ActionBarHolder mActionBarHolder;

    /**
     * Contract the host activity must meet: a title setter used on attach, and a reset to the
     * initial action bar used on detach.
     */
    public interface ActionBarHolder {
        void setInitialActionBar();

        void setTitle(int resTitle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException when the host activity doesn't implement ActionBarHolder.
        mActionBarHolder = (ActionBarHolder) activity;
        mActionBarHolder.setTitle(R.string.reset_pass);
    }

    @Override
    public void onDetach() {
        // Restores the host's action bar before detaching, undoing the title set in onAttach.
        mActionBarHolder.setInitialActionBar();
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.password_recover_fragment, container, false);
        // Views must be bound before the listeners below are set, since every listener touches the
        // bound fields.
        ButterKnife.bind(this, root);
        mLoginButton.setOnClickListener(new LoginButtonClickListener());
        initWatcher();
        mPhoneNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to a hardware Enter key-down or to the IME Done action; returning true
                // consumes the event, while false lets other actions, such as Next, proceed
                // normally.
                if ((event != null && event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    enterAction();
                    return true;
                }
                return false;
            }
        });

        mLoginClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text also fires the watcher, which hides the clear button; the
                // lines after this one also hide the error and put the cursor at position 0.
                mPhoneNumber.setText("");
                mLoginClear.setVisibility(View.GONE);
                mNumberError.setVisibility(View.GONE);
                mPhoneNumber.setSelection(mPhoneNumber.getText().length());
            }
        });

        return root;
    }


    private void initWatcher() {
        // The formatting watcher inserts separators as the user types, and enterAction strips them
        // again before checking the number.
        mPhoneNumber.addTextChangedListener(new PhoneTextWatcher());
        ApplicationUtils.setEditTextFocusListeners(mPhoneNumber, mLoginClear);
    }

    /**
     * Adds UI updates on top of the locale-based formatting done by the super call. Non-empty text
     * hides the error and shows the clear button, empty text hides the clear button, and the
     * background reflects whether the field has focus.
     */
    private class PhoneTextWatcher extends PhoneNumberFormattingTextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            if (!mPhoneNumber.getText().toString().equals("")) {
                mNumberError.setVisibility(View.GONE);
                mLoginClear.setVisibility(View.VISIBLE);
            } else {
                mLoginClear.setVisibility(View.GONE);
            }
            if (mPhoneNumber.isFocused()) {
                mPhoneNumber.setBackgroundResource(R.drawable.oll_login_edittext_active);
            } else {
                mPhoneNumber.setBackgroundResource(R.drawable.oll_login_edittext);
            }
        }
    }

    private class LoginButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            enterAction();
        }
    }

    private void enterAction() {
        // Only the digits count; the watcher's spaces and dashes are dropped.
        String formattedNumber = formatPhone(mPhoneNumber.getText().toString().replaceAll("\\D", ""));

        // A null from formatPhone means the digits match none of its three shapes; an empty field
        // is one such case.
        if (formattedNumber != null) {
            // For example, typing 012 345 67 89 yields the digits 0123456789, which become
            // 380123456789 and are sent as +380123456789.
            makeRecoverRequest("+" + formattedNumber);
        } else {
            mNumberError.setVisibility(View.VISIBLE);
            // Padding is read before the background changes because setting a background resource
            // can replace the view's padding with the drawable's own; reapplying it keeps the text
            // from shifting.
            final int paddingTop = mPhoneNumber.getPaddingTop();
            final int paddingBottom = mPhoneNumber.getPaddingBottom();
            final int paddingRight = mPhoneNumber.getPaddingRight();
            final int paddingLeft = mPhoneNumber.getPaddingLeft();

            mPhoneNumber.setBackgroundResource(R.drawable.login_error);
            mPhoneNumber.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    // Completes the number to the 38-prefixed form; returns null if it can't be recognized
    private String formatPhone(String phone) {
        // Only digits reach this point. Twelve digits starting with 38 pass unchanged. Eleven
        // digits starting with 8, such as 80123456789, get a 3 in front. Ten digits starting with
        // 0, such as 0123456789, get 38 in front. Any other length or prefix yields null.
        if (phone.length() == 12 && phone.startsWith("38")) {
            return phone;
        } else if (phone.length() == 11 && phone.startsWith("8")) {
            return "3" + phone;
        } else if (phone.length() == 10 && phone.startsWith("0")) {
            return "38" + phone;
        }

        return null;
    }

    private void makeRecoverRequest(String requestObject) {
        // The spinner shows while the call runs and is hidden again in both callbacks.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        // A fresh service is built for each request; enqueue runs the call asynchronously and
        // reports to exactly one of the two callbacks below.
        UserService userService = ServiceGenerator.createService(UserService.class);
        Call<LoginEntity> call = userService.restorePassByPhoneNumber(requestObject);

        call.enqueue(new Callback<LoginEntity>() {
            @Override
            public void onResponse(Call<LoginEntity> call, Response<LoginEntity> response) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                // The screen was left while the request ran: there is nothing to show the answer on.
                if (!isAdded()) {
                    return;
                }
                LoginEntity result = response.body();
                // A response counts as failed when there is no body (an HTTP error), when the error
                // code is non-empty and not "ERROR_NONE", or when the status is "failed".
                if (result == null || (!StringUtils.nullOrEmpty(result.getErrorCode()) && !result.getErrorCode().equals("ERROR_NONE") || (result != null && result.getStatus() != null && result.getStatus().equals("failed")))) {
                    // Falls back to the generic error text when the server gave no message.
                    if (result == null || StringUtils.nullOrEmpty(result.getMessage())) {
                        LoginDialog.createErrorPopup(PasswordRecoverFragment.this.getActivity(), R.string.error,
                                PasswordRecoverFragment.this.getResources().getString(R.string.error)).show();
                    } else {
                        LoginDialog.createErrorPopup(PasswordRecoverFragment.this.getActivity(), R.string.error,
                                result.getMessage()).show();
                    }
                } else if (result != null && !StringUtils.nullOrEmpty(result.getMessage())) {
                    LoginDialog.createPopup(PasswordRecoverFragment.this.getActivity(), R.string.password_recover,
                            result.getMessage()).show();
                } else {
                    LoginDialog.createPopup(PasswordRecoverFragment.this.getActivity(), R.string.password_recover,
                            getString(R.string.password_recover_text)).show();
                }
            }

            @Override
            public void onFailure(Call<LoginEntity> call, Throwable t) {
                // A network or conversion failure only hides the spinner and logs the error; the
                // user sees no popup.
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                Log.e(TAG, "failure: ", t);
            }
        });
    }
}
