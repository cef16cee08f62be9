/*
 * Stand-in for the Google Cast framework (not served by the registry): the media controls of a
 * session. No session ever starts, so there is no receiver: the player is idle at position 0, and
 * every request answers its callback at once with a failed status.
 */
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class RemoteMediaClient {

    /** Status code of a request that found no receiver. */
    private static final int STATUS_NO_RECEIVER = 2100;

    public interface MediaChannelResult extends com.google.android.gms.common.api.Result {
    }

    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }

    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ProgressListener> progressListeners = new CopyOnWriteArrayList<>();

    public RemoteMediaClient() {
    }

    public PendingResult<MediaChannelResult> load(MediaInfo mediaInfo, boolean autoplay) {
        return failed();
    }

    public PendingResult<MediaChannelResult> load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        return failed();
    }

    public PendingResult<MediaChannelResult> play() {
        return failed();
    }

    public PendingResult<MediaChannelResult> pause() {
        return failed();
    }

    public PendingResult<MediaChannelResult> setActiveMediaTracks(long[] trackIds) {
        return failed();
    }

    public MediaInfo getMediaInfo() {
        return null;
    }

    public int getPlayerState() {
        return MediaStatus.PLAYER_STATE_IDLE;
    }

    public boolean isPlaying() {
        return false;
    }

    public long getApproximateStreamPosition() {
        return 0;
    }

    public long getStreamDuration() {
        return 0;
    }

    /**
     * Listeners are kept but never called here, while the library calls them on status and
     * metadata updates.
     */
    public void addListener(Listener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * periodMs is ignored and progress listeners are never called, while the library calls them at
     * that period.
     */
    public boolean addProgressListener(ProgressListener listener, long periodMs) {
        return listener != null && progressListeners.addIfAbsent(listener);
    }

    public void removeProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    private static PendingResult<MediaChannelResult> failed() {
        final Status status = new Status(STATUS_NO_RECEIVER);
        final MediaChannelResult result = new MediaChannelResult() {
            @Override
            public Status getStatus() {
                return status;
            }
        };
        return new PendingResult<MediaChannelResult>() {
            @Override
            public void setResultCallback(ResultCallback<? super MediaChannelResult> callback, long maxTime, TimeUnit unit) {
                // maxTime and unit are ignored and the callback runs at once on the calling
                // thread, while the library gives a timeout status once maxTime passes without a
                // result.
                callback.onResult(result);
            }
        };
    }
}
