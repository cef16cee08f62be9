package ua.solletec.olltv.entities.football.status;

/**
 * Match statuses by the server's status_id. The ids run from 120 (not started) to 130 (ended);
 * only the statuses the app tests for are listed.
 */
public enum FootballStatus {
    NotStarted(120),
    FirstHalf(121),
    SecondHalf(122),
    FirstExtraTime(127),
    SecondExtraTime(128),
    Ended(130);

    private final int id;

    FootballStatus(int id) {
        this.id = id;
    }

    public int id() {
        return id;
    }
}
