package ua.solletec.olltv.player.listener;

/**
 * Told when a live broadcast has ended.
 */
public interface LiveTranslationIsFinishedListener {
    void onLiveTranslationIsFinished();
}
