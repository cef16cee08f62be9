package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;

import ua.solletec.olltv.R;

/**
 * Welcomes a newly registered user and tells how long the free trial lasts.
 */
public class CongratulationDialog extends MessageLayoutDialog {

    private CongratulationDialog(Context context) {
        super(context);
    }

    /**
     * trialDuration is the readable remaining trial, e.g. "7 days"; without it only the greeting
     * is shown.
     */
    public static CongratulationDialog createCongratulationDialog(Context context, String trialDuration) {
        CongratulationDialog dialog = new CongratulationDialog(context);
        String text = trialDuration == null || trialDuration.isEmpty()
                ? context.getString(R.string.congratulation_text)
                : context.getString(R.string.congratulation_trial_text, trialDuration);
        dialog.setTexts(context.getString(R.string.congratulation_title), text);
        dialog.setOkAction(context.getString(android.R.string.ok), null);
        return dialog;
    }
}
