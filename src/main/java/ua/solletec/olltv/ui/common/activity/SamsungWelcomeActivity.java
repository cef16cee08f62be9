/*
 * Presents a promotional welcome screen with two paths: activate opens the login screen, and later
 * opens the tablet main screen or the phone TV screen. It extends the app's error-handling base
 * activity and applies the saved language before inflating its layout. It then locks orientation
 * to landscape on tablets and portrait on phones. The tablet flag picks each image, and from API
 * 16 the background bitmap is drawn behind the optional scroll view rather than into the image
 * view.
 */
package ua.solletec.olltv.ui.common.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.MainActivity;
import ua.solletec.olltv.utils.LanguageController;

public class SamsungWelcomeActivity extends ErrorHandlerActivity {

    private static final String TAG = SamsungWelcomeActivity.class.getCanonicalName();
    private boolean isTablet;
    /**
     * Holds the background Target for the activity's lifetime, because Picasso keeps only a weak
     * reference to targets and could drop the callback before the bitmap arrives.
     */
    private Target mBackgroundTarget;

    @BindView(R.id.background)
    ImageView mBackground;

    @BindView(R.id.oll_logo)
    ImageView mOLLLogo;

    @BindView(R.id.samsung_logo)
    ImageView mSamsungLogo;

    @BindView(R.id.activate)
    Button mActivate;

    @BindView(R.id.later)
    Button mLater;

    @Nullable
    @BindView(R.id.scroll)
    ScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sPref = getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE);
        LanguageController.configureLanguage(sPref, this.getResources());
        setContentView(R.layout.samsung_welcome_screen);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        // Orientation is requested before views are bound; asking for a different orientation may
        // recreate the activity and run onCreate again.
        setRequestedOrientation(isTablet ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ButterKnife.bind(this);
        loadImages();
        setClickListeners();
    }

    private void setClickListeners() {
        mActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoginWizard(SamsungWelcomeActivity.this);
            }
        });
        mLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same routing as the congratulation screen: the tablet flag picks the main
                // screen, otherwise the phone TV screen is used.
                Class clazz;
                if (isTablet) {
                    clazz = MainActivity.class;
                } else {
                    clazz = TVActivityPhone.class;
                }
                startActivity(new Intent(SamsungWelcomeActivity.this, clazz));
            }
        });
    }

    /**
     * Starts the login screen without finishing this one, so backing out of login returns to the
     * welcome screen.
     */
    public void startLoginWizard(AppCompatActivity activity) {
        Intent intent = new Intent(activity, OllLoginActivity.class);
        startActivity(intent);
    }

    private void loadImages() {
        if (Build.VERSION.SDK_INT < 16) {
            Picasso.with(this)
                    .load(!isTablet ? R.drawable.samsung_background_phone : R.drawable.samsung_background)
                    .into(mBackground);
        } else {
            Picasso.with(this)
                    .load(!isTablet ? R.drawable.samsung_background_phone : R.drawable.samsung_background)
                    .into(mBackgroundTarget = new Target() {
                        @Override
                        @TargetApi(16)
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // The field is null when the inflated layout has no scroll view, and
                            // then the bitmap is dropped.
                            if (null != mScrollView) {
                                mScrollView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                            }
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            Log.d(TAG, "onBitmapFailed: ");
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                            Log.d(TAG, "onPrepareLoad: ");
                        }
                    });
        }

        // The logo choice mirrors the background: tablet artwork when isTablet is true, phone
        // artwork otherwise.
        Picasso.with(this)
                .load(isTablet ? R.drawable.oll_tv_logo : R.drawable.oll_tv_logo_phone)
                .into(mOLLLogo);

        Picasso.with(this)
                .load(isTablet ? R.drawable.samsung_logo : R.drawable.samsung_logo_phone)
                .into(mSamsungLogo);
    }
}
