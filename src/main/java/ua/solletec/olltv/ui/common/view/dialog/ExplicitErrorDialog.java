/*
 * Builds a dialog that reports a failed backend request, with a close button and a report button
 * that opens an email draft holding a message built from the failure. Instances come only from
 * getErrorDialog, which also stores the newest one in a weak static reference that
 * getExplicitErrorDialog reads. ButterKnife binds the three views in the constructor and routes
 * clicks on both buttons to onClick.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ua.solletec.olltv.R;
import ua.solletec.olltv.event.RequestFailed;
import ua.solletec.olltv.utils.ErrorNotificationUtils;

public class ExplicitErrorDialog extends SafeDialog {
    private static final String TAG = ExplicitErrorDialog.class.getSimpleName();

    private RequestFailed mRequestFailed;

    @BindView(R.id.notification_text)
    TextView mNotificationText;

    @BindView(R.id.left_button)
    TextView mReportButton;

    @BindView(R.id.right_button)
    TextView mCloseButton;

    /**
     * Weakly holds the dialog last created by getErrorDialog, so getExplicitErrorDialog can return
     * it while it is still reachable. It is null until the first call, and each call replaces it.
     */
    private static WeakReference<ExplicitErrorDialog> sExplicitErrorDialog;

    /**
     * Each call creates a new dialog and replaces the weak record of the previous one. The dialog
     * is returned unshown.
     */
    @Nullable
    public static ExplicitErrorDialog getErrorDialog(Context ctx, RequestFailed requestFailed) {
        Log.d(TAG, "getErrorDialog() called with: ctx = [" + ctx + "], requestFailed = [" + requestFailed + "]");

        ExplicitErrorDialog dialog = new ExplicitErrorDialog(ctx, requestFailed);
        sExplicitErrorDialog = new WeakReference<ExplicitErrorDialog>(dialog);

        return dialog;
    }

    /**
     * Returns null before the first getErrorDialog call, or once the last created dialog has been
     * garbage-collected.
     */
    public static ExplicitErrorDialog getExplicitErrorDialog() {
        Log.d(TAG, "getErrorDialog() called with: ");
        return sExplicitErrorDialog != null ? sExplicitErrorDialog.get() : null;
    }

    private ExplicitErrorDialog(Context context, RequestFailed requestFailed) {
        super(context, R.style.Theme_ApplicationDialogTheme);

        mRequestFailed = requestFailed;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.layout_dialog_backend_error);
        ButterKnife.bind(this);
        // The layout's generic left and right buttons are relabelled here, so the right one closes
        // the dialog and the left one sends a report.
        mCloseButton.setText(R.string.close);
        mReportButton.setText(R.string.dialog_backend_error_report);
        mNotificationText.setText(R.string.socket_error_text);
    }

    @OnClick({R.id.right_button, R.id.left_button})
    public void onClick(final View view) {
        // Any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.right_button:
                cancel();
                break;

            case R.id.left_button:
                sendReport();
                break;
        }
    }

    private void sendReport() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto URI limits handlers to email apps. The body comes from
        // the failure passed at construction.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"error-report@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Android error");
        intent.putExtra(Intent.EXTRA_TEXT, ErrorNotificationUtils.buildErrorMessage(getContext(), mRequestFailed));
        // NEW_TASK lets startActivity work even when the dialog's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // When no app can handle the intent, the click does nothing instead of throwing
        // ActivityNotFoundException.
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            getContext().startActivity(intent);
        }
    }
}
