package ua.solletec.olltv.player.interfaces;

import android.view.KeyEvent;

/**
 * Receives the key events its host activity dispatches; returns true when it consumed the event.
 */
public interface KeyEventListener {
    boolean dispatchKeyEvent(KeyEvent event);
}
