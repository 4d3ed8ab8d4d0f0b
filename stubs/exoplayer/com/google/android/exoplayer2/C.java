// Stand-in for ExoPlayer 2's C (the 2.x API the app calls is not served): the constants the stand-in uses.
package com.google.android.exoplayer2;

public final class C {
    /** A time that is not known, such as the duration before a source is prepared. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
