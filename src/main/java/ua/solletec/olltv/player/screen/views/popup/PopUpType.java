package ua.solletec.olltv.player.screen.views.popup;

/**
 * The popups the player can open; None when no popup is open.
 */
public enum PopUpType {
    None, Settings
}
