package ua.solletec.olltv.event;

/**
 * Posted when a program is picked in the schedule under the player.
 */
public class ScheduleClickEvent {

    private final boolean streamHasStarted;
    private final int position;
    private final int programId;

    public ScheduleClickEvent(boolean streamHasStarted, int position, int programId) {
        this.streamHasStarted = streamHasStarted;
        this.position = position;
        this.programId = programId;
    }
}
