/*
 * Builds a purchase prompt through a static factory; the private constructor makes that factory
 * the only way to get one. The factory applies the saved language, fills in the title and
 * description, and picks the OK label and action by authorization. A signed-in user goes to the
 * tariff purchase screen with the media entity attached, while anyone else goes to the login
 * screen. Each of these paths posts a SubscriptionPurchaseEvent on the bus before starting the
 * activity. OK always dismisses the popup, and the "later" button only dismisses it.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.event.fabric.SubscriptionPurchaseEvent;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.activity.OllLoginActivity;
import ua.solletec.olltv.ui.common.activity.TariffPurchaseActivity;
import ua.solletec.olltv.utils.LanguageController;

public class SubscriptionPurchaseDialog extends SafeDialog {

    private SubscriptionPurchaseDialog(Context context) {
        super(context, R.style.Theme_ApplicationDialogTheme);
    }

    public static SubscriptionPurchaseDialog createSubscrPurchase(final Context context,
                                                                  int titleResId,
                                                                  String description,
                                                                  final SubscriptionEntity subscriptionEntity,
                                                                  final boolean isAuthorized,
                                                                  final MediaEntity mediaEntity) {
        // Runs before any string is read, so every label below comes out in the stored language.
        LanguageController.configureLanguage(context.getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE), context.getResources());
        final SubscriptionPurchaseDialog popup = new SubscriptionPurchaseDialog(context);
        popup.setContentView(R.layout.subscription_purchase_popup);
        TextView dismiss = popup.findViewById(R.id.dismiss_button);
        TextView ok = popup.findViewById(R.id.ok_button);
        // A user who is not signed in sees the sign-in label, and a signed-in user sees the buy
        // label.
        if (!isAuthorized /*Случай, когда пользователь неавторизовался*/)
            ok.setText(context.getResources().getString(R.string.welcome_screen_enter));
        else
            ok.setText(context.getResources().getString(R.string.card_buy));
        TextView title = popup.findViewById(R.id.tvTitle);
        TextView text = popup.findViewById(R.id.tvText);
        title.setText(titleResId);
        text.setText(description);
        dismiss.setText(context.getResources().getString(R.string.later));
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAuthorized) {
                    // A null subscription or an id of 0 skips analytics, the event and navigation,
                    // but the popup is still dismissed below.
                    if (subscriptionEntity != null && subscriptionEntity.getId() != 0) {
                        AnalyticsEventLogger analyticsEventLogger = AnalyticsEventLogger.getInstance();
                        // The checkout is only reported to analytics when analytics is enabled.
                        if (analyticsEventLogger.isAnalyticsEnabled())
                            analyticsEventLogger.checkoutEntity(subscriptionEntity);
                        // The event flags differ from the unauthorized path only in the fourth
                        // argument, which is false here and true there.
                        BusWrapper.INSTANCE.post(new SubscriptionPurchaseEvent(true, subscriptionEntity, false, false, false));
                        Intent intent = new Intent(context, TariffPurchaseActivity.class);
                        // The cast picks the Parcelable overload of putExtra; the purchase screen
                        // has to read the entity under this same key.
                        intent.putExtra("extra.MEDIA_ENTITY", (Parcelable) mediaEntity);
                        context.startActivity(intent);
                    }
                } else {
                    // Posted even when subscriptionEntity is null, because this path does not
                    // check it.
                    BusWrapper.INSTANCE.post(new SubscriptionPurchaseEvent(true, subscriptionEntity, false, true, false));
                    Intent intent = new Intent(context, OllLoginActivity.class);
                    context.startActivity(intent);
                }
                // Reached on every branch, including the skipped-purchase case, so the popup
                // always closes after OK.
                popup.dismiss();
            }
        });
        return popup;
    }
}
