package ua.solletec.olltv.utils;

/**
 * Reads the server's textual flags: "1" and "true" (any case) are true, everything else false.
 */
public class BoolParser {

    public static boolean isTrue(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
