package ua.solletec.olltv.player.bus.events;

/**
 * Asks the player screen to show or hide its bars, or to hold or restart their hide timer.
 */
public class PlayerBarsControlEvent {

    public enum Type {
        Show, Hide, CancelTimer, RestartTimer
    }

    private final Type mType;

    public PlayerBarsControlEvent(Type type) {
        mType = type;
    }

    public static PlayerBarsControlEvent CancelTimer() {
        return new PlayerBarsControlEvent(Type.CancelTimer);
    }

    public static PlayerBarsControlEvent RestartTimer() {
        return new PlayerBarsControlEvent(Type.RestartTimer);
    }

    public Type getType() {
        return mType;
    }
}
