/*
 * Displays a promotional congratulation screen in the user's saved language, using tablet or phone
 * artwork chosen by a boolean resource; its watch button opens the tablet main screen or the phone
 * TV screen. The language is applied before the layout is inflated so the inflated strings use it.
 * isTablet must be read before loadImages, because every image choice depends on it. On API 16 and
 * later the background bitmap is painted onto the optional scroll view instead of the background
 * image view.
 */
package ua.solletec.olltv.ui.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class SamsungCongratulationActivity extends AppCompatActivity {

    private static final String TAG = SamsungCongratulationActivity.class.getCanonicalName();
    /**
     * Set once in onCreate from a resource boolean, then read by image loading and by the button
     * listener.
     */
    private boolean isTablet;
    // Strong reference so the background target is not collected before the load completes.
    private Target mBackgroundTarget;

    @BindView(R.id.background)
    ImageView mBackground;

    @BindView(R.id.oll_logo)
    ImageView mOLLLogo;

    @BindView(R.id.samsung_logo)
    ImageView mSamsungLogo;

    @BindView(R.id.samsung_watch)
    Button mWatch;

    @Nullable
    @BindView(R.id.scroll)
    ScrollView mScrollView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sPref = getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE);
        LanguageController.configureLanguage(sPref, this.getResources());
        setContentView(R.layout.samsung_fragment);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        ButterKnife.bind(this);
        loadImages();
        // Each tap starts a new instance of the target screen without finishing this one, so Back
        // returns here.
        mWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Class clazz;
                if (isTablet) {
                    clazz = MainActivity.class;
                } else {
                    clazz = TVActivityPhone.class;
                }
                startActivity(new Intent(SamsungCongratulationActivity.this, clazz));
            }
        });
    }

    private void loadImages() {
        // Below API 16 the bitmap goes straight into the image view; from 16 on, a custom Target
        // receives it so it can become the scroll view's background.
        if (Build.VERSION.SDK_INT < 16) {
            Picasso.with(this)
                    .load(!isTablet ? R.drawable.samsung_background_phone : R.drawable.samsung_background)
                    .into(mBackground);
        } else {
            Picasso.with(this)
                    .load(!isTablet ? R.drawable.samsung_background_phone : R.drawable.samsung_background)
                    .into(mBackgroundTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // The scroll view is optional in the binding, so a layout without it
                            // simply gets no background.
                            if (null != mScrollView && Build.VERSION.SDK_INT >= 16) {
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

        // Both logos load the same way on every API level, and the tablet flag picks the variant.
        Picasso.with(this)
                .load(isTablet ? R.drawable.oll_tv_logo : R.drawable.oll_tv_logo_phone)
                .into(mOLLLogo);

        Picasso.with(this)
                .load(isTablet ? R.drawable.samsung_logo : R.drawable.samsung_logo_phone)
                .into(mSamsungLogo);

    }
}
