package ua.solletec.olltv.ui.common.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import ua.solletec.olltv.R;
import ua.solletec.olltv.utils.BillingsUtils;

/**
 * Store subscription screen. This version sells subscriptions by card only (TariffPurchaseActivity),
 * so a store purchase is never made here and nothing counts as paid: the screen says so and closes.
 * Started with "JUST_NOTIFY_SERVER" it has no purchase to report either: a pending store purchase
 * stays stored, unconfirmed, and the activity closes at once.
 */
public class BillingActivity extends ErrorHandlerActivity {

    private static final String TAG = BillingActivity.class.getSimpleName();
    public static final String EXTRA_JUST_NOTIFY_SERVER = "JUST_NOTIFY_SERVER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_JUST_NOTIFY_SERVER, false)) {
            Log.w(TAG, "Store purchase pending: " + BillingsUtils.checkIsPurchaseNotSent(this)
                    + "; it stays unconfirmed");
            finish();
            return;
        }
        setContentView(R.layout.activity_billing);
        findViewById(R.id.billing_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
