/* Stand-in for ExoPlayer r1 (not served by the registry): keeps the playlist it was given, loads no chunks. */
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

public class HlsChunkSource {

    public static final int ADAPTIVE_MODE_NONE = 0;
    public static final int ADAPTIVE_MODE_SPLICE = 1;

    private final HlsPlaylist playlist;

    public HlsChunkSource(DefaultUriDataSource dataSource, String playlistUrl, HlsPlaylist playlist,
            DefaultBandwidthMeter bandwidthMeter, int[] variantIndices, int adaptiveMode) {
        this.playlist = playlist;
    }

    /** The length of a finished media playlist, else ExoPlayer.UNKNOWN_TIME. */
    long getDurationUs() {
        if (playlist instanceof HlsMediaPlaylist && !((HlsMediaPlaylist) playlist).live) {
            return ((HlsMediaPlaylist) playlist).durationUs;
        }
        return ExoPlayer.UNKNOWN_TIME;
    }
}
