package ua.solletec.olltv.manager.parental;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ParentalService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.StatusEntity;
import ua.solletec.olltv.manager.parental.listener.ChangeParentalProtectCallback;
import ua.solletec.olltv.manager.parental.listener.ExtendedChangeParentalProtectCallback;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessWithPasswordCallback;
import ua.solletec.olltv.ui.common.view.dialog.ParentalActionDialog;

/**
 * Parental control: asks for the parental password before a locked item opens, and locks or
 * unlocks items on the server (unlocking needs the password). The server checks the password; a
 * wrong one leaves the prompt open with a message.
 */
public class ParentalProtectManager {

    private static final String TAG = ParentalProtectManager.class.getSimpleName();

    private final ParentalService mService = ServiceGenerator.createService(ParentalService.class);

    /**
     * Opens at once when the item is not locked; otherwise after the right password.
     */
    public void getAccessTo(MediaEntity entity, Context context, ParentalAccessCallback callback) {
        if (entity == null || !entity.isUnderParentalProtect()) {
            callback.accessIsProvided();
            return;
        }
        getAccessTo(context, callback);
    }

    /**
     * Opens after the right password, whatever is opened.
     */
    public void getAccessTo(final Context context, final ParentalAccessCallback callback) {
        final ParentalActionDialog dialog = new ParentalActionDialog(context,
                R.string.parental_access_message, R.string.parental_password_title);
        dialog.setAction(new ParentalActionDialog.RemoveProtectAction() {
            @Override
            public void doAction(String password) {
                mService.checkParentalPassword(password).enqueue(new StatusCallback(context) {
                    @Override
                    void onAccepted() {
                        dialog.dismiss();
                        callback.accessIsProvided();
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    /**
     * Always asks for the password (for the parental settings). action hears the submit and the
     * cancel of the prompt; callback hears whether the server accepted the password.
     */
    public void getAccessTo(final Context context, final ParentalAccessWithPasswordCallback callback,
                            final ParentalActionDialog.RemoveProtectAction action) {
        final ParentalActionDialog dialog = new ParentalActionDialog(context,
                R.string.parental_settings_message, R.string.parental_password_title);
        dialog.setAction(new ParentalActionDialog.RemoveProtectAction() {
            @Override
            public void doAction(final String password) {
                action.doAction(password);
                mService.checkParentalPassword(password).enqueue(new StatusCallback(context) {
                    @Override
                    void onAccepted() {
                        dialog.dismiss();
                        callback.accessIsProvided(password);
                    }

                    @Override
                    void onRejected() {
                        callback.accessIsRejected();
                    }
                });
            }

            @Override
            public void onCancel() {
                action.onCancel();
            }
        });
        dialog.show();
    }

    public void addItemParentalProtect(MediaEntity entity, Context context, final ChangeParentalProtectCallback callback) {
        mService.lock(entity.getId()).enqueue(new StatusCallback(context, R.string.parental_request_failed) {
            @Override
            void onAccepted() {
                callback.onProtectChanged();
            }
        });
    }

    /**
     * Unlocking asks for the password; the server checks it with the unlock.
     */
    public void removeItemParentalProtect(final MediaEntity entity, final Context context,
                                          final ExtendedChangeParentalProtectCallback callback) {
        final ParentalActionDialog dialog = new ParentalActionDialog(context,
                R.string.parental_unlock_message, R.string.parental_password_title);
        dialog.setAction(new ParentalActionDialog.RemoveProtectAction() {
            @Override
            public void doAction(String password) {
                mService.unlock(entity.getId(), password).enqueue(new StatusCallback(context) {
                    @Override
                    void onAccepted() {
                        dialog.dismiss();
                        callback.onProtectChanged();
                    }
                });
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
        dialog.show();
    }

    /**
     * Reads a status answer: "ok" goes to onAccepted; a refusal shows the given message (by default
     * the wrong-password one) and goes to onRejected; a failed request shows the request-failed
     * message.
     */
    private abstract static class StatusCallback implements Callback<StatusEntity> {

        private final Context mContext;
        private final int mRefusedMessage;

        StatusCallback(Context context) {
            this(context, R.string.parental_wrong_password);
        }

        StatusCallback(Context context, int refusedMessage) {
            mContext = context;
            mRefusedMessage = refusedMessage;
        }

        abstract void onAccepted();

        void onRejected() {
        }

        @Override
        public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {
            StatusEntity status = response.body();
            if (status != null && status.isOk()) {
                onAccepted();
            } else {
                Toast.makeText(mContext, mRefusedMessage, Toast.LENGTH_SHORT).show();
                onRejected();
            }
        }

        @Override
        public void onFailure(Call<StatusEntity> call, Throwable t) {
            Log.e(TAG, "parental request failed", t);
            Toast.makeText(mContext, R.string.parental_request_failed, Toast.LENGTH_SHORT).show();
            onRejected();
        }
    }
}
