/*
 * Shows a fixed socket-error notice with a single close button, and when that button is pressed it
 * cancels the dialog and mails the stored error text in the background. getErrorDialog builds a
 * new instance on each call and keeps it in a static slot, which getImplicitErrorDialog returns;
 * before the first getErrorDialog call that slot is null. The constructor sets up the window, the
 * layout and then the view bindings, in that order.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ua.solletec.olltv.R;
import ua.solletec.olltv.utils.EmailSender;

public class ImplicitErrorDialog extends SafeDialog{
    private static final String TAG = ImplicitErrorDialog.class.getSimpleName();

    /**
     * Holds only the most recent instance; each getErrorDialog call replaces it, so earlier
     * dialogs can no longer be reached through getImplicitErrorDialog.
     */
    private static ImplicitErrorDialog sImplicitErrorDialog;

    @BindView(R.id.close_button)
    TextView mCloseButton;
    @BindView(R.id.notification_text)
    TextView mNotificationText;

    private String mErrorMessage;

    @Nullable
    public static ImplicitErrorDialog getErrorDialog(Context ctx, String errorMessage) {
        Log.d(TAG, "getErrorDialog() called with: " + "ctx = [" + ctx + "], errorMessage = [" + errorMessage + "]");
        sImplicitErrorDialog = new ImplicitErrorDialog(ctx, errorMessage);
        return sImplicitErrorDialog;
    }

    public static ImplicitErrorDialog getImplicitErrorDialog() {
        Log.d(TAG, "getErrorDialog() called with: " + "");
        return sImplicitErrorDialog;
    }

    private ImplicitErrorDialog(Context context, String errorMessage) {
        super(context, R.style.Theme_ApplicationDialogTheme);

        // Window features must be requested before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.layout_dialog_backend_error_implicit);

        // Must come after setContentView, since the bound views are looked up in the inflated
        // layout; both TextView fields stay null until this runs.
        ButterKnife.bind(this);

        mCloseButton.setText(R.string.close);
        // The visible text is always the fixed socket-error string; errorMessage is only kept for
        // the report.
        mNotificationText.setText(R.string.socket_error_text);
        mErrorMessage = errorMessage;
    }

    @OnClick(R.id.close_button)
    public void onClick(View v) {
        // The dialog closes first and the report goes out afterwards on a background thread, so
        // the UI never waits for the mail.
        cancel();
        sendReport();
    }

    private void sendReport() {
        final EmailSender gmailSender = new EmailSender("reports@mail.example ", "");
        // AsyncTask moves the sending off the main thread; a failure is only logged, and it is
        // neither retried nor shown to the user.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    gmailSender.sendMail("Android error", mErrorMessage, "reports@mail.example ", "errors@mail.example");
                } catch (Exception e) {
                    Log.e(TAG, "notify: ", e);
                }


                return null;
            }
        }.execute();
    }
}
