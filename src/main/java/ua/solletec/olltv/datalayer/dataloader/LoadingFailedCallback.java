package ua.solletec.olltv.datalayer.dataloader;

/**
 * Told when a DetailsLoader request fails or returns nothing usable.
 */
public interface LoadingFailedCallback {

    void loadingIsFailed();
}
