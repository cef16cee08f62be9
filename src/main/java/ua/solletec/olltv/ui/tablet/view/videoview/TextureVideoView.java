/*
 * Plays a single stream on a TextureView and owns one MediaPlayer, which setDataSource creates and
 * release destroys. The player and the surface have separate lifetimes: whichever appears second
 * attaches itself to the other, and a destroyed texture detaches the player. mPlayWhenPrepared
 * records the caller's wish, so onPrepared honours a play call made before preparation finishes,
 * while pause or stop cancel it. The info and error callbacks only drive the progress view.
 */
package ua.solletec.olltv.ui.tablet.view.videoview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ProgressBar;

import java.io.IOException;

/**
 * A small video view on a TextureView, used for the muted TV preview on the tablet home screen.
 * It plays one stream through MediaPlayer: setDataSource prepares it, play starts it as soon as it
 * is prepared, and the progress view shows while the stream is loading.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    private static final String TAG = TextureVideoView.class.getSimpleName();

    /**
     * Null before the first setDataSource and after stop.
     */
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private ProgressBar mProgressView;
    private boolean mIsMuted;
    /**
     * Guards every call that needs a prepared player; release clears it, so each new player starts
     * unprepared.
     */
    private boolean mIsPrepared;
    /**
     * Set by play before the stream is prepared; onPrepared then starts it.
     */
    private boolean mPlayWhenPrepared;

    public TextureVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * Stops what was playing and prepares the new stream.
     */
    public void setDataSource(Context context, Uri uri) throws IOException {
        // The previous player is reset and released first and mIsPrepared is cleared, so a new
        // stream never inherits the old prepared state.
        release();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        // Mute is kept in mIsMuted and applied to each new player, so it carries over to the next
        // stream.
        applyVolume();
        // If the texture is not ready yet, onSurfaceTextureAvailable attaches the surface later.
        if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        mMediaPlayer.setDataSource(context, uri);
        showProgress(true);
        // Returns at once; onPrepared or onError ends the loading state. mPlayWhenPrepared is left
        // as it was, so a stream set after play starts by itself.
        mMediaPlayer.prepareAsync();
    }

    public void setProgressView(ProgressBar progressView) {
        mProgressView = progressView;
    }

    public void play() {
        mPlayWhenPrepared = true;
        // Before preparation only the flag is set, e.g. play called right after setDataSource
        // starts the stream in onPrepared.
        if (mMediaPlayer != null && mIsPrepared) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        mPlayWhenPrepared = false;
        // Checks isPlaying, so pause is called only on a prepared player that is actually playing.
        if (mMediaPlayer != null && mIsPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Stops and releases the stream; a new setDataSource is needed to play again.
     */
    public void stop() {
        mPlayWhenPrepared = false;
        release();
        showProgress(false);
    }

    public void mute() {
        mIsMuted = true;
        applyVolume();
    }

    public void unMute() {
        mIsMuted = false;
        applyVolume();
    }

    public boolean isMuted() {
        return mIsMuted;
    }

    private void applyVolume() {
        if (mMediaPlayer != null) {
            // Muted means zero on both channels, otherwise full volume; the system stream volume
            // is not touched.
            float volume = mIsMuted ? 0f : 1f;
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    private void release() {
        mIsPrepared = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void showProgress(boolean show) {
        if (mProgressView != null) {
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mIsPrepared = true;
        showProgress(false);
        // Starts only if play was called and not cancelled since by pause or stop.
        if (mPlayWhenPrepared) {
            mp.start();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "Playback error " + what + ", " + extra);
        showProgress(false);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call a
        // completion listener.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            showProgress(true);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
                || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            showProgress(false);
        }
        // False leaves the info unhandled; it is used only for the progress view.
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Kept so that a player created later in setDataSource can attach to it.
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // True lets the TextureView release the SurfaceTexture itself after this returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
