/* Stand-in for ExoPlayer r1 (not served by the registry): a media playlist, kept as its length and whether it is live. */
package com.google.android.exoplayer.hls;

public class HlsMediaPlaylist extends HlsPlaylist {

    /** True when the playlist has no end tag. */
    public final boolean live;
    /** Sum of the segment durations, in microseconds. */
    public final long durationUs;

    public HlsMediaPlaylist(String baseUri, boolean live, long durationUs) {
        super(baseUri, TYPE_MEDIA);
        this.live = live;
        this.durationUs = durationUs;
    }
}
