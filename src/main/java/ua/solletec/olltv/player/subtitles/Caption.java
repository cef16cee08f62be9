package ua.solletec.olltv.player.subtitles;

/**
 * One subtitle: its text (HTML line breaks allowed) and when it shows, in milliseconds.
 */
public class Caption {

    private final long mStart;
    private final long mEnd;
    private final String mText;

    public Caption(long start, long end, String text) {
        mStart = start;
        mEnd = end;
        mText = text;
    }

    public long getStart() {
        return mStart;
    }

    public long getEnd() {
        return mEnd;
    }

    public String getText() {
        return mText;
    }
}
