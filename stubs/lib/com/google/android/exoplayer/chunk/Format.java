/* Stand-in for ExoPlayer r1 (not served by the registry): the format of one stream variant. */
package com.google.android.exoplayer.chunk;

public class Format {

    public final String id;
    public final String mimeType;
    public final int width;
    public final int height;
    /** Average bandwidth in bits per second, or -1 if unknown. */
    public final int bitrate;
    public final String codecs;

    public Format(String id, String mimeType, int width, int height, int bitrate, String codecs) {
        this.id = id;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.codecs = codecs;
    }
}
