package ua.solletec.olltv.manager;

/**
 * Outcome of an action that returns nothing.
 */
public interface ActionCallback {

    void onSuccess();

    void onError();
}
