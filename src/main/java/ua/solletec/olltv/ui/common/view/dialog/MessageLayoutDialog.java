package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import ua.solletec.olltv.R;

/**
 * Base of the small message dialogs that share the dialog_message layout: a title, a text, an OK
 * button and an optional cancel button. Each button closes the dialog after its action.
 */
abstract class MessageLayoutDialog extends SafeDialog {

    MessageLayoutDialog(Context context) {
        super(context, R.style.Theme_ApplicationDialogTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_message);
        findViewById(R.id.dialog_cancel_button).setVisibility(View.GONE);
    }

    void setTexts(CharSequence title, CharSequence text) {
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_text)).setText(text);
    }

    /**
     * The action runs after the dialog is closed; null only closes it.
     */
    void setOkAction(CharSequence label, final Runnable action) {
        setButton(R.id.dialog_ok_button, label, action);
    }

    void setCancelAction(CharSequence label, final Runnable action) {
        setButton(R.id.dialog_cancel_button, label, action);
    }

    private void setButton(int id, CharSequence label, final Runnable action) {
        TextView button = (TextView) findViewById(id);
        button.setVisibility(View.VISIBLE);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (action != null) {
                    action.run();
                }
            }
        });
    }
}
