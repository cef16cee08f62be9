/*
 * Reads an HLS playlist twice from one buffered copy of the response. The first pass goes through
 * the library parser; when that gives a master playlist, a second pass reads it line by line to
 * collect its audio renditions. The result wraps the library's base URI and variants together with
 * those renditions, in playlist order, so HlsCustomMasterPlayList.masterAudio can pick them by
 * index.
 */
package ua.solletec.olltv.player.controller.exo;

import com.google.android.exoplayer.hls.HlsMasterPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylistParser;
import com.google.android.exoplayer.upstream.UriLoadable;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an HLS playlist with the library parser, and for a master playlist also reads its
 * #EXT-X-MEDIA:TYPE=AUDIO renditions that have a URI, giving an HlsCustomMasterPlayList. Media
 * playlists come back as the library parses them.
 */
public class HlsPlaylistWithAudioParser implements UriLoadable.Parser<HlsPlaylist> {

    private static final String MEDIA_TAG = "#EXT-X-MEDIA:";
    /**
     * Each attribute pattern matches only at the start of the attribute list or right after a
     * comma, so a longer name ending in TYPE or URI is not taken for it; URI keeps only what lies
     * between the quotes.
     */
    private static final Pattern TYPE = Pattern.compile("(?:^|,)TYPE=([A-Z-]+)");
    private static final Pattern URI = Pattern.compile("(?:^|,)URI=\"([^\"]*)\"");

    private final HlsPlaylistParser mParser = new HlsPlaylistParser();

    @Override
    public HlsPlaylist parse(String connectionUrl, InputStream inputStream) throws IOException {
        // The stream can be read only once, so it is copied whole into memory for the two passes.
        byte[] content = readAll(inputStream);
        HlsPlaylist playlist = mParser.parse(connectionUrl, new ByteArrayInputStream(content));
        if (!(playlist instanceof HlsMasterPlaylist)) {
            return playlist;
        }
        HlsMasterPlaylist master = (HlsMasterPlaylist) playlist;
        return new HlsCustomMasterPlayList(master.baseUri, master.variants, readAudioTracks(content));
    }

    private static List<AudioTrack> readAudioTracks(byte[] content) throws IOException {
        List<AudioTrack> tracks = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(content), "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (!line.startsWith(MEDIA_TAG)) {
                continue;
            }
            // For #EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID="aac",URI="en/a.m3u8" the type is AUDIO and the
            // URI is en/a.m3u8, so one AudioTrack is added; an AUDIO line without a URI, or a
            // SUBTITLES line, adds nothing.
            String attributes = line.substring(MEDIA_TAG.length());
            String uri = group(URI, attributes);
            if ("AUDIO".equals(group(TYPE, attributes)) && uri != null) {
                tracks.add(new AudioTrack(uri));
            }
        }
        return tracks;
    }

    private static String group(Pattern pattern, String attributes) {
        Matcher matcher = pattern.matcher(attributes);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // Copies 4096-byte chunks until read reports the end of the stream with -1; the stream
        // itself is left open.
        while ((read = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
