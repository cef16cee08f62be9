package ua.solletec.olltv.player.listener.state;

/**
 * Receives a state read back from storage, or the failure.
 */
public interface LoadStateCallback<T> {
    void onStateLoaded(T state);

    void onError();
}
