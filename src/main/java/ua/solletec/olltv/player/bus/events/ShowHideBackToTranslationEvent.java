package ua.solletec.olltv.player.bus.events;

/**
 * Tells whether the "back to live" control of a football match should be shown.
 */
public class ShowHideBackToTranslationEvent {

    private final boolean mShow;

    public ShowHideBackToTranslationEvent(boolean show) {
        mShow = show;
    }

    public boolean isShow() {
        return mShow;
    }
}
