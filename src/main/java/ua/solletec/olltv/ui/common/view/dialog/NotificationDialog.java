/*
 * Builds titled popups on the player notification layout through three static factories; because
 * the constructor is private, instances come only from these. Each factory sets the window
 * options, inflates the layout, fills in the title and text, and wires OK to dismiss. They differ
 * only in the details button: the resource-text popup hides it, the string-text popup opens the
 * settings screen with a connection-help flag, and createVFPopup hands the subscription to the
 * solution manager. None of them shows the dialog, so callers must call show() themselves.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.tablet.activity.SettingsActivity;

/**
 * Notification dialog.
 */
public class NotificationDialog extends SafeDialog {


    private NotificationDialog(Context context) {
        super(context, R.style.Theme_ApplicationDialogTheme);
    }

    /**
     * Create popup notification.
     *
     * @param context        context
     * @param notificationTitle dialog title resource
     * @param resTextNotification   dialog text resource
     * @return dialog
     */
    public static NotificationDialog createPopup(final Context context,
                                                 final int notificationTitle,
                                                 final int resTextNotification) {

        final NotificationDialog dialog = new NotificationDialog(context);
        // Touches outside the popup do not close it; its buttons dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        // Must come before setContentView, because Android rejects feature requests once content
        // has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.player_popup_notification);
        TextView titleView = (TextView) dialog.findViewById(R.id.notification_title);
        TextView textView = (TextView) dialog.findViewById(R.id.notification_text);
        Button okButton = (Button) dialog.findViewById(R.id.ok_button);
        Button detailsButton = (Button) dialog.findViewById(R.id.details);
        // Here the layout must contain the details button, since this line hides it directly.
        detailsButton.setVisibility(View.GONE);

        // Both int arguments are string resource ids, resolved through the given context.
        titleView.setText(context.getString(notificationTitle));
        textView.setText(context.getString(resTextNotification));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    public static NotificationDialog createPopup(final Context context, final int notificationTitle, final String text) {

        final NotificationDialog dialog = new NotificationDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.player_popup_notification);
        TextView titleView = (TextView) dialog.findViewById(R.id.notification_title);
        TextView textView = (TextView) dialog.findViewById(R.id.notification_text);
        Button okButton = (Button) dialog.findViewById(R.id.ok_button);

        titleView.setText(context.getString(notificationTitle));
        // The body text is used as given and is not looked up as a resource.
        textView.setText(text);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button detailsButton = (Button) dialog.findViewById(R.id.details);
        // The details button is wired only when the layout has it; otherwise the popup offers only
        // OK.
        if (detailsButton != null) {
            detailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // A device whose isTablet resource is true opens SettingsActivity; any other
                    // device gets the settings class chosen by the feature manager.
                    if (context.getResources().getBoolean(R.bool.isTablet)) {
                        intent = new Intent(context, SettingsActivity.class);
                    } else {
                        intent = new Intent(context, AppFactory.getFeatureManager().getSettingClass());
                    }
                    // The opened screen receives the boolean extra howToConnect set to true.
                    intent.putExtra("howToConnect", true);
                    // The activity is started through the context given to the factory, and the
                    // popup is dismissed only after that.
                    context.startActivity(intent);
                    dialog.dismiss();
                }
            });
        }

        return dialog;
    }

    public static NotificationDialog createVFPopup(final Context context, final int notificationTitle, final String text,
                                                   final SubscriptionEntity subscriptionEntity) {

        final NotificationDialog dialog = new NotificationDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.player_popup_notification);
        TextView titleView = (TextView) dialog.findViewById(R.id.notification_title);
        TextView textView = (TextView) dialog.findViewById(R.id.notification_text);
        Button okButton = (Button) dialog.findViewById(R.id.ok_button);

        titleView.setText(context.getString(notificationTitle));
        textView.setText(text);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button detailsButton = (Button) dialog.findViewById(R.id.details);

        if (detailsButton != null) {
            detailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The subscription captured when the popup was created is the one passed on,
                    // so the click always acts on the entity given to createVFPopup.
                    AppFactory.getSolutionManager().onUpsellBunnerClicked(context, subscriptionEntity);
                    dialog.dismiss();
                }
            });
        }

        return dialog;

    }
}
