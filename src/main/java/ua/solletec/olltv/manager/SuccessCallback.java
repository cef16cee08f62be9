package ua.solletec.olltv.manager;

/**
 * Told only when an action succeeded.
 */
public interface SuccessCallback {

    void onSuccess();
}
