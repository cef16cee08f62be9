package ua.solletec.olltv.event;

/**
 * Posted when the user has been authorized; carries the payload for the realtime "auth" message.
 */
public class UserAuthorizedEvent {

    private final String pusherData;

    public UserAuthorizedEvent(String pusherData) {
        this.pusherData = pusherData;
    }

    public String getPusherData() {
        return pusherData;
    }
}
