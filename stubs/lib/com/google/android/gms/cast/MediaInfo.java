/* Stand-in for the Google Cast framework (not served by the registry): what would be sent to a receiver; no receiver is ever found. */
package com.google.android.gms.cast;

import java.util.ArrayList;
import java.util.List;

/**
 * Only getMetadata reads anything back here, while the library's MediaInfo also gives the content
 * id, content type, stream type, duration and tracks.
 */
public class MediaInfo {

    public static final int STREAM_TYPE_NONE = 0;
    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final int STREAM_TYPE_LIVE = 2;

    private final String contentId;
    private int streamType = STREAM_TYPE_NONE;
    private String contentType;
    private MediaMetadata metadata;
    private long streamDuration = -1;
    private List<MediaTrack> mediaTracks = new ArrayList<>();

    private MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public MediaMetadata getMetadata() {
        return metadata;
    }

    public static class Builder {

        private final MediaInfo info;

        public Builder(String contentId) {
            info = new MediaInfo(contentId);
        }

        public Builder setMetadata(MediaMetadata metadata) {
            info.metadata = metadata;
            return this;
        }

        public Builder setStreamType(int streamType) {
            info.streamType = streamType;
            return this;
        }

        public Builder setContentType(String contentType) {
            info.contentType = contentType;
            return this;
        }

        public Builder setStreamDuration(long duration) {
            info.streamDuration = duration;
            return this;
        }

        public Builder setMediaTracks(List<MediaTrack> tracks) {
            info.mediaTracks = new ArrayList<>(tracks);
            return this;
        }

        public MediaInfo build() {
            return info;
        }
    }
}
