/* Stand-in for ExoPlayer r1 (not served by the registry): takes the allocator, controls no loading. */
package com.google.android.exoplayer;

import com.google.android.exoplayer.upstream.DefaultAllocator;

public class DefaultLoadControl {

    public DefaultLoadControl(DefaultAllocator allocator) {
    }
}
