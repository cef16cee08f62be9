/* Stand-in for ExoPlayer r1 (not served by the registry): a master playlist, the list of its variants. */
package com.google.android.exoplayer.hls;

import java.util.List;

public class HlsMasterPlaylist extends HlsPlaylist {

    public final List<Variant> variants;

    public HlsMasterPlaylist(String baseUri, List<Variant> variants) {
        super(baseUri, TYPE_MASTER);
        this.variants = variants;
    }
}
