package ua.solletec.olltv.datalayer.listener;

/**
 * Receives data that a manager loads, or the news that it could not be loaded.
 */
public interface DataListener<T> {

    void onDataLoaded(T data);

    void onError();
}
