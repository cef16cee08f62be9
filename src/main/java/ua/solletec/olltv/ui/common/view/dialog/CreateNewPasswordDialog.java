/*
 * Shows a dialog that asks for a new four-character parental-control password and sends it to the
 * parental service, together with the old password given at construction. The constructor sets up
 * the window, inflates the layout, wires both buttons and both texts, and then focuses the input
 * field. The OK handler checks the input locally and sends the request. The response callback
 * reports the outcome with a toast and closes the dialog only on success.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ParentalService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.StatusEntity;
import ua.solletec.olltv.utils.StringUtils;

public class CreateNewPasswordDialog extends SafeDialog {

    private TextView mTitle;
    protected TextView mMessage;

    private EditText mEditText;
    private ParentalService mParentalService;
    private String mOldPassword;
    private String mNewPassString;

    public CreateNewPasswordDialog(Context context, String oldPassword) {
        super(context, R.style.Theme_ApplicationDialogTheme);
        // requestWindowFeature must come before setContentView, and each findViewById in the
        // helpers below needs that content view to be set first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mOldPassword = oldPassword;
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.parental_control_popup);
        initService();
        setCancelListener();
        setOkListener();
        setDialogTitle();
        setMessage();

        // The OK listener registered above reads this field only when clicked, so assigning it
        // after the listener is set still works.
        mEditText = findViewById(R.id.userpass);
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // When the field gains focus, the window's soft input mode asks for the
                    // keyboard to stay visible.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        mEditText.setFocusable(true);
        mEditText.requestFocus();
    }

    private void setDialogTitle() {
        mTitle = findViewById(R.id.parental_control_title);
        mTitle.setText(R.string.parental_change_pass_control_title);
    }

    private void initService() {
        // Created once per dialog and reused for every OK click.
        mParentalService = ServiceGenerator.createService(ParentalService.class);
    }

    private void setMessage() {
        mMessage = findViewById(R.id.parental_control_text);
        mMessage.setText(R.string.enter_new_password);
    }

    private void setOkListener() {
        findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNewPassString = mEditText.getText().toString();
                // Empty input gets one message. Any other length than four, such as 3 or 5
                // characters, gets a length message instead, and no request is sent.
                if (StringUtils.nullOrEmpty(mNewPassString)) {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.enter_password), Toast.LENGTH_SHORT).show();
                } else if (mNewPassString.length() != 4) {
                    Toast.makeText(getContext(), R.string.wrong_password_length, Toast.LENGTH_LONG).show();
                } else {
                    // Only input of exactly four characters reaches the service, paired with the
                    // old password given at construction.
                    mParentalService.setNewParentalProtectPassword(mOldPassword, mNewPassString)
                            .enqueue(new Callback<StatusEntity>() {
                                @Override
                                public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {
                                    // Retrofit gives a null body for an unsuccessful response,
                                    // and the server answers a wrong old password with a failing
                                    // status.
                                    StatusEntity status = response.body();
                                    if (status == null || !status.isOk()) {
                                        Toast.makeText(getContext(), R.string.password_change_failure, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Toast.makeText(getContext(), R.string.password_change_success, Toast.LENGTH_SHORT).show();
                                    // The dialog closes only after a successful response arrives.
                                    // On a failure it stays open so the user can try again.
                                    dismiss();
                                }

                                @Override
                                public void onFailure(Call<StatusEntity> call, Throwable t) {
                                    // Network or conversion failures show the same failure toast
                                    // and also leave the dialog open.
                                    Toast.makeText(getContext(), R.string.password_change_failure, Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });
    }

    private void setCancelListener() {
        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel notifies any cancel listener before dismissing. A touch outside does the
                // same, because setCanceledOnTouchOutside(true) is set in the constructor.
                cancel();
            }
        });
    }
}
