package ua.solletec.olltv.event;

/**
 * Tells the host activity whether a fragment handles the back button itself.
 */
public class ControlBackPress {

    private final boolean controllingBackPress;

    public ControlBackPress(boolean controllingBackPress) {
        this.controllingBackPress = controllingBackPress;
    }

    public boolean isControllingBackPress() {
        return controllingBackPress;
    }
}
