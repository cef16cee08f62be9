package ua.solletec.olltv.ui.common.interfaces;

/**
 * A screen with its own options popup, opened from the activity's menu button.
 */
public interface PopupMenuHolder {
    void showPopupMenu();
}
