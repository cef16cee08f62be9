/*
 * An immutable message: both flags are set in the constructor, and subscribers read them to decide
 * whether the banner shows and whether it expands.
 */
package ua.solletec.olltv.event;

/**
 * Asks the trial banner to show, expand or hide.
 */
public class BannerChangeEvent {

    private final boolean showBanner;
    private final boolean expandBanner;

    public BannerChangeEvent(boolean showBanner, boolean expandBanner) {
        this.showBanner = showBanner;
        this.expandBanner = expandBanner;
    }

    public boolean isShowBanner() {
        return showBanner;
    }

    public boolean isExpandBanner() {
        return expandBanner;
    }
}
