package ua.solletec.olltv.manager;

/**
 * Outcome of an action that returns a value.
 */
public interface ResultCallback<T> {

    void onResult(T result);

    void onError();
}
