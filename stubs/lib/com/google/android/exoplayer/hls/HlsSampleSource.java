/* Stand-in for ExoPlayer r1 (not served by the registry): hands the renderers its chunk source's duration, reads no samples. */
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.DefaultLoadControl;

public class HlsSampleSource {

    private final HlsChunkSource chunkSource;

    public HlsSampleSource(HlsChunkSource chunkSource, DefaultLoadControl loadControl, int bufferSizeContribution) {
        this.chunkSource = chunkSource;
    }

    /** Duration in microseconds, or ExoPlayer.UNKNOWN_TIME. */
    public long getDurationUs() {
        return chunkSource.getDurationUs();
    }
}
