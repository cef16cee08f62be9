package ua.solletec.olltv.player.controller;

/**
 * What the statistics reporter needs to know about the thing that plays.
 */
public interface StatisticPlaybackController {
    boolean doNotWriteExitStat();

    void setDoNotWriteExitStat(boolean doNotWrite);

    long getCurrentPositionInSeconds();

    boolean isLiveStream();

    boolean isOwnTv();
}
