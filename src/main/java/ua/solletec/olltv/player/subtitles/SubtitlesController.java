/*
 * Shows subtitles in one TextView in step with playback. For local playback, start stops any
 * earlier session, then downloads and parses the track on a background task. The result arrives on
 * the UI thread, where it is stored, rewound and attached as a position listener. Each position
 * update sets or clears the text according to the caption covering that position. The listener
 * detaches itself once captions run out or playback reaches its total. For remote playback, start
 * only passes the position to the playback controller.
 */
package ua.solletec.olltv.player.subtitles;

import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import ua.solletec.olltv.player.controller.IPlaybackController;
import ua.solletec.olltv.player.listener.playback.PlaybackPositionChangeListener;

public class SubtitlesController {

    private final IPlaybackController mPlaybackController;
    private TimedTextObject mTimedTextObject;
    private final TextView displayIn;
    private ReadSubtitlesTask mReadSubtitlesTask;
    /**
     * Track index from the last local start. stop resets it to 0, and remote starts leave it
     * unchanged.
     */
    private int mCurrentTrackPosition;

    private static final String EMPTY_STRING = "";

    public SubtitlesController(IPlaybackController playbackController, TextView displayIn) {
        this.mPlaybackController = playbackController;
        this.displayIn = displayIn;
        mCurrentTrackPosition = 0;
    }

    private final PlaybackPositionChangeListener mPositionChangeListener = new PlaybackPositionChangeListener() {
        @Override
        public void onPlaybackPositionChanged(long progress, long total, int bufferingPercent) {
            // Calling hasTextToDisplay here moves the cursor. The repeat call below, with the same
            // progress, neither rewinds nor moves it, so logging does not change what is shown.
            Log.d("SUBTITLES", "position updated! has text to display: " + mTimedTextObject.hasTextToDisplay(progress));
            if (mTimedTextObject.textContentFinished(progress) || progress == total) {
                mPlaybackController.removePlaybackPositionChangeListener(this);
                clearText();
            } else {
                if (mTimedTextObject.hasTextToDisplay(progress)) {
                    setText(mTimedTextObject.getCurrentText());
                } else {
                    clearText();
                }
            }
        }
    };

    private void setText(String text) {
        displayIn.setText(Html.fromHtml(text));
    }

    private void clearText() {
        displayIn.setText(EMPTY_STRING);
    }

    public void start(String url, int position) {
        // destination 1: playback runs on a remote (cast) device
        if (mPlaybackController.getPlayerDestination() == 1){
            mPlaybackController.startRemoteSubtitles(position);
        }else {
            // Stopping first cancels a pending download and detaches the old listener, so a track
            // loaded earlier cannot overwrite this one.
            stop();
            mCurrentTrackPosition = position;
            mReadSubtitlesTask = new ReadSubtitlesTask(url) {
                @Override
                protected void onPostExecute(TimedTextObject timedTextObject) {
                    super.onPostExecute(timedTextObject);
                    runSubtitles(timedTextObject);
                }
            };
            mReadSubtitlesTask.execute();
        }
    }

    private void runSubtitles(TimedTextObject timedTextObject) {
        // On a null result the view is made visible but no listener is attached, so it stays
        // blank.
        displayIn.setVisibility(View.VISIBLE);
        mTimedTextObject = timedTextObject;
        if (mTimedTextObject != null) {
            mTimedTextObject.init();
            mPlaybackController.addPlaybackPositionChangeListener(mPositionChangeListener);
        }
    }

    public void stop() {
        mCurrentTrackPosition = 0;
        clearText();
        cancelReadSubtitles();
        mPlaybackController.removePlaybackPositionChangeListener(mPositionChangeListener);
    }

    private void cancelReadSubtitles() {
        if (mReadSubtitlesTask != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so runSubtitles
            // never runs for a cancelled download.
            mReadSubtitlesTask.cancel(true);
        }
    }

    public int selectedSubtitleTrack() {
        return mCurrentTrackPosition;
    }
}
