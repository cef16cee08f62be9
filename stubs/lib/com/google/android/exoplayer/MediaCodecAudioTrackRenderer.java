/* Stand-in for ExoPlayer r1 (not served by the registry): an audio renderer that plays nothing. */
package com.google.android.exoplayer;

import com.google.android.exoplayer.hls.HlsSampleSource;

public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {

    public MediaCodecAudioTrackRenderer(HlsSampleSource source) {
        super(source);
    }
}
