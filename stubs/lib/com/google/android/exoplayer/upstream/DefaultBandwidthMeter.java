/* Stand-in for ExoPlayer r1 (not served by the registry): a bandwidth meter that measures nothing. */
package com.google.android.exoplayer.upstream;

public class DefaultBandwidthMeter {
}
