package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;

import ua.solletec.olltv.R;

/**
 * Tells the user that this device was unbound from the account elsewhere. It can only be closed
 * with OK, which lets the caller log the device out.
 */
public class DeviceUnbindDialog extends MessageLayoutDialog {

    public interface ICallback {
        void unbindDevice();
    }

    private DeviceUnbindDialog(Context context) {
        super(context);
    }

    public static DeviceUnbindDialog createPopup(Context context, int titleRes, final ICallback callback) {
        DeviceUnbindDialog dialog = new DeviceUnbindDialog(context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTexts(context.getString(titleRes), context.getString(R.string.device_unbind_message));
        dialog.setOkAction(context.getString(android.R.string.ok), new Runnable() {
            @Override
            public void run() {
                callback.unbindDevice();
            }
        });
        return dialog;
    }
}
