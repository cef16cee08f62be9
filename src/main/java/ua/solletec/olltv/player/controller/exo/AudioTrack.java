package ua.solletec.olltv.player.controller.exo;

/**
 * An alternate audio rendition of an HLS master playlist (an #EXT-X-MEDIA line of TYPE=AUDIO):
 * the URI of its media playlist, possibly relative to the master.
 */
public class AudioTrack {

    private final String mUri;

    public AudioTrack(String uri) {
        mUri = uri;
    }

    public String getUri() {
        return mUri;
    }
}
