/*
 * Builds one-click purchase dialogs on a shared layout: a confirmation before subscribing to a
 * package, a confirmation before unsubscribing, and a notice after the subscription payment was
 * sent. The two confirmations fill their text from the package, call ICallback and then dismiss
 * when OK is pressed, and their dismiss button only closes the dialog. The notice recentres its
 * single OK button, which only dismisses. Each factory returns a dialog that is not yet shown.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.settings.tarrifs.TariffsPhoneEntity;
import ua.solletec.olltv.utils.StringUtils;

/**
 * One click buy dialog.
 */
public class OneClickDialog extends SafeDialog {

    /**
     * Callback for one click button actions
     */
    public interface ICallback {
        /**
         * Called from the OK handlers before dismiss, while the dialog is still showing.
         */
        void onAcceptClick();
    }

    /**
     * Listener handed to createSubscribeSentPopup; its OK handler checks it for null before any
     * call.
     */
    public interface OnPaymentFlowFinishedListener {
        void onPaymentFlowFinished();
    }

    public OneClickDialog(Context context) {
        super(context, R.style.Theme_ApplicationDialogTheme);
    }

    /**
     * Dialog before subscribe to package
     *
     * @param context   context
     * @param pkg       package data
     * @param iCallback callback
     * @return dialog
     */
    public static OneClickDialog createSubscribePopup(final Context context,
                                                      final TariffsPhoneEntity pkg,
                                                      final ICallback iCallback) {

        final OneClickDialog dialog = new OneClickDialog(context);
        // Touches outside do not close the dialog, so the user answers through its buttons.
        dialog.setCanceledOnTouchOutside(false);
        // Must come before setContentView, because Android rejects feature requests once content
        // has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.one_click_dialog_notification);
        TextView titleView = (TextView) dialog.findViewById(R.id.notification_title);
        TextView textView = (TextView) dialog.findViewById(R.id.notification_text);
        TextView okButton = (TextView) dialog.findViewById(R.id.ok_button);
        TextView dismissButton = (TextView) dialog.findViewById(R.id.dismiss_button);

        // The title appears only when its string resource is non-empty; otherwise the title view
        // is set to GONE and takes no space.
        if (!TextUtils.isEmpty(context.getString(R.string.str_one_click_notification_title))) {
            titleView.setText(R.string.str_one_click_notification_title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // String.format fills the price template's first placeholder with pkg.getPrice() and its
        // second with the phrase StringUtils builds from the duration; for a 30-day package, 30 is
        // the number passed to that helper.
        String price = String.format(context.getString(R.string.str_one_click_notification_text_subscribe_price),
                pkg.getPrice(), StringUtils.getDaysForMatchCardWithNonBreakSpace(pkg.getDurationInDays(), context.getResources()));
        int trialPeriod = pkg.getTrialDurationInDays();
        // The trial phrase is built before the branch below, even when a zero-day trial leaves it
        // unused.
        String trialDays = StringUtils.getTrialStringForOneClick(trialPeriod, context.getResources());
        // Chooses the template by trial length. A value of 0 uses the no-trial text with two
        // arguments, name and price. Any other value, for example 7 or even a negative number,
        // uses the trial template with three arguments: name, price and trial phrase.
        if (trialPeriod == 0) {
            textView.setText(String.format(context
                            .getString(R.string.str_one_click_notification_text_subscribe_no_trial),
                    pkg.getName(), price));
        } else {
            textView.setText(String.format(context
                            .getString(R.string.str_one_click_notification_text_subscribe),
                    pkg.getName(), price, trialDays));
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so if the callback throws, the dialog stays
                // open.
                iCallback.onAcceptClick();
                dialog.dismiss();
            }
        });

        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Made visible here so that both answers are offered; the payment-sent factory leaves this
        // button untouched.
        dismissButton.setVisibility(View.VISIBLE);

        return dialog;
    }

    /**
     * Dialog before unsubscribe the package
     *
     * @param context   context
     * @param pkg       package data
     * @param iCallback callback
     * @return dialog
     */
    public static OneClickDialog createUnSubscribePopup(final Context context,
                                                        final TariffsPhoneEntity pkg,
                                                        final ICallback iCallback) {

        final OneClickDialog dialog = new OneClickDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.one_click_dialog_notification);
        TextView titleView = (TextView) dialog.findViewById(R.id.notification_title);
        TextView textView = (TextView) dialog.findViewById(R.id.notification_text);
        TextView okButton = (TextView) dialog.findViewById(R.id.ok_button);
        TextView dismButton = (TextView) dialog.findViewById(R.id.dismiss_button);

        // The title follows the same empty-string rule as the subscribe dialog.
        if (!TextUtils.isEmpty(context.getString(R.string.str_one_click_notification_title))) {
            titleView.setText(R.string.str_one_click_notification_title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // Only the package name goes into the unsubscribe text; no price or trial is shown.
        textView.setText(String.format(context
                        .getString(R.string.str_one_click_notification_text_un_subscribe),
                pkg.getName()));


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iCallback.onAcceptClick();
                dialog.dismiss();
            }
        });

        dismButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dismButton.setVisibility(View.VISIBLE);

        return dialog;
    }

    /**
     * Dialog after subscribe payment was sent
     *
     * @param context  context
     * @param listener payment flow listener
     * @return dialog
     */
    public static OneClickDialog createSubscribeSentPopup(final Context context, final OnPaymentFlowFinishedListener listener) {

        final OneClickDialog dialog = new OneClickDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.one_click_dialog_notification);
        TextView titleView = (TextView) dialog.findViewById(R.id.notification_title);
        TextView textView = (TextView) dialog.findViewById(R.id.notification_text);
        TextView okButton = (TextView) dialog.findViewById(R.id.ok_button);

        // This notice sets the title without the empty-string check and replaces the OK label.
        okButton.setText(R.string.str_one_click_notification_button_ok);
        titleView.setText(R.string.str_one_click_notification_title);
        textView.setText(R.string.str_one_click_notification_text_subscribe_sent);

        // New layout params make OK wrap its text at the one_click_btn_height dimension and centre
        // it horizontally. They replace whatever rules the layout gave the button, and they assume
        // its parent is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) context.getResources().getDimension(R.dimen.one_click_btn_height));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        okButton.setLayoutParams(layoutParams);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the dialog closes whatever the listener check below decides.
                dialog.dismiss();

                if (listener != null && "utk".equals("vf")) {
                    listener.onPaymentFlowFinished();
                }
            }
        });

        return dialog;
    }


}
