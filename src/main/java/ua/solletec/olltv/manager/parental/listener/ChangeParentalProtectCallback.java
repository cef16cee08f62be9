package ua.solletec.olltv.manager.parental.listener;

/**
 * Told when the server has locked or unlocked an item.
 */
public interface ChangeParentalProtectCallback {

    void onProtectChanged();
}
