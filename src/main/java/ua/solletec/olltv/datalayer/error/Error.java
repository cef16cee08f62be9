package ua.solletec.olltv.datalayer.error;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The codes of NetworkManager's requests, and the short error code shown to the user for a
 * failed one.
 */
public class Error {

    public static final int REQUEST_CHANNEL_WITH_PROGRAM = 1;
    public static final int REQUEST_LOCKED_CHANNELS = 2;
    public static final int REQUEST_VIDEO_LIBRARY = 3;

    public static final Map<Integer, String> errorsMap;

    static {
        Map<Integer, String> map = new HashMap<>();
        map.put(REQUEST_CHANNEL_WITH_PROGRAM, "101");
        map.put(REQUEST_LOCKED_CHANNELS, "102");
        map.put(REQUEST_VIDEO_LIBRARY, "103");
        errorsMap = Collections.unmodifiableMap(map);
    }
}
