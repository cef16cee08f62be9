/*
 * Builds the licence offer popup. The text joins every entry of license_array, and the email line
 * is hidden when no address is given. Accept dismisses the popup and then posts
 * OfferIsAcceptedEvent on the shared bus, while cancel only dismisses it.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.event.OfferIsAcceptedEvent;
import ua.solletec.olltv.player.bus.BusWrapper;

/**
 * Tablet form of the licence offer: shows the licence text; accepting it posts
 * {@link OfferIsAcceptedEvent}, upon which the host goes on to activation.
 */
public class OfferDialog extends SafeDialog {

    private OfferDialog(Context context) {
        super(context, R.style.Theme_ApplicationDialogTheme);
    }

    /**
     * email is the subscriber's address, if known; it is shown under the licence text.
     */
    public static OfferDialog createPopup(Context context, String email) {
        final OfferDialog dialog = new OfferDialog(context);
        // The window feature has to be requested before setContentView, since Android refuses
        // feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only a tap outside is blocked; Back still cancels the dialog without posting the event.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_offer);

        StringBuilder builder = new StringBuilder();
        // The parts are joined with no separator, so any spacing or line breaks between paragraphs
        // must be inside the array entries themselves.
        for (String part : context.getResources().getStringArray(R.array.license_array)) {
            builder.append(part);
        }
        ((TextView) dialog.findViewById(R.id.offer_text)).setText(builder.toString());
        TextView emailView = (TextView) dialog.findViewById(R.id.offer_email);
        if (email == null || email.isEmpty()) {
            emailView.setVisibility(View.GONE);
        } else {
            emailView.setText(email);
        }

        dialog.findViewById(R.id.offer_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BusWrapper.INSTANCE.post(new OfferIsAcceptedEvent());
            }
        });
        dialog.findViewById(R.id.offer_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
