/*
 * An immutable message that pairs a show or hide flag with the circle it applies to.
 */
package ua.solletec.olltv.event;

/**
 * Shows or hides one of the settings screen's progress circles.
 */
public class ShowLoadingProgressCircle {

    /**
     * Tells the subscriber which circle to toggle; a null type passed to the constructor is kept
     * as it is.
     */
    public enum CircleType {
        COMMON,
        RIGHT
    }

    private final boolean showCircle;
    private final CircleType type;

    public ShowLoadingProgressCircle(boolean showCircle, CircleType type) {
        this.showCircle = showCircle;
        this.type = type;
    }

    public boolean isShowCircle() {
        return showCircle;
    }

    public CircleType getType() {
        return type;
    }
}
