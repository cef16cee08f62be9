package ua.solletec.olltv.player.interfaces;

import android.view.MotionEvent;

/**
 * Receives the touch events its host activity dispatches.
 */
public interface TouchEventDispatcher {
    void dispatchTouchEvent(MotionEvent event);
}
