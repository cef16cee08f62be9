package ua.solletec.olltv.utils;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Follows how the device is held, from the orientation sensor, and tells the listener each time
 * the screen orientation it means changes. Call enable() to start and disable() to stop.
 */
public class OrientationManager extends OrientationEventListener {

    public enum ScreenOrientation {
        UNDEFINED, PORTRAIT, REVERSED_PORTRAIT, LANDSCAPE, REVERSED_LANDSCAPE
    }

    public interface OrientationListener {
        void onOrientationChange(ScreenOrientation screenOrientation);
    }

    private ScreenOrientation mScreenOrientation = ScreenOrientation.UNDEFINED;
    private final OrientationListener mListener;

    public OrientationManager(Context context, int rate) {
        this(context, rate, null);
    }

    public OrientationManager(Context context, int rate, OrientationListener listener) {
        super(context, rate);
        mListener = listener;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        ScreenOrientation newOrientation;
        if (orientation >= 60 && orientation <= 140) {
            newOrientation = ScreenOrientation.REVERSED_LANDSCAPE;
        } else if (orientation >= 140 && orientation <= 220) {
            newOrientation = ScreenOrientation.REVERSED_PORTRAIT;
        } else if (orientation >= 220 && orientation <= 300) {
            newOrientation = ScreenOrientation.LANDSCAPE;
        } else {
            newOrientation = ScreenOrientation.PORTRAIT;
        }
        if (newOrientation != mScreenOrientation) {
            mScreenOrientation = newOrientation;
            if (mListener != null) {
                mListener.onOrientationChange(newOrientation);
            }
        }
    }

    public ScreenOrientation getScreenOrientation() {
        return mScreenOrientation;
    }
}
