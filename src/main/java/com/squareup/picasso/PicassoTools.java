/*
 * The app's helper for Picasso 2.5.2, in Picasso's package to reach its package-private memory
 * cache, which Picasso offers no public way to empty.
 */
package com.squareup.picasso;

public final class PicassoTools {
    private PicassoTools() {
    }

    /** Drops every bitmap held in the instance's memory cache. */
    public static void clearCache(Picasso picasso) {
        picasso.cache.clear();
    }
}
