/*
 * Maps a popup type to a new PlayerPopUp; only Settings has a layout, and None or any other type
 * throws IllegalArgumentException.
 */
package ua.solletec.olltv.player.screen.views.popup;

import android.content.Context;
import android.view.LayoutInflater;

import ua.solletec.olltv.R;

/**
 * Builds the popup of a given type with its layout.
 */
public final class PopUpFactory {

    private PopUpFactory() {
    }

    public static PlayerPopUp forType(Context context, PopUpType type) {
        switch (type) {
            case Settings:
                // Inflated without a parent, so the popup's WRAP_CONTENT size governs instead of
                // the layout root's params.
                return new PlayerPopUp(LayoutInflater.from(context).inflate(R.layout.player_settings_popup, null));
            default:
                throw new IllegalArgumentException("no popup for type " + type);
        }
    }
}
