// Stand-in for ExoPlayer 2's MediaSourceEventListener (the 2.x API the app calls is not served).
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
}
