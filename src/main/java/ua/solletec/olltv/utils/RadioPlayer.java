/*
 * Keeps one process-wide MediaPlayer for streaming radio, together with UI state such as the
 * title, a shown flag and the mini-player button. play(Uri) discards the current player, builds a
 * new one and prepares the stream asynchronously. onPrepared starts playback only when mIsPlaying
 * is set, and stop clears that flag. playNew is the path that both rebuilds the player and sets
 * the flag.
 */
package ua.solletec.olltv.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;

@Deprecated
public class RadioPlayer implements MediaPlayer.OnPreparedListener {
    private static final String TAG = "RadioPlayer";

    /**
     * Created by the first getInstance(Context) call, whose context is kept for the instance's
     * lifetime; contexts passed in later calls are ignored.
     */
    private static RadioPlayer sInstance;
    private Context mContext;

    private MediaPlayer mPlayer;
    private Uri mUri;

    private boolean isShown;
    private boolean mIsPlaying;
    private boolean mIsStopped;

    private String mTitle;

    private ImageView mMiniPlayerButton;

    private RadioPlayer(final Context context) {
        mContext = context;
        mPlayer = new MediaPlayer();
    }

    public static RadioPlayer getInstance(final Context context) {
        if(sInstance == null) {
            sInstance = new RadioPlayer(context);
        }
        return sInstance;
    }

    @Nullable
    public static RadioPlayer getInstance() {
        return sInstance;
    }

    /**
     * Sets the stream but not mIsPlaying, so whether onPrepared starts playback depends on the
     * flag's value at that moment. An IOException is logged, and the stream is then not prepared.
     */
    public void play(final Uri radioUri) {
        mUri = radioUri;
        try {
            resetPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnPreparedListener(this);
            mPlayer.setDataSource(mContext, mUri);
            mPlayer.setVolume(100.0F, 100.0F);
            mPlayer.prepareAsync();
            mIsStopped = false;
        } catch (IOException e) {
            Log.e(TAG, "Can't play radio");
        }
    }

    public void setUri(final Uri uri) {
        mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }

    /**
     * Reuses the current player with the stored mUri and does not reset it first, so it expects a
     * player that has not yet been given a data source.
     */
    public void play() {
        Log.i(TAG, "play");
        try {
            mPlayer.setDataSource(mContext, mUri);
            mPlayer.prepareAsync();
            mIsPlaying = true;
        } catch (IllegalStateException e) {
            Log.e(TAG, "Can't play radio", e);
        } catch (IOException e) {
            Log.e(TAG, "Can't play radio", e);
        }
    }

    public void playNew() {
        Log.i(TAG, "playNew");
        play(mUri);
        mIsPlaying = true;
        mIsStopped = false;
    }

    /**
     * The player is reset only while it is playing, but the flag is cleared either way, so a
     * prepare still in progress will not start playback.
     */
    public void stop() {
        Log.i(TAG, "stop");
        if(mPlayer != null && mPlayer.isPlaying()) {
            Log.i(TAG, "stopped");
            mPlayer.reset();
        }
        mIsPlaying = false;
    }

    public boolean isPlaying() {
        if (mPlayer != null) {
            return mPlayer.isPlaying();
        } else {
            return false;
        }
    }

    /**
     * The old player is stopped and released; the new one has no listeners until play(Uri)
     * registers this object.
     */
    private void resetPlayer() {
        Log.i(TAG, "resetPlayer");
        if(mPlayer != null) {
            Log.i(TAG, "player is reset");
            mPlayer.stop();
            mPlayer.release();
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e(TAG, "OMG! What: " + what + " extra: " + extra);
                    return false;
                }
            });
        }
        mPlayer = new MediaPlayer();
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        Log.i(TAG, "onPrepared mIsRadioPlaying = " + mIsPlaying);
        if(mIsPlaying) {
            Log.i(TAG, "onPrepared start");
            mp.start();
        }
    }

    /**
     * Drops the player. isPlaying and stop then treat it as idle, and play(Uri) or playNew builds
     * a fresh one through resetPlayer.
     */
    public void release() {
        if (mPlayer != null) {
            Log.i(TAG, "Radio player is released");
            mPlayer.release();
            mPlayer = null;
        }
    }

    public boolean isShown() {
        return isShown;
    }

    public void setIsShown(final boolean isShown) {
        this.isShown = isShown;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(final String title) {
        mTitle = title;
    }

    public void setMiniPlayerButton(final ImageView miniPlayerButton) {
        mMiniPlayerButton = miniPlayerButton;
    }

    public ImageView getMiniPlayerButton() {
        return mMiniPlayerButton;
    }
}
