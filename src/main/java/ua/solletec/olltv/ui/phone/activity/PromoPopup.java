/*
 * Builds the promo code dialog and sends the code the user types. The activate button passes the
 * trimmed text to activate, which queues the request through the user service. The reply decides
 * whether an ActivatedPromoEvent is posted and which message is toasted. A request that fails
 * outright toasts the failure text. The dialog is only created here, so the caller must show it.
 */
package ua.solletec.olltv.ui.phone.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.UserService;
import ua.solletec.olltv.entities.PromoEntity;
import ua.solletec.olltv.event.ActivatedPromoEvent;
import ua.solletec.olltv.player.bus.BusWrapper;

/**
 * The promo code dialog: the code the user types is sent for activation, the server's answer is
 * shown, and an activated code is announced on the bus so the profile reloads.
 */
public class PromoPopup {

    public static Dialog createPromoPopup(final Activity activity) {
        final EditText codeField = new EditText(activity);
        codeField.setId(R.id.promo_code_field);
        codeField.setInputType(InputType.TYPE_CLASS_TEXT);
        codeField.setHint(R.string.promo_code_hint);
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.promo_code_title)
                .setView(codeField)
                .setNegativeButton(R.string.promo_code_cancel, null)
                .setPositiveButton(R.string.promo_code_activate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming means an entry of only spaces counts as empty.
                        activate(activity, codeField.getText().toString().trim());
                    }
                })
                .create();
    }

    private static void activate(final Activity activity, String code) {
        // An empty code sends nothing and shows no message, though the dialog still closes.
        if (code.isEmpty()) {
            return;
        }
        ServiceGenerator.createService(UserService.class).activatePromo(code).enqueue(new Callback<PromoEntity>() {
            @Override
            public void onResponse(Call<PromoEntity> call, Response<PromoEntity> response) {
                PromoEntity promo = response.body();
                // Only a body whose status is "ok" in any letter case counts as activated; a
                // non-2xx reply has no body, so promo is null and it counts as failed.
                boolean activated = promo != null && "ok".equalsIgnoreCase(promo.getStatus());
                if (activated) {
                    BusWrapper.INSTANCE.post(new ActivatedPromoEvent());
                }
                // A non-empty message from the server wins; otherwise the local text for the
                // outcome is used, e.g. status "OK" with no message gives promo_code_activated.
                String message = promo != null && promo.getMessage() != null && !promo.getMessage().isEmpty()
                        ? promo.getMessage()
                        : activity.getString(activated ? R.string.promo_code_activated : R.string.promo_code_failed);
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<PromoEntity> call, Throwable t) {
                Toast.makeText(activity, R.string.promo_code_failed, Toast.LENGTH_LONG).show();
            }
        });
    }
}
