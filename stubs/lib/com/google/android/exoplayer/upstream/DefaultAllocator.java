/* Stand-in for ExoPlayer r1 (not served by the registry): takes the allocation size, allocates nothing. */
package com.google.android.exoplayer.upstream;

public class DefaultAllocator {

    public DefaultAllocator(int individualAllocationSize) {
    }
}
