// Stand-in for ExoPlayer 2's DefaultLoadControl (the 2.x API the app calls is not served); the stand-in loads nothing.
package com.google.android.exoplayer2;

public class DefaultLoadControl {
    public DefaultLoadControl() {
    }
}
