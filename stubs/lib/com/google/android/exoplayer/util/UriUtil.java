/* Stand-in for ExoPlayer r1 (not served by the registry): resolves a possibly relative uri against a base. */
package com.google.android.exoplayer.util;

import android.net.Uri;

import java.net.URI;
import java.net.URISyntaxException;

public final class UriUtil {

    private UriUtil() {
    }

    public static Uri resolveToUri(String baseUri, String referenceUri) {
        if (baseUri == null || baseUri.isEmpty()) {
            return Uri.parse(referenceUri);
        }
        try {
            return Uri.parse(new URI(baseUri).resolve(new URI(referenceUri)).toString());
        } catch (URISyntaxException | IllegalArgumentException e) {
            return Uri.parse(referenceUri);
        }
    }
}
