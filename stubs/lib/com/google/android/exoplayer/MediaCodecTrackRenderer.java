/* Stand-in for ExoPlayer r1 (not served by the registry): base of the decoding renderers, decodes nothing. */
package com.google.android.exoplayer;

import android.media.MediaCodec;

import com.google.android.exoplayer.hls.HlsSampleSource;

public abstract class MediaCodecTrackRenderer extends TrackRenderer {

    public interface EventListener {
        void onDecoderInitializationError(DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
    }

    public static class DecoderInitializationException extends Exception {
        public DecoderInitializationException(String message) {
            super(message);
        }
    }

    MediaCodecTrackRenderer(HlsSampleSource source) {
        super(source);
    }
}
