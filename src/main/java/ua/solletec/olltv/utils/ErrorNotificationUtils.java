/*
 * Reports a failed request to the user in the style chosen by the feature manager. The DIALOG type
 * shows an explicit dialog built from the error itself; the SILENT type builds a text report with
 * device, account and error details and passes it to an implicit dialog; any other type shows
 * nothing. The report embeds a compact code from formatErrorCode and a kind from
 * getKindOfException, both keyed on whether the error is an IOException, an HttpException or
 * something else.
 */
package ua.solletec.olltv.utils;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;
import java.util.Date;

import retrofit2.HttpException;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.event.RequestFailed;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.Constants;
import ua.solletec.olltv.ui.common.view.dialog.ExplicitErrorDialog;
import ua.solletec.olltv.ui.common.view.dialog.ImplicitErrorDialog;

public class ErrorNotificationUtils {

    private static final String TAG = ErrorNotificationUtils.class.getSimpleName();

    public static void notify(Context context, RequestFailed error) {

        Constants.ErrorNotificationType errorDialogType = AppFactory.getFeatureManager().getErrorNotificationType();

        if (errorDialogType.equals(Constants.ErrorNotificationType.DIALOG)) {

            ExplicitErrorDialog dialog = ExplicitErrorDialog.getErrorDialog(context, error);

            // A null from the dialog factory is skipped and nothing is shown.
            if (dialog != null) {
                dialog.show();
            }
        } else if (errorDialogType.equals(Constants.ErrorNotificationType.SILENT)) {
            ImplicitErrorDialog dialog = ImplicitErrorDialog.getErrorDialog(context, buildErrorMessage(context, error));

            if (dialog != null) {
                dialog.show();
            }
        }
    }

    private static String formatErrorCode(RequestFailed error) {

        // A request code missing from the map yields null, which the builder appends as the text
        // null.
        String errorCode = ua.solletec.olltv.datalayer.error.Error.errorsMap.get(error.getRequestCode());

        StringBuilder string = new StringBuilder();

        string.append(errorCode).append("-");
        // Codes take the form prefix-suffix: e.g. prefix ABC with an IOException gives ABC-20, and
        // any type other than IOException or HttpException gives ABC-30.
        if (error.getError() instanceof IOException) {
            string.append("20");
        } else if (error.getError() instanceof HttpException) {
            HttpException ex = (HttpException) error.getError();
            string.append("4");

            // For HTTP errors a third digit is added only when the cause chain is at least three
            // levels deep; it names the cause three levels down: 1 for EOF, 2 for malformed JSON,
            // 3 for illegal state, 4 otherwise, giving e.g. ABC-42.
            if (error.getError() != null && error.getError().getCause() != null && error.getError().getCause().getCause() != null && error.getError().getCause().getCause().getCause() != null) {
                Throwable t = error.getError().getCause().getCause().getCause();
                if (t instanceof EOFException) {
                    string.append("1");
                } else if (t instanceof MalformedJsonException) {
                    string.append("2");
                } else if (t instanceof IllegalStateException) {
                    string.append("3");
                } else {
                    string.append("4");
                }
            }

            // The raw server error body, when present, is appended right after the digits with no
            // separator.
            if (ex.response().errorBody() != null) {
                try {
                    string.append(ex.response().errorBody().string());
                } catch (IOException e) {
                    // The body could not be read, so the code ends without it.
                }
            }

        } else {
            string.append("30");
        }

        return string.toString();
    }


    /**
     * Report lines follow a fixed order; the message, status and request URL lines appear only
     * when the error has a non-null message.
     */
    public static String buildErrorMessage(Context context, RequestFailed error) {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Error report \n")
                .append(" \n")
                .append("contract number  = ").append(ApiParamsHolder.getHolder().getContractNumber()).append("\n")
                .append("time = ").append(new Date().toString()).append("\n")
                .append("OS = android").append(" \n")
                .append("version = ").append(Build.VERSION.SDK_INT).append("\n")
                .append("manufacturer = ").append(Build.MANUFACTURER).append("\n")
                .append("model = ").append(Build.MODEL).append("\n");

        // The isTablet resource flag chooses the device type text, tablet or smartphone.
        boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);

        stringBuilder.append("device type = ");
        if (isTablet) {
            stringBuilder.append("tablet");
        } else {
            stringBuilder.append("smartphone");
        }

        stringBuilder.append("\n");

        stringBuilder.append("API method = ").append(error.getRequestCode()).append("\n");

        String errorCode = formatErrorCode(error);

        stringBuilder.append("mac = ").append(ApiParamsHolder.getHolder().getMac()).append("\n");

        stringBuilder.append("provider = ").append(ApiParamsHolder.getHolder().getProvider()).append("\n");

        stringBuilder.append("android id = ").append(ApiParamsHolder.getHolder().getAndroidId()).append("\n");

        stringBuilder.append("build number = ").append(ApiParamsManager.getBuildNumber()).append("\n");

        stringBuilder.append("error code = ").append(errorCode).append("\n");

        stringBuilder.append("request code = ").append(error.getRequestCode()).append("\n");

        stringBuilder.append("kind = ").append(getKindOfException(error)).append("\n");

        // Only getMessage decides whether the block is added, while the line itself prints the
        // localized message.
        String message = error.getError().getMessage();

        if (message != null) {
            stringBuilder.append("message = ").append(error.getError().getLocalizedMessage()).append("\n");
            stringBuilder.append("status = ").append(error.getError().toString()).append("\n");
            stringBuilder.append("\n")
                    .append("request = ").append(error.getCall().request().url()).append("\n");
        }
        // The cause line is always written, printing null when the error has no cause.
        stringBuilder.append("\n")
                .append("cause = ").append(error.getError().getCause()).append("\n");

        return stringBuilder.toString();
    }

    @NonNull
    private static String getKindOfException(RequestFailed error) {
        String errorKind;

        // Same type checks as formatErrorCode: IOException is NETWORK, HttpException is HTTP,
        // anything else UNEXPECTED.
        if (error.getError() instanceof IOException) {
            errorKind = "NETWORK";

        } else if (error.getError() instanceof HttpException) {
            errorKind = "HTTP";

        } else {
            errorKind = "UNEXPECTED";
        }
        return errorKind;
    }

}
