package ua.solletec.olltv.ui.common.view.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ua.solletec.olltv.R;

/**
 * Says that Google Play services are missing or out of date and offers to get them from the store.
 * Where the app can go on without them (canContinue, e.g. only the cast button is lost) cancelling
 * just closes the popup; otherwise it also closes the activity, since the app cannot start.
 */
public class PlayServicesAreRequiredPopup extends SafeDialog {

    private static final String TAG = PlayServicesAreRequiredPopup.class.getSimpleName();
    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    @BindView(R.id.text)
    TextView tvDescription;

    @BindView(R.id.action_button)
    TextView tvActionButton;

    private final Activity mActivity;
    private final boolean mCanContinue;

    public PlayServicesAreRequiredPopup(Activity activity, boolean canContinue) {
        super(activity, R.style.Theme_ApplicationDialogTheme);
        mActivity = activity;
        mCanContinue = canContinue;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_play_services_required);
        ButterKnife.bind(this);
        setCancelable(canContinue);
        setCanceledOnTouchOutside(false);
        tvDescription.setText(canContinue ? R.string.play_services_required_cast
                : R.string.play_services_required_app);
        tvActionButton.setText(R.string.play_services_install);
    }

    @OnClick({R.id.action_button, R.id.cancel_button})
    public void onClick(View view) {
        dismiss();
        if (view.getId() == R.id.action_button) {
            openStore();
        } else if (!mCanContinue) {
            mActivity.finish();
        }
    }

    private void openStore() {
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + PLAY_SERVICES_PACKAGE)));
        } catch (ActivityNotFoundException e) {
            // No store app on the device: there is nowhere to get the services from.
            Log.w(TAG, "No store app to install Play services", e);
            if (!mCanContinue) {
                mActivity.finish();
            }
        }
    }
}
