package ua.solletec.olltv.miniplayer;

/**
 * Shows and hides the loader of the screen that hosts the mini player.
 */
public interface ILoaderController {
    void showLoader();

    void hideLoader();
}
