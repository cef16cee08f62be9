/*
 * Reads an SRT stream as UTF-8, line by line, into a TimedTextObject whose captions map is keyed
 * by start time in milliseconds, then flags the result as built. parseFile gathers one block's
 * start, end and joined text. Each blank line, and the end of input, passes them to addCaption,
 * which drops a block that has no time line; after a blank line parseFile resets them. millis
 * turns one half of a time line into milliseconds.
 */
package ua.solletec.olltv.player.subtitles;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a SubRip (.srt) file: blocks of a number, a "start --> end" time line and text lines,
 * separated by blank lines. Text lines are joined with &lt;br/&gt;. Blocks with a bad time line
 * are skipped and noted in the warnings.
 */
public class FormatSRT {

    private static final Pattern TIME_LINE = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{1,3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{1,3})");

    public TimedTextObject parseFile(InputStream inputStream) throws IOException {
        TimedTextObject result = new TimedTextObject();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String line;
        Long start = null;
        Long end = null;
        StringBuilder text = new StringBuilder();
        int lineNumber = 0;
        while ((line = reader.readLine()) != null) {
            lineNumber++;
            // A byte-order mark may lead the first line; removing it stops the first block's
            // number line from being reported as skipped.
            line = line.replace("\uFEFF", "").trim();
            if (line.isEmpty()) {
                addCaption(result, start, end, text);
                start = null;
                end = null;
                text.setLength(0);
                continue;
            }
            Matcher matcher = TIME_LINE.matcher(line);
            // Only the first time line of a block counts; once start is set, every later line is
            // text, even one that looks like a time.
            if (start == null && matcher.find()) {
                start = millis(matcher, 1);
                end = millis(matcher, 5);
            } else if (start != null) {
                if (text.length() > 0) {
                    text.append("<br/>");
                }
                text.append(line);
            } else if (!line.matches("\\d+")) {
                result.warnings += "line " + lineNumber + " skipped: " + line + "\n";
            }
        }
        addCaption(result, start, end, text);
        result.built = true;
        return result;
    }

    private static void addCaption(TimedTextObject result, Long start, Long end, StringBuilder text) {
        if (start == null || end == null) {
            return;
        }
        int key = (int) (long) start;
        // Two captions with the same start would overwrite each other, so a later one takes the
        // next free key: starts 5000, 5000, 5001 get keys 5000, 5001, 5002.
        while (result.captions.containsKey(key)) {
            key++;
        }
        result.captions.put(key, new Caption(start, end, text.toString()));
    }

    private static long millis(Matcher matcher, int firstGroup) {
        long hours = Long.parseLong(matcher.group(firstGroup));
        long minutes = Long.parseLong(matcher.group(firstGroup + 1));
        long seconds = Long.parseLong(matcher.group(firstGroup + 2));
        String fraction = matcher.group(firstGroup + 3);
        // The fraction is padded on the right: "5" becomes "500", so 00:01:02,5 gives
        // ((0*60+1)*60+2)*1000+500 = 62500 ms.
        while (fraction.length() < 3) {
            fraction += "0";
        }
        return ((hours * 60 + minutes) * 60 + seconds) * 1000 + Long.parseLong(fraction);
    }
}
