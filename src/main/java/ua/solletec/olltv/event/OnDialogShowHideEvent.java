package ua.solletec.olltv.event;

/**
 * Posted when a (parental) dialog is shown or hidden.
 */
public class OnDialogShowHideEvent {

    private final boolean shown;

    public OnDialogShowHideEvent(boolean shown) {
        this.shown = shown;
    }

    public boolean isShown() {
        return shown;
    }
}
