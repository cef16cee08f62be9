/*
 * Builds a two-button confirmation on the shared message layout from the caller's title and
 * message resources: "delete" closes the dialog and then calls removeDevice on the callback, and
 * "cancel" only closes it.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;

import ua.solletec.olltv.R;

/**
 * Confirms removing a device from the account.
 */
public class DeviceDeleteDialog extends MessageLayoutDialog {

    public interface ICallback {
        void removeDevice();
    }

    private DeviceDeleteDialog(Context context) {
        super(context);
    }

    public static DeviceDeleteDialog createPopup(Context context, int titleRes, int messageRes,
                                                 final ICallback callback) {
        DeviceDeleteDialog dialog = new DeviceDeleteDialog(context);
        // The resource ids are resolved here, so they must be valid string ids when createPopup is
        // called.
        dialog.setTexts(context.getString(titleRes), context.getString(messageRes));
        dialog.setOkAction(context.getString(R.string.delete), new Runnable() {
            @Override
            public void run() {
                callback.removeDevice();
            }
        });
        dialog.setCancelAction(context.getString(R.string.cancel), null);
        return dialog;
    }
}
