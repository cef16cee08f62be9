package ua.solletec.olltv.manager.parental.listener;

/**
 * A change that asks for the parental password first; onCancel is told when the user closes the
 * password prompt.
 */
public interface ExtendedChangeParentalProtectCallback extends ChangeParentalProtectCallback {

    void onCancel();
}
