/*
 * Stand-in for ExoPlayer r1 (not served by the registry): the player that ExoPlayer.Factory makes.
 * It decodes nothing; it keeps the state (idle, preparing, buffering, ready, ended), the position on
 * a clock that runs while ready and playing, the duration of a finished playlist, and the selected
 * tracks, and tells its listeners of each change on the thread that made it.
 */
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArraySet;

final class StandInPlayer implements ExoPlayer {

    private final Handler handler;
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
    private final int[] selectedTracks;

    private final Runnable reachEnd = new Runnable() {
        @Override
        public void run() {
            positionMs = durationMs;
            clockStartMs = -1;
            setState(STATE_ENDED);
        }
    };

    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = UNKNOWN_TIME;
    /** The position when the clock started, or the position itself while the clock is stopped. */
    private long positionMs;
    /** SystemClock.elapsedRealtime() when the clock started, -1 while it is stopped. */
    private long clockStartMs = -1;
    /** Bumped by every prepare, seek and stop, so that a pending "ready" step from before is dropped. */
    private int generation;

    StandInPlayer(int rendererCount) {
        Looper looper = Looper.myLooper();
        // Listener calls and sent messages run on this looper; ExoPlayer r1 handles messages on
        // its own playback thread instead.
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        selectedTracks = new int[rendererCount];
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void prepare(TrackRenderer... renderers) {
        freezeClock();
        durationMs = UNKNOWN_TIME;
        for (TrackRenderer renderer : renderers) {
            long us = renderer == null ? UNKNOWN_TIME : renderer.getDurationUs();
            if (us != UNKNOWN_TIME) {
                durationMs = Math.max(durationMs, us / 1000);
            }
        }
        setState(STATE_PREPARING);
        // Nothing is loaded: the player reaches ready on the next looper turn, where ExoPlayer r1
        // waits for its renderers to prepare and buffer.
        becomeReadySoon();
    }

    @Override
    public int getSelectedTrack(int rendererIndex) {
        return selectedTracks[rendererIndex];
    }

    @Override
    public void setSelectedTrack(int rendererIndex, int trackIndex) {
        selectedTracks[rendererIndex] = trackIndex;
    }

    @Override
    public void setPlayWhenReady(boolean play) {
        if (playWhenReady == play) {
            return;
        }
        freezeClock();
        playWhenReady = play;
        startClockIfPlaying();
        final int current = state;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onPlayerStateChanged(play, current);
                    listener.onPlayWhenReadyCommitted();
                }
            }
        });
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        freezeClock();
        long target = Math.max(0, positionMs);
        if (durationMs != UNKNOWN_TIME) {
            target = Math.min(target, durationMs);
        }
        this.positionMs = target;
        if (state == STATE_BUFFERING || state == STATE_READY || state == STATE_ENDED) {
            setState(STATE_BUFFERING);
            becomeReadySoon();
        } else {
            startClockIfPlaying();
        }
    }

    @Override
    public void stop() {
        freezeClock();
        generation++;
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        stop();
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void sendMessage(final ExoPlayerComponent target, final int messageType, final Object message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(target, messageType, message);
            }
        });
    }

    @Override
    public void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message) {
        // Delivered at once on the calling thread; ExoPlayer r1 blocks the caller until its
        // playback thread has handled the message.
        deliver(target, messageType, message);
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        if (clockStartMs < 0) {
            return positionMs;
        }
        // Position runs on the elapsed-time clock from clockStartMs, capped at the duration,
        // rather than coming from rendered media.
        long position = positionMs + SystemClock.elapsedRealtime() - clockStartMs;
        return durationMs == UNKNOWN_TIME ? position : Math.min(position, durationMs);
    }

    private void deliver(ExoPlayerComponent target, int messageType, Object message) {
        if (target == null) {
            return;
        }
        try {
            target.handleMessage(messageType, message);
        } catch (ExoPlaybackException e) {
            for (Listener listener : listeners) {
                listener.onPlayerError(e);
            }
        }
    }

    /** Goes on to buffering and then ready on a later turn of the looper. */
    private void becomeReadySoon() {
        final int expected = ++generation;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (expected != generation || state == STATE_IDLE) {
                    return;
                }
                setState(STATE_BUFFERING);
                setState(STATE_READY);
                startClockIfPlaying();
            }
        });
    }

    private void freezeClock() {
        positionMs = getCurrentPosition();
        clockStartMs = -1;
        handler.removeCallbacks(reachEnd);
    }

    private void startClockIfPlaying() {
        if (state != STATE_READY || !playWhenReady) {
            return;
        }
        clockStartMs = SystemClock.elapsedRealtime();
        if (durationMs != UNKNOWN_TIME) {
            handler.postDelayed(reachEnd, Math.max(0, durationMs - positionMs));
        }
    }

    private void setState(final int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        final boolean play = playWhenReady;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onPlayerStateChanged(play, newState);
                }
            }
        });
    }
}
