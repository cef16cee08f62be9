/* Stand-in for ExoPlayer r1 (not served by the registry): one variant line of a master playlist. */
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.chunk.Format;

public class Variant {

    public final String url;
    public final Format format;

    public Variant(String url, Format format) {
        this.url = url;
        this.format = format;
    }

    public Format getFormat() {
        return format;
    }
}
