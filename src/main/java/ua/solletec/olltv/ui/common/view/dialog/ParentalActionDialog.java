/*
 * Shows a modal password prompt whose message and title come from string resources, and passes the
 * typed text to a caller-supplied RemoveProtectAction. The constructor builds the view, focuses
 * the input and wires a cancel button that only closes the dialog. setAction must be called
 * afterwards to wire OK, the keyboard's Enter/Done and the back key, and it replaces that cancel
 * listener with one that also notifies the callback. An empty entry shows a toast instead of
 * calling doAction, and the last attempted text stays readable through getPassString.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ua.solletec.olltv.R;
import ua.solletec.olltv.utils.StringUtils;

public class ParentalActionDialog extends SafeDialog {

    /**
     * Text from the most recent OK or Done attempt, empty ones included; null until the first
     * attempt.
     */
    private String mPassString;
    private EditText editText;


    public ParentalActionDialog(Context context, int messageId, int titleId) {
        super(context, R.style.Theme_ApplicationDialogTheme);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Taps outside the dialog do nothing, so it can only be closed through the buttons or the
        // back key.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.parental_control_popup);
        editText = findViewById(R.id.userpass);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Asks for the soft keyboard whenever the field gains focus, so the user can
                    // type without tapping the field first.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        editText.setFocusable(true);
        // Requesting focus here lets the listener above open the keyboard as soon as the field
        // takes focus.
        editText.requestFocus();

        // Placeholder cancel that only closes the dialog; setAction replaces it with one that also
        // calls onCancel.
        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        ((TextView) findViewById(R.id.parental_control_text)).setText(messageId);
        ((TextView) findViewById(R.id.parental_control_title)).setText(titleId);

    }

    /**
     * Each call replaces the previous listeners, so only the last callback passed in receives OK,
     * Done and cancel events.
     */
    public void setAction(final RemoveProtectAction removeProtectAction) {
        findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClick(removeProtectAction);
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so this reads as (non-null ENTER key-down event) or
                // IME_ACTION_DONE. A null event is normal for IME actions.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    onOkClick(removeProtectAction);
                    return true;
                }
                // Returning false leaves other keys and editor actions to the default handling.
                return false;
            }
        });

        // Calls cancel() before onCancel, so the dialog is already closing when the callback runs.
        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                removeProtectAction.onCancel();
            }
        });

        // Back closes through dismiss() rather than cancel(), so the callback hears onCancel but
        // no cancel listener set on the dialog fires. Returning true keeps the default back
        // handling from also running.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    removeProtectAction.onCancel();
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The dialog stays open on both branches, so closing it after a submit is up to the callback's
     * owner.
     */
    private void onOkClick(RemoveProtectAction removeProtectAction) {
        mPassString = editText.getText().toString();
        // Null or empty text gets a toast and no callback, so doAction never receives an empty
        // password.
        if (StringUtils.nullOrEmpty(mPassString)) {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.enter_password), Toast.LENGTH_SHORT).show();
        } else {
            removeProtectAction.doAction(mPassString);
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public String getPassString() {
        return mPassString;
    }

    public interface RemoveProtectAction {
        void doAction(String passString);

        void onCancel();
    }
}
