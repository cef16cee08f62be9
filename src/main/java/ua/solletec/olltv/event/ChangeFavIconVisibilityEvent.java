package ua.solletec.olltv.event;

/**
 * Tells the TV screen whether the favourite icon may be shown.
 */
public class ChangeFavIconVisibilityEvent {

    private final boolean showFavIcon;

    public ChangeFavIconVisibilityEvent(boolean showFavIcon) {
        this.showFavIcon = showFavIcon;
    }

    public boolean getShowFavIcon() {
        return showFavIcon;
    }
}
