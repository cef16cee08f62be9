package ua.solletec.olltv.cast;

/**
 * Something that plays either here (location 0) or on a cast receiver (location 1).
 */
public interface CastProxy {
    void updatePlaybackLocation(int location);
}
