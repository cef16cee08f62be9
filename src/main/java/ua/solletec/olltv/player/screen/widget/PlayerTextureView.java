/*
 * Shows video in a TextureView and scales it so the video keeps its aspect ratio whatever the
 * view's shape. A new video size, a new scale type or a view resize each call transformScreen. It
 * compares the view and video ratios and applies a scale matrix about the view centre. When
 * always-fullscreen is on and the view shape disagrees with the configured orientation, width and
 * height are swapped first.
 */
package ua.solletec.olltv.player.screen.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import ua.solletec.olltv.R;

public class PlayerTextureView extends TextureView {

    private String TAG = "PlayerTextureView";

    /**
     * Read from layout attributes, so it stays false when the single-argument constructor is used.
     */
    private boolean mChangeableOrientation = false;

    private float mVideoHeight;
    private float mVideoWidth;

    private ScaleType mScaleType = ScaleType.WIDE_SCREEN;

    public enum ScaleType {
        WIDE_SCREEN, FULL_SCREEN
    }

    private boolean isAlwaysFullscreen;

    public PlayerTextureView(Context context) {
        super(context);
    }

    public PlayerTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttrs(context, attrs);
    }

    public PlayerTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttrs(context, attrs);
    }

    /**
     * Reads index 0 of the PlayerTextureView styleable. The recycle in finally returns the
     * TypedArray even if reading throws.
     */
    private void readAttrs(Context context, AttributeSet attrs) {
        TypedArray a =
                context.getTheme()
                        .obtainStyledAttributes(attrs, R.styleable.PlayerTextureView, 0, 0);
        try {
            mChangeableOrientation = a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
    }

    public void onVideoSizeChanged(float videoWidth, float videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        transformScreen();
    }

    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        transformScreen();
    }

    public void setAlwaysFullscreen(boolean flag) {
        isAlwaysFullscreen = flag;
    }

    private void transformScreen() {
        transformScreen(getWidth(), getHeight());
    }

    int transformCount = 0;

    private void transformScreen(int width, int height) {
        Log.d(TAG + " " + transformCount, "transformScreen() called with: w = [" + width + "], h = [" + height + "]");
        // Before any video size is reported both dimensions are 0, and float division gives NaN
        // rather than an exception.
        float videoProportion = mVideoWidth / mVideoHeight;

        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // The && binds tighter than ||. The swap needs a portrait configuration with changeable
        // orientation and a wide view, or a landscape configuration with a tall view, plus
        // isAlwaysFullscreen. A 1920x1080 view is then treated as 1080x1920 for both ratio and
        // pivot.
        if (portrait && mChangeableOrientation && width > height
                || !portrait && height > width) {
            if (isAlwaysFullscreen) {
                int tmp = height;
                //noinspection SuspiciousNameCombination
                height = width;
                width = tmp;
            }
        }

        float screenProportion = (float) width / (float) height;

        float scaleX = 1.0f, scaleY = 1.0f;

        int pivotX = (int) (((float) width) / 2);
        int pivotY = (int) (((float) height) / 2);

        Log.d(TAG, "screen ratio: " + screenProportion + " video ratio: " + videoProportion
                + " width: " + width + " height: " + height + " is portrait: " + portrait);
        Log.d(TAG, "pivotX: " + pivotX + " pivotY: " + pivotY);
        // FULL_SCREEN falls through into default, so both fill the view and crop the other axis. A
        // 1920x1080 view (ratio 1.78) showing 4:3 video (1.33) gets scaleY 1.78/1.33 = 1.33.
        switch (mScaleType) {
            case FULL_SCREEN:
                Log.d(TAG, "transformScreen: FULL_SCREEN ");
            default:
                Log.d(TAG, "transformScreen: DEFAULT ");
                if (screenProportion > videoProportion) {
                    scaleY = screenProportion / videoProportion;
                } else {
                    scaleX = videoProportion / screenProportion;
                }
                break;

            // Fits the whole video inside the view. The same 1920x1080 view with 4:3 video gets
            // scaleX 0.75, a 1440-wide picture with bars at the sides.
            case WIDE_SCREEN:
                Log.d(TAG, "transformScreen: WIDE_SCREEN ");
                if (screenProportion > videoProportion) {
                    scaleX = videoProportion / screenProportion;
                } else {
                    scaleY = screenProportion / videoProportion;
                }
                break;
        }
        Log.d(TAG, "NEW params pivotX: " + pivotX + " pivotY: " + pivotY + " scaleX: " + scaleX + " scaleY: " + scaleY);

        // Scale around the view center
        Matrix matrix = new Matrix();
        // TextureView stretches its content to the view bounds, so these factors restore the video
        // ratio, and the centre pivot keeps the result centred.
        matrix.setScale(scaleX, scaleY, pivotX, pivotY);
        setTransform(matrix);
        invalidate();
        transformCount++;
    }

    /**
     * Recomputes the transform from the new size on every resize, such as after a rotation.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG + " " + transformCount, "onSizeChanged() called with: w = [" + w + "], h = [" + h + "], oldw = [" + oldw + "], oldh = [" + oldh + "]");
        transformScreen(w, h);
    }
}
