package ua.solletec.olltv.ui.common.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import ua.solletec.olltv.R;

/**
 * Feedback form offered once to a signed-in user after some viewing: it asks to rate the app in
 * the store ("rate" opens the app's store page) or to skip.
 */
public class FeedbackActivity extends ErrorHandlerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.feedback_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage();
                finish();
            }
        });
        findViewById(R.id.feedback_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void openStorePage() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            // No store app on the device: nothing to open.
        }
    }
}
