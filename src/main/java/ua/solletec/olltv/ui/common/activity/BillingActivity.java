package ua.solletec.olltv.ui.common.activity;

import android.os.Bundle;
import android.util.Log;

import ua.solletec.olltv.utils.BillingsUtils;

/**
 * Store purchase reporting. The program starts it only with "JUST_NOTIFY_SERVER", to report a
 * pending store purchase. This version sells subscriptions by card only (TariffPurchaseActivity),
 * so there is no store purchase to confirm: a pending one stays stored, unconfirmed, and the
 * activity closes at once.
 */
public class BillingActivity extends ErrorHandlerActivity {

    private static final String TAG = BillingActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w(TAG, "Store purchase pending: " + BillingsUtils.checkIsPurchaseNotSent(this)
                + "; it stays unconfirmed");
        finish();
    }
}
