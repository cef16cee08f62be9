package ua.solletec.olltv.player;

/**
 * What the player is playing. The order matters: AbstractPlaybackController switches on the
 * ordinal, where 2 is Series (an Episode) and 3 to 5 are the TV types (a TvProgram).
 */
public enum ContentType {
    Movie,
    Trailer,
    Series,
    Tv,
    LiveTv,
    OwnTv,
    Music,
    FootballLive,
    FootballRecorded,
    OldFootballLive,
    OldFootballRecorded,
    OldFootball,
    NewFootball,
    Radio,
    FootballTeam;

    /**
     * True when this is not the given type.
     */
    public boolean not(ContentType type) {
        return this != type;
    }
}
