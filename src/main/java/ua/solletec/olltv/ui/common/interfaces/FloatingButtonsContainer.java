package ua.solletec.olltv.ui.common.interfaces;

import ua.solletec.olltv.utils.FloatingButtonsManager;

/**
 * A screen that owns a long-press floating buttons menu and hands its manager to whoever forwards
 * touches or closes the menu.
 */
public interface FloatingButtonsContainer {
    FloatingButtonsManager getFloatingButtonsManager();
}
