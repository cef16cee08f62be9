/*
 * Opens the URL given at construction on the AsyncTask worker thread and parses the stream as SRT
 * into a TimedTextObject. A null URL, or any exception while opening or parsing, logs the error
 * and yields null.
 */
package ua.solletec.olltv.player.subtitles;

import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

public class ReadSubtitlesTask extends AsyncTask<Void, Void, TimedTextObject> {

    private static final String TAG = ReadSubtitlesTask.class.getCanonicalName();
    private final String subtitleURL;

    public ReadSubtitlesTask(String subtitleURL) {
        this.subtitleURL = subtitleURL;
    }

    @Override
    protected TimedTextObject doInBackground(Void... voids) {
        if (subtitleURL != null) {
            try {
                InputStream is = new URL(subtitleURL).openStream();
                return new FormatSRT().parseFile(is);
            } catch (Exception e) {
                Log.e(TAG, "parse subtitles exception: ", e);
            }
        }
        return null;
    }
}
