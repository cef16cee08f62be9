/*
 * Stand-in for ExoPlayer r1 (not served by the registry): a simple HLS playlist reader. A playlist
 * with #EXT-X-STREAM-INF lines becomes a master playlist of those variants (BANDWIDTH, RESOLUTION
 * and CODECS are read); any other becomes a media playlist with the summed #EXTINF durations,
 * live unless it has #EXT-X-ENDLIST.
 */
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.upstream.UriLoadable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The library's parser keeps each segment of a media playlist with its uri and duration, and reads
 * tags such as #EXT-X-TARGETDURATION and #EXT-X-MEDIA-SEQUENCE; here a media playlist keeps only
 * the summed #EXTINF seconds and whether #EXT-X-ENDLIST appeared, and other tags are skipped.
 */
public class HlsPlaylistParser implements UriLoadable.Parser<HlsPlaylist> {

    private static final Pattern BANDWIDTH = Pattern.compile("(?:^|,)BANDWIDTH=(\\d+)");
    private static final Pattern RESOLUTION = Pattern.compile("(?:^|,)RESOLUTION=(\\d+)x(\\d+)");
    private static final Pattern CODECS = Pattern.compile("(?:^|,)CODECS=\"([^\"]*)\"");

    @Override
    public HlsPlaylist parse(String connectionUrl, InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String line = reader.readLine();
        if (line == null || !line.trim().startsWith("#EXTM3U")) {
            throw new IOException("not an HLS playlist: " + connectionUrl);
        }
        List<Variant> variants = new ArrayList<>();
        String streamInf = null;
        boolean master = false;
        boolean ended = false;
        double seconds = 0;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                master = true;
                streamInf = line.substring("#EXT-X-STREAM-INF:".length());
            } else if (line.startsWith("#EXTINF:")) {
                String value = line.substring("#EXTINF:".length());
                int comma = value.indexOf(',');
                seconds += parseSeconds(comma < 0 ? value : value.substring(0, comma));
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                ended = true;
            } else if (!line.isEmpty() && !line.startsWith("#") && streamInf != null) {
                variants.add(new Variant(line, format(variants.size(), streamInf)));
                streamInf = null;
            }
        }
        if (master) {
            return new HlsMasterPlaylist(connectionUrl, variants);
        }
        return new HlsMediaPlaylist(connectionUrl, !ended, (long) (seconds * 1000000));
    }

    private static Format format(int index, String attributes) {
        int bitrate = -1;
        int width = -1;
        int height = -1;
        String codecs = null;
        Matcher m = BANDWIDTH.matcher(attributes);
        if (m.find()) {
            bitrate = (int) Math.min(Integer.MAX_VALUE, Long.parseLong(m.group(1)));
        }
        m = RESOLUTION.matcher(attributes);
        if (m.find()) {
            width = Integer.parseInt(m.group(1));
            height = Integer.parseInt(m.group(2));
        }
        m = CODECS.matcher(attributes);
        if (m.find()) {
            codecs = m.group(1);
        }
        return new Format(Integer.toString(index), "application/x-mpegURL", width, height, bitrate, codecs);
    }

    private static double parseSeconds(String value) throws IOException {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw new IOException("bad #EXTINF duration: " + value);
        }
    }
}
