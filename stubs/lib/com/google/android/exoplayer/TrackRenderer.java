/* Stand-in for ExoPlayer r1 (not served by the registry): a renderer that renders nothing and reports its source's duration. */
package com.google.android.exoplayer;

import com.google.android.exoplayer.hls.HlsSampleSource;

public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {

    private final HlsSampleSource source;

    TrackRenderer(HlsSampleSource source) {
        this.source = source;
    }

    /** Duration in microseconds, or ExoPlayer.UNKNOWN_TIME for a live or unknown stream. */
    long getDurationUs() {
        return source == null ? ExoPlayer.UNKNOWN_TIME : source.getDurationUs();
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    }
}
