package ua.solletec.olltv.event;

/**
 * Posted by the radio service about the station it plays.
 */
public class RadioEvent {

    private final int radioId;
    private final boolean playing;

    public RadioEvent(int radioId, boolean playing) {
        this.radioId = radioId;
        this.playing = playing;
    }
}
