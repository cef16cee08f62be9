package ua.solletec.olltv.event;

/**
 * Shows or hides the initial play button over the player.
 */
public class ChangeInitPlayButtonVisibilityEvent {

    private final boolean visible;

    public ChangeInitPlayButtonVisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    /**
     * Named get..., not is..., so Kotlin reads it as {@code event.visible}.
     */
    public boolean getVisible() {
        return visible;
    }
}
