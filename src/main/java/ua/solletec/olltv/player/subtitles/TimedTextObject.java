/*
 * Holds captions in a TreeMap and finds the caption that covers a playback time. It does this with
 * a forward-only cursor over the entries in ascending key order. init must run before the query
 * methods, because it creates the iterator they read.
 */
package ua.solletec.olltv.player.subtitles;

import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class TimedTextObject {
    private static final String TAG = TimedTextObject.class.getCanonicalName();

    public String title = "";
    public String author = "";
    public String language = "";
    public boolean built = false;
    public TreeMap<Integer, Caption> captions = new TreeMap<Integer, Caption>();
    public String warnings = "List of non fatal errors produced during parsing:\n\n";
    private long mPreviousPosition = -1;

    private Iterator<Map.Entry<Integer, Caption>> mIterator;
    private Caption mCurrentCaption;

    protected TimedTextObject() {
    }

    private void moveToNextCaption() {
        if (mIterator.hasNext()) {
            mCurrentCaption = mIterator.next().getValue();
        }
    }

    public boolean textContentFinished(long currentTime) {
        // With no caption loaded, this is true as soon as no entries remain.
        return !mIterator.hasNext() && (mCurrentCaption == null || mCurrentCaption.getEnd() < currentTime);
    }

    public boolean hasTextToDisplay(long currentTime) {
        // The first query or a backward move rewinds and rescans from the first caption. An equal
        // or later position keeps the current cursor.
        if (mPreviousPosition < 0 || currentTime < mPreviousPosition) {
            init();
        }
        mPreviousPosition = currentTime;
        // Example: with captions 1000-2000 and 3000-4000 at time 2500, the loop skips the first
        // caption and stops on the second. It then returns false because 3000 > 2500. At 3500 it
        // returns true.
        while (mIterator.hasNext() && mCurrentCaption.getEnd() < currentTime) {
            moveToNextCaption();
        }
        return mCurrentCaption != null && mCurrentCaption.getStart() <= currentTime && mCurrentCaption.getEnd() >= currentTime;
    }

    public String getCurrentText() {
        // Returns the cursor's caption, which covers the time only when hasTextToDisplay last
        // returned true.
        return mCurrentCaption.getText();
    }

    public void init() {
        mIterator = captions.entrySet().iterator();
        if (!mIterator.hasNext()) {
            Log.e(TAG, "empty iterator!");
        }
        moveToNextCaption();
    }
}
