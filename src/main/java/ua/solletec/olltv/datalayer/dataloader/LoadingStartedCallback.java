package ua.solletec.olltv.datalayer.dataloader;

/**
 * Told when DetailsLoader starts a request.
 */
public interface LoadingStartedCallback {

    void loadingIsStarted();
}
