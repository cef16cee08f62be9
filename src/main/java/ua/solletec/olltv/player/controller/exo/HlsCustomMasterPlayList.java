package ua.solletec.olltv.player.controller.exo;

import com.google.android.exoplayer.hls.HlsMasterPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.Variant;
import com.google.android.exoplayer.util.UriUtil;

import java.util.Collections;
import java.util.List;

/**
 * A master playlist that also carries its alternate audio renditions, so each can be played by a
 * sample source of its own beside the video variants.
 */
public class HlsCustomMasterPlayList extends HlsMasterPlaylist {

    public final List<AudioTrack> audioTracks;

    public HlsCustomMasterPlayList(String baseUri, List<Variant> variants, List<AudioTrack> audioTracks) {
        super(baseUri, variants);
        this.audioTracks = audioTracks != null ? audioTracks : Collections.<AudioTrack>emptyList();
    }

    /**
     * The video part: a plain master playlist of the variants.
     */
    public HlsPlaylist masterVideo() {
        return new HlsMasterPlaylist(baseUri, variants);
    }

    /**
     * The audio rendition at the index, as a master playlist with that rendition as its only
     * variant.
     */
    public HlsPlaylist masterAudio(int index) {
        AudioTrack track = audioTracks.get(index);
        String url = UriUtil.resolveToUri(baseUri, track.getUri()).toString();
        Variant variant = new Variant(url, variants.isEmpty() ? null : variants.get(0).getFormat());
        return new HlsMasterPlaylist(baseUri, Collections.singletonList(variant));
    }
}
