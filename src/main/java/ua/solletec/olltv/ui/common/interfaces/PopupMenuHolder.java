package ua.solletec.olltv.ui.common.interfaces;

/**
 * A fragment that shows its own options popup when the host activity's menu button is pressed.
 */
public interface PopupMenuHolder {
    void showPopupMenu();
}
