// Stand-in for ExoPlayer 2's DefaultBandwidthMeter (the 2.x API the app calls is not served); measures nothing.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
    public DefaultBandwidthMeter() {
    }
}
