package ua.solletec.olltv.application;

/**
 * Which radio station plays now, kept for the whole process so every screen shows the same state.
 */
public class RadioModel {

    private String mPlayingStationId;
    private boolean mPlaying;

    public boolean isPlayingStation(String stationId) {
        return mPlaying && stationId != null && stationId.equals(mPlayingStationId);
    }

    public void setPlaying(boolean playing) {
        mPlaying = playing;
    }

    public void setPlayingStation(String stationId, boolean playing) {
        mPlayingStationId = stationId;
        mPlaying = playing;
    }
}
